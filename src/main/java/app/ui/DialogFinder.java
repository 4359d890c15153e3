/*
 * Dialog counterpart of ActivityFinder: invoke unboxes the id and calls Dialog.findViewById, which
 * yields null when no view matches. LoadingDialog's lazy view properties reach it through
 * ViewBindingKt.findDialogView.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DialogFinder extends Lambda implements Function2 {
    public static final DialogFinder INSTANCE = new DialogFinder();

    DialogFinder() {
        super(2);
    }

    public final View find(Dialog dialog, int id) {
        Intrinsics.checkNotNullParameter(dialog, "$this$null");
        return dialog.findViewById(id);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return find((Dialog) obj, ((Number) obj2).intValue());
    }
}
