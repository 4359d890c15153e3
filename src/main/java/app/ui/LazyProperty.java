/*
 * Caches the result of an initializer the first time getValue is called and returns that result on
 * every later read, whatever receiver is passed then. A private sentinel marks the
 * not-yet-computed state, so any result, even null, is cached once it is computed. If the
 * initializer throws, the sentinel stays in place and the next read tries again.
 */
package app.ui;

import kotlin.jvm.functions.Function2;

import kotlin.properties.ReadOnlyProperty;

import kotlin.reflect.KProperty;

import kotlin.jvm.internal.Intrinsics;

final class LazyProperty<T, V> implements ReadOnlyProperty<T, V> {
    private final Function2<T, KProperty<?>, V> initializer;
    private Object value;

    public LazyProperty(
            Function2<? super T, ? super KProperty<?>, ? extends V> initializer
    ) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = (Function2<T, KProperty<?>, V>) initializer;
        this.value = UninitializedValue.INSTANCE;
    }

    @Override
    public V getValue(T t, KProperty<?> property) {
        Intrinsics.checkNotNullParameter(property, "property");
        if (Intrinsics.areEqual(this.value, UninitializedValue.INSTANCE)) {
            this.value = this.initializer.invoke(t, property);
        }
        return (V) this.value;
    }

    private static final class UninitializedValue {
        public static final UninitializedValue INSTANCE = new UninitializedValue();
    }
}
