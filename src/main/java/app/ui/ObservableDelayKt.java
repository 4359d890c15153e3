/*
 * Delays the first item of an observable until a fixed time has passed since subscription.
 * delayEmission zips the source with a one-shot timer, so at most one item comes out: the first
 * source item, no earlier than delay ms after subscription.
 */
package app.ui;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import io.reactivex.functions.BiFunction;

import kotlin.jvm.internal.Intrinsics;

public final class ObservableDelayKt {
    private static PublishSubject<Boolean> resumeSubject;

    public static final <T> Observable<T> delayEmission(Observable<T> source, long delay) {
        Intrinsics.checkNotNullParameter(source, "<this>");
        // Example with delay 600: a source item at 200 ms comes out at 600 ms, and one at 3000 ms
        // comes out at 3000 ms.
        Observable timer = Observable.timer(delay, TimeUnit.MILLISECONDS);
        Intrinsics.checkNotNullExpressionValue(timer, "timer(delay, TimeUnit.MILLISECONDS)");
        // Emits the source item paired with the timer, keeping only the source item
        Observable<T> zipped = source.zipWith(timer, new BiFunction() {
            @Override
            public final Object apply(Object obj, Object obj2) {
                return obj;
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(zipped, "zipWith(other, BiFunctio\u2026-> zipper.invoke(t, u) })");
        return zipped;
    }

    static {
        PublishSubject<Boolean> subject = PublishSubject.create();
        Intrinsics.checkNotNull(subject);
        resumeSubject = subject;
    }
}
