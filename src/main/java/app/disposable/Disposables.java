/*
 * Static factories: a shared empty Disposable, a Runnable-backed one, and one returned already
 * disposed after creation.
 */
package app.disposable;

public final class Disposables {
    public static Disposable empty() {
        return e8.d_2.INSTANCE;
    }
    public  static Disposable disposed() {
        Disposable d = create(f8.a_2.b);
        d.dispose();
        return d;
    }
    public static Disposable create(Runnable run) {
        return new RunnableDisposable(f8.b_2.d(run, "run is null"));
    }
}
