/*
 * Creates read-only properties that find a view by id the first time they are read and return the
 * cached view afterwards. findActivityView and findDialogView each pick a finder singleton and
 * hand it with the id to viewBinder, which wraps a ViewFinder in a LazyProperty. A missing view
 * raises IllegalStateException naming the id and the property.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function2;

import kotlin.KotlinNothingValueException;

import kotlin.properties.ReadOnlyProperty;

import kotlin.reflect.KProperty;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewBindingKt {
    public static final <V extends View> ReadOnlyProperty<Activity, V> findActivityView(
            Activity activity,
            int i
    ) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        return viewBinder(i, activityFinder(activity));
    }

    /**
     * The name MainActivity binds its views with; the same lookup as findActivityView.
     */
    public static final <V extends View> ReadOnlyProperty<Activity, V> bindView(
            Activity activity,
            int i
    ) {
        return findActivityView(activity, i);
    }

    public static final <V extends View> ReadOnlyProperty<Dialog, V> findDialogView(
            Dialog dialog,
            int i
    ) {
        Intrinsics.checkNotNullParameter(dialog, "<this>");
        return viewBinder(i, dialogFinder(dialog));
    }

    /**
     * The argument is not read: one stateless finder serves every activity, because the target is
     * passed in when the property is read.
     */
    private static final Function2<Activity, Integer, View> activityFinder(Activity activity) {
        return ActivityFinder.INSTANCE;
    }

    private static final Function2<Dialog, Integer, View> dialogFinder(Dialog dialog) {
        return DialogFinder.INSTANCE;
    }

    private static final <T, V extends View> LazyProperty<T, V> viewBinder(
            int id,
            Function2<? super T, ? super Integer, ? extends View> finder
    ) {
        class ViewFinder extends Lambda<V> implements Function2<T, KProperty<?>, V> {
            ViewFinder() {
                super(2);
            }

            @Override
            public final V invoke(T t, KProperty<?> property) {
                Intrinsics.checkNotNullParameter(property, "desc");
                View view = finder.invoke(t, id);
                if (view != null) {
                    // The cast is unchecked under erasure, so a view of the wrong type fails later
                    // at the caller's own cast, such as the TextView cast in LoadingDialog.
                    return (V) view;
                }
                ViewBindingKt.throwMissingView(id, property);
                // throwMissingView always throws, so this line is never reached; it only gives the
                // method an ending the type checker accepts.
                throw new KotlinNothingValueException();
            }
        }
        return new LazyProperty<>(new ViewFinder());
    }

    public static final Void throwMissingView(int i, KProperty<?> property) {
        return throwViewNotFound(i, property);
    }

    private static final Void throwViewNotFound(int i, KProperty<?> property) {
        // Example message: View ID 42 for 'errorIcon' not found.
        throw new IllegalStateException("View ID " + i + " for '" + property.getName() + "' not found.");
    }
}
