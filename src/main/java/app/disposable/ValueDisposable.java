/*
 * Keeps a non-null value in an atomic reference. dispose swaps it for null with getAndSet, so only
 * one caller, even under races, passes it to release. isDisposed reports an empty reference.
 */
package app.disposable;

import java.util.concurrent.atomic.AtomicReference;

abstract class ValueDisposable<T> extends AtomicReference<T> implements Disposable {

    ValueDisposable(T value) {
        super(f8.b_2.d(value, "value is null"));
    }

    protected abstract void release(T value);

    @Override
    public final void dispose() {
        if (get() != null) {
            T value = getAndSet(null);
            if (value != null) {
                release(value);
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }

}
