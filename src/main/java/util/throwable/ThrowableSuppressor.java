/*
 * Attaches one throwable to another as suppressed through reflection, using a Method looked up
 * once when the nested holder class first loads. When no matching method was found, the call does
 * nothing. Any failure, including from the null checks, is rethrown as caught.
 */
package util.throwable;

import java.lang.reflect.Method;

import arrays.ArrayUtils;

import util.collections.Intrinsics;

public class ThrowableSuppressor {

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method method = ThrowableMethods.addSuppressedMethod;
            if (method != null) {
                // Method.invoke reports an exception thrown by addSuppressed itself as an
                // InvocationTargetException, and that wrapper is what gets rethrown.
                method.invoke(cause, exception);
            }
        } catch (Throwable th) {
            // rethrow is declared as returning RuntimeException so the call site can use throw; it
            // never actually returns.
            throw rethrow(th);
        }
    }

    public support.PlatformSupport createPlatformSupport() {
        // Each call builds a new DefaultPlatformSupport.
        return new support.DefaultPlatformSupport();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    // Reflective handles to Throwable's suppression methods, looked up once.
    private static final class ThrowableMethods {
        public static final ThrowableMethods $$INSTANCE = new ThrowableMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            Method getter;
            Method adder;
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(methods, "throwableMethods");
            int length = methods.length;
            int i = 0;
            while (true) {
                // getter is reset here so it stays null unless the second scan sets it.
                getter = null;
                if (i >= length) {
                    adder = null;
                    break;
                }
                adder = methods[i];
                if (Intrinsics.areEqual(adder.getName(), "addSuppressed")) {
                    Class[] parameterTypes = adder.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // singleOrNull yields null for zero or several parameters, so only the
                    // one-Throwable overload matches.
                    if (Intrinsics.areEqual((Object) ArrayUtils.singleOrNull(parameterTypes), (Object) Throwable.class)) {
                        break;
                    }
                }
                i++;
            }
            addSuppressedMethod = adder;
            int count = methods.length;
            int j = 0;
            while (true) {
                if (j >= count) {
                    break;
                }
                Method candidate = methods[j];
                // The first public method with this name wins, and its parameters are not checked.
                if (Intrinsics.areEqual(candidate.getName(), "getSuppressed")) {
                    getter = candidate;
                    break;
                }
                j++;
            }
            getSuppressedMethod = getter;
        }
    }
}
