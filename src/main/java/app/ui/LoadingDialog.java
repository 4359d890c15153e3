/*
 * A full-screen dialog that cannot be cancelled and switches between a progress spinner, a success
 * state and an error state. Each state calls show() first, which creates the loading_dialog layout
 * in onCreate, and then toggles which of the lazily bound views are visible. The success and error
 * states close themselves through scheduleDismiss. It waits for a timer (600 ms for success, 3000
 * ms for error) or for a tap reported by dispatchTouchEvent, holds the result until at least 600
 * ms have passed, and on the main thread dismisses the dialog and runs the caller's callback.
 * hideProgress closes the dialog at once.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.extension.CommonExtensionsKt;
import app.map.model.ErrorReportingKt;

import com.neda.buseta.R;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import timber.log.Timber;

import kotlin.properties.ReadOnlyProperty;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import kotlin.reflect.KProperty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class LoadingDialog extends AlertDialog {

    /**
     * The order must match the getter indexes: getErrorIcon reads entry 0 and getDialogView
     * reads entry 5.
     */
    static final KProperty<?>[] PROPERTIES = {
            Reflection.property1(new PropertyReference1Impl(LoadingDialog.class, "errorIcon", "getErrorIcon()Landroid/view/View;", 0)),
            Reflection.property1(new PropertyReference1Impl(LoadingDialog.class, "errorText", "getErrorText()Landroid/widget/TextView;", 0)),
            Reflection.property1(new PropertyReference1Impl(LoadingDialog.class, "successIcon", "getSuccessIcon()Landroid/view/View;", 0)),
            Reflection.property1(new PropertyReference1Impl(LoadingDialog.class, "successText", "getSuccessText()Landroid/view/View;", 0)),
            Reflection.property1(new PropertyReference1Impl(LoadingDialog.class, "progressView", "getProgressView()Landroid/view/View;", 0)),
            Reflection.property1(new PropertyReference1Impl(LoadingDialog.class, "dialogView", "getDialogView()Landroid/view/View;", 0))
    };
    public static final Companion COMPANION = new Companion(null);

    /**
     * Each view field is a lazy property from findDialogView: the first getter call looks the id
     * up in the dialog's content and caches the view, or throws IllegalStateException naming the
     * id and property if it is absent.
     */
    private final ReadOnlyProperty dialogView;
    private final ReadOnlyProperty errorIcon;
    private final ReadOnlyProperty errorText;
    private final ReadOnlyProperty progressView;
    private final ReadOnlyProperty successIcon;
    private final ReadOnlyProperty successText;
    /**
     * Gets a Unit for each touch while a result icon is visible, so a tap can end the success or
     * error display early; as a PublishSubject it drops touches made before scheduleDismiss
     * subscribes.
     */
    private final PublishSubject<Unit> touchSubject;

    /**
     * Runs when the success signal fires: it closes the dialog through superDismiss, so dismissal
     * errors skip the reporting in dismiss(), and then runs the caller's callback.
     */
    private static final void dismissAfterSuccess(
            LoadingDialog loadingDialog,
            Function0<Unit> callback,
            Unit unit
    ) {
        Intrinsics.checkNotNullParameter(loadingDialog, "this$0");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        loadingDialog.superDismiss();
        callback.invoke();
    }

    /**
     * Builds a one-shot close signal. The timeout and touchSubject are merged so the first of them
     * wins, and delayEmission holds that item until 600 ms after subscription. Example: ERROR with
     * a tap at 200 ms fires at 600 ms, and with no tap it fires at 3000 ms; SUCCESS fires at about
     * 600 ms either way.
     */
    private final Observable<Unit> scheduleDismiss(LoadingDialog.Companion.Status status) {
        long timeOut;
        switch (status) {
            case SUCCESS:
                timeOut = 600L;
                break;
            case ERROR:
                timeOut = 3000L;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // The timer's Long is mapped to Unit so that it has the same item type as touchSubject and
        // can be merged with it.
        Observable<Unit> timeoutOrTouch = Observable.timer(timeOut, TimeUnit.MILLISECONDS).map(millis -> mapToUnit(millis)).mergeWith(touchSubject);
        Intrinsics.checkNotNullExpressionValue(timeoutOrTouch, "timer(timeOut, TimeUnit.\u2026 .mergeWith(touchSubject)");
        // observeOn moves delivery to the main thread, because the subscribers dismiss the dialog
        // and run UI callbacks, and take(1) ends the stream after the first signal.
        Observable<Unit> scheduled = ObservableDelayKt.delayEmission(timeoutOrTouch, 600L).observeOn(AndroidSchedulers.mainThread()).take(1);
        Intrinsics.checkNotNullExpressionValue(scheduled, "timer(timeOut, TimeUnit.\u2026dSchedulers.mainThread())");
        return scheduled;
    }

    private static final Unit mapToUnit(Long l) {
        Intrinsics.checkNotNullParameter(l, "it");
        return Unit.INSTANCE;
    }

    /**
     * Nothing is looked up here, because the content view is set only in onCreate. Back presses
     * and taps outside do not close the dialog, and the window starts undimmed.
     */
    public LoadingDialog(Context context) {
        super(context, R.style.AppTheme_FullScreen);
        Intrinsics.checkNotNullParameter(context, "context");
        this.errorIcon = ViewBindingKt.findDialogView(this, R.id.loading_dialog_error_icon);
        this.errorText = ViewBindingKt.findDialogView(this, R.id.loading_dialog_error_message);
        this.successIcon = ViewBindingKt.findDialogView(this, R.id.loading_dialog_success_icon);
        this.successText = ViewBindingKt.findDialogView(this, R.id.loading_dialog_success_message);
        this.progressView = ViewBindingKt.findDialogView(this, R.id.loading_dialog_progress);
        this.dialogView = ViewBindingKt.findDialogView(this, R.id.dialog_layout);
        PublishSubject<Unit> subject = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(subject, "create()");
        this.touchSubject = subject;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        clearDim();
    }

    private final View getErrorIcon() {
        // The KProperty passed here only supplies the name used in the not-found message.
        return (View) this.errorIcon.getValue(this, PROPERTIES[0]);
    }

    private final TextView getErrorText() {
        return (TextView) this.errorText.getValue(this, PROPERTIES[1]);
    }

    private final View getSuccessIcon() {
        return (View) this.successIcon.getValue(this, PROPERTIES[2]);
    }

    private final View getSuccessText() {
        return (View) this.successText.getValue(this, PROPERTIES[3]);
    }

    private final View getProgressView() {
        return (View) this.progressView.getValue(this, PROPERTIES[4]);
    }

    private final View getDialogView() {
        return (View) this.dialogView.getValue(this, PROPERTIES[5]);
    }

    /**
     * A dim amount of 0 leaves the screen behind the dialog undimmed; applyDim uses 0.6. Both do
     * nothing when there is no window.
     */
    private final void clearDim() {
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(0.0f);
        }
    }

    private final void applyDim() {
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(0.6f);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Every getter relies on this layout, so each state method calls show() before touching
        // any view.
        setContentView(R.layout.loading_dialog);
    }

    @Override
    public void dismiss() {
        // Any Throwable thrown while dismissing is passed to reportError and not rethrown.
        try {
            super.dismiss();
        } catch (Throwable error) {
            ErrorReportingKt.reportError(error);
        }
    }

    @Override
    public void hide() {
    }

    /**
     * Bit 0 of i set means the caller omitted callback, so the no-op HideProgressDefault is used;
     * obj is not read.
     */
    public static void hideProgress$default(
            LoadingDialog loadingDialog,
            Function0<Unit> callback,
            int i,
            Object obj
    ) {
        loadingDialog.hideProgress((i & 1) != 0 ? HideProgressDefault.INSTANCE : callback);
    }

    /**
     * Closes at once, without a result state or delay, and then runs callback on the calling
     * thread; super.dismiss is called directly, so dismissal errors are not reported.
     */
    public final void hideProgress(Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Timber.d("hideProgress");
        super.dismiss();
        callback.invoke();
    }

    public static void showError$default(
            LoadingDialog loadingDialog,
            Throwable error,
            Function0<Unit> callback,
            int i,
            Object obj
    ) {
        // Bit 1 of i marks callback as omitted: this path resolves the message the same way
        // showError does and pairs it with the no-op ShowErrorDefault.
        if ((i & 2) != 0) {
            ShowErrorDefault instance = ShowErrorDefault.INSTANCE;
            Intrinsics.checkNotNullParameter(instance, "callback");
            String errorText = error != null ? CommonExtensionsKt.getErrorText(error) : null;
            if (errorText == null) {
                String string = loadingDialog.getContext().getResources().getString(R.string.loading_dialog_error);
                Intrinsics.checkNotNullExpressionValue(string, "context.resources.getStr\u2026ing.loading_dialog_error)");
                errorText = string;
            }
            loadingDialog.showErrorState(errorText, instance);
            return;
        }
        loadingDialog.showError(error, callback);
    }

    public final void showError(Throwable error, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Falls back to the loading_dialog_error string when error is null or getErrorText yields
        // null.
        String errorText = error != null ? CommonExtensionsKt.getErrorText(error) : null;
        if (errorText == null) {
            String string = getContext().getResources().getString(R.string.loading_dialog_error);
            Intrinsics.checkNotNullExpressionValue(string, "context.resources.getStr\u2026ing.loading_dialog_error)");
            errorText = string;
        }
        showErrorState(errorText, callback);
    }

    /**
     * Shows the dialog dimmed, with only the error icon and text visible. Dismissal runs
     * superDismiss, then the callback.
     */
    private final void showErrorState(String str, Function0<Unit> callback) {
        Timber.d("showError");
        // show() comes first so that onCreate has set the layout before the getters look up views.
        show();
        applyDim();
        getErrorText().setText(str);
        getErrorIcon().setVisibility(View.VISIBLE);
        getErrorText().setVisibility(View.VISIBLE);
        getSuccessIcon().setVisibility(View.GONE);
        getSuccessText().setVisibility(View.GONE);
        getProgressView().setVisibility(View.GONE);
        getDialogView().setAlpha(1.0f);
        LoadingDialog loadingDialog = this;
        // The stream completes by itself after one item, so the dialog closes about 3000 ms after
        // this call, or sooner after a tap but never before 600 ms.
        scheduleDismiss(LoadingDialog.Companion.Status.ERROR).subscribe(unit -> dismissAfterError(loadingDialog, callback, unit));
    }

    /**
     * Same steps as dismissAfterSuccess, used by the error subscription.
     */
    private static final void dismissAfterError(
            LoadingDialog loadingDialog,
            Function0<Unit> callback,
            Unit unit
    ) {
        Intrinsics.checkNotNullParameter(loadingDialog, "this$0");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        loadingDialog.superDismiss();
        callback.invoke();
    }

    public static void showSuccess$default(
            LoadingDialog loadingDialog,
            Function0<Unit> callback,
            int i,
            Object obj
    ) {
        // Bit 0 of i marks callback as omitted, which selects the no-op ShowSuccessDefault.
        loadingDialog.showSuccess((i & 1) != 0 ? ShowSuccessDefault.INSTANCE : callback);
    }

    /**
     * Shows the dimmed spinner with both result icons and texts hidden. No timer starts, so the
     * spinner stays until hideProgress is called or a result method switches the state.
     */
    public final void showProgress() {
        Timber.d("showProgress");
        clearDim();
        show();
        getDialogView().setAlpha(0.0f);
        applyDim();
        getErrorIcon().setVisibility(View.GONE);
        getErrorText().setVisibility(View.GONE);
        getSuccessIcon().setVisibility(View.GONE);
        getSuccessText().setVisibility(View.GONE);
        getProgressView().setVisibility(View.VISIBLE);
        getDialogView().setAlpha(1.0f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "ev");
        // Visibility 0 is View.VISIBLE, so touches count only in the success or error state and
        // taps during progress never reach touchSubject; the event is always passed on.
        if (getErrorIcon().getVisibility() == 0 || getSuccessIcon().getVisibility() == 0) {
            this.touchSubject.onNext(Unit.INSTANCE);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Swaps to the success views and closes about 600 ms after this call; a tap cannot make it
     * sooner. The callback then runs on the main thread.
     */
    public final void showSuccess(Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Timber.d("showSuccess");
        show();
        applyDim();
        getErrorIcon().setVisibility(View.GONE);
        getErrorText().setVisibility(View.GONE);
        getSuccessIcon().setVisibility(View.VISIBLE);
        getSuccessText().setVisibility(View.VISIBLE);
        getProgressView().setVisibility(View.GONE);
        getDialogView().setAlpha(1.0f);
        LoadingDialog loadingDialog = this;
        scheduleDismiss(LoadingDialog.Companion.Status.SUCCESS).subscribe(unit -> dismissAfterSuccess(loadingDialog, callback, unit));
    }

    // Dismisses without the error handling of the overridden dismiss()
    private void superDismiss() {
        super.dismiss();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Selects the timeout in scheduleDismiss: SUCCESS waits 600 ms and ERROR waits 3000 ms.
         */
        private static enum Status {
            SUCCESS, ERROR
        }
    }
}
