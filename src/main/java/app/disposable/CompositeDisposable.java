/*
 * Collects Disposable items so they can be released together or one at a time. c adds into a
 * container made on first use, b removes, and a removes then releases; each re-checks the volatile
 * disposed flag inside the object's monitor. clear and dispose detach the container under the lock
 * and release its items afterwards. dispose also sets the flag for good, so later c calls release
 * their argument at once.
 */
package app.disposable;

import java.util.ArrayList;
import java.util.List;

import r8.g_2;
import r8.j_2;

public final class CompositeDisposable implements Disposable, e8.b_2 {
    // guarded by this
    j_2<Disposable> disposables;

    volatile boolean disposed;

    public CompositeDisposable() {

    }

    // Removes the disposable and disposes it.
    @Override
    public boolean a(Disposable t) {
        // An item that was not held here, or a container already disposed, leaves t untouched.
        if (b(t)) {
            t.dispose();
            return true;
        }
        return false;
    }

    // Removes the disposable without disposing it.
    @Override
    public boolean b(Disposable t) {
        f8.b_2.d(t, "disposables is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            j_2<Disposable> set = disposables;
            return set != null && set.e(t);
        }
    }

    // Adds the disposable, or disposes it at once when this container is already disposed.
    @Override
    public boolean c(Disposable d) {
        f8.b_2.d(d, "disposable is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    j_2<Disposable> set = disposables;
                    if (set == null) {
                        set = new j_2<>();
                        disposables = set;
                    }
                    set.a(d);
                    return true;
                }
            }
        }
        // Reached only once disposed, so an item added too late is still released.
        d.dispose();
        return false;
    }


    public void clear() {
        if (disposed) {
            return;
        }
        j_2<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }

            set = disposables;
            // clear leaves disposed false, so later adds go into a fresh container.
            disposables = null;
        }

        disposeAll(set);
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        j_2<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    void disposeAll(j_2<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        // Entries that are not Disposable are skipped, and a throwing dispose does not stop the
        // rest.
        for (Object o : set.b()) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable) o).dispose();
                } catch (Throwable ex) {
                    c8.b_2.b(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }
        // One failure is rethrown through g_2.d, and several are thrown together in a c8.a_2.
        if (errors != null) {
            if (errors.size() == 1) {
                throw g_2.d(errors.get(0));
            }
            throw new c8.a_2(errors);
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
