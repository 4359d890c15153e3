package app.ui;

import java.util.concurrent.TimeUnit;

import reactive.Observable;

import rxfunctions.BiFunction;

import util.collections.Intrinsics;

public final class ObservableDelayKt {
    private static w8.b_2<Boolean> resumeSubject;

    /**
     * Pairs each source item with an item from a timer of delay milliseconds. The zipper returns
     * its first argument, so only source items come out.
     */
    public static final <T> Observable<T> delayEmission(Observable<T> source, long delay) {
        Intrinsics.e(source, "<this>");
        Observable timer = Observable.a0(delay, TimeUnit.MILLISECONDS);
        Intrinsics.d(timer, "timer(delay, TimeUnit.MILLISECONDS)");
        // Emits the source item paired with the timer, keeping only the source item
        Observable<T> zipped = source.i0(timer, new BiFunction() {
            @Override
            public final Object apply(Object obj, Object obj2) {
                return obj;
            }
        });
        Intrinsics.b(zipped, "zipWith(other, BiFunctio\u2026-> zipper.invoke(t, u) })");
        return zipped;
    }

    static {
        w8.b_2<Boolean> subject = w8.b_2.k0();
        Intrinsics.c(subject);
        resumeSubject = subject;
    }
}
