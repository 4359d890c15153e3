/*
 * Stateless function object that returns the view with a given id from an activity, or null when
 * none matches. ViewBindingKt shares its single INSTANCE across every activity binding and passes
 * the activity and the id only when the property is read.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ActivityFinder extends Lambda implements Function2 {

    public static final ActivityFinder INSTANCE = new ActivityFinder();

    ActivityFinder() {
        super(2);
    }

    public final View find(Activity activity, int id) {
        Intrinsics.checkNotNullParameter(activity, "$this$null");
        return activity.findViewById(id);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return find((Activity) obj, ((Number) obj2).intValue());
    }
}
