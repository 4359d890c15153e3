// Stand-in for the preferences library ir.iact.sharedData (not served): create(type) gives an
// implementation of a preference interface over SharedPreferences. getX/isX read the value stored
// under key "x", setX(value) stores it, and defaultString/Integer/Long/Float/Boolean() give the
// values read when nothing is stored ("", 0, 0L, 0f, false).
package ir.iact.sharedData;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Proxy;

/**
 * create answers each interface call through a proxy over a private SharedPreferences file named
 * after the interface's class name. Prefixes are tested in order default, set (one argument only,
 * written with apply), get, is; equals and hashCode compare by identity, toString gives the
 * interface name, and any other method throws UnsupportedOperationException.
 */
public class SharedDataAccess {

    private final Context context;

    public SharedDataAccess(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public <T extends SharedDataModel> T create(Class<T> type) {
        SharedPreferences preferences = context.getSharedPreferences(type.getName(), Context.MODE_PRIVATE);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.startsWith("default")) {
                return defaultValue(method.getReturnType());
            }
            if (name.startsWith("set") && args != null && args.length == 1) {
                write(preferences.edit(), key(name.substring(3)), method.getParameterTypes()[0], args[0]).apply();
                return null;
            }
            if (name.startsWith("get")) {
                return read(preferences, key(name.substring(3)), method.getReturnType());
            }
            if (name.startsWith("is")) {
                return read(preferences, key(name.substring(2)), method.getReturnType());
            }
            if (method.getDeclaringClass() == Object.class) {
                switch (name) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return type.getName();
                }
            }
            throw new UnsupportedOperationException(name);
        });
    }

    private static String key(String property) {
        return Character.toLowerCase(property.charAt(0)) + property.substring(1);
    }

    private static Object defaultValue(Class<?> type) {
        if (type == int.class || type == Integer.class) return 0;
        if (type == long.class || type == Long.class) return 0L;
        if (type == float.class || type == Float.class) return 0f;
        if (type == boolean.class || type == Boolean.class) return false;
        return "";
    }

    private static Object read(SharedPreferences preferences, String key, Class<?> type) {
        Object fallback = defaultValue(type);
        if (type == int.class || type == Integer.class) return preferences.getInt(key, (Integer) fallback);
        if (type == long.class || type == Long.class) return preferences.getLong(key, (Long) fallback);
        if (type == float.class || type == Float.class) return preferences.getFloat(key, (Float) fallback);
        if (type == boolean.class || type == Boolean.class) return preferences.getBoolean(key, (Boolean) fallback);
        return preferences.getString(key, (String) fallback);
    }

    private static SharedPreferences.Editor write(SharedPreferences.Editor editor, String key, Class<?> type, Object value) {
        if (type == int.class || type == Integer.class) return editor.putInt(key, (Integer) value);
        if (type == long.class || type == Long.class) return editor.putLong(key, (Long) value);
        if (type == float.class || type == Float.class) return editor.putFloat(key, (Float) value);
        if (type == boolean.class || type == Boolean.class) return editor.putBoolean(key, (Boolean) value);
        return editor.putString(key, (String) value);
    }
}
