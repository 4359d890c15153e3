package app.ui;

import functions.Function2;

import properties.ReadOnlyProperty;

import reflect.KProperty;

import util.collections.Intrinsics;

/**
 * Runs the initializer on read, with that call's receiver and property, and stores the result in
 * place of the private sentinel. There is no locking.
 */
final class LazyProperty<T, V> implements ReadOnlyProperty<T, V> {
    private final Function2<T, KProperty<?>, V> initializer;
    private Object value;

    public LazyProperty(
            Function2<? super T, ? super KProperty<?>, ? extends V> initializer
    ) {
        Intrinsics.e(initializer, "initializer");
        this.initializer = (Function2<T, KProperty<?>, V>) initializer;
        this.value = UninitializedValue.INSTANCE;
    }

    @Override
    public V getValue(T t, KProperty<?> property) {
        Intrinsics.e(property, "property");
        if (Intrinsics.a(this.value, UninitializedValue.INSTANCE)) {
            this.value = this.initializer.invoke(t, property);
        }
        return (V) this.value;
    }

    private static final class UninitializedValue {
        public static final UninitializedValue INSTANCE = new UninitializedValue();
    }
}
