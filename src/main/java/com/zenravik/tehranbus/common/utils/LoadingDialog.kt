/*
 * A full-screen, non-cancelable dialog that shows a spinner and then a success or error result.
 * Callers call showProgress first, then showError or showSuccess, or hideProgress to close it at
 * once. A result view closes itself through an Rx timer that a touch can cut short, and then runs
 * the caller's callback. Dispatched touches feed a shared subject only while a result icon is
 * visible. The single timeoutDisposable is replaced on each new result and disposed by
 * showProgress, so a stale timer's dismiss and callback do not fire.
 */
package com.zenravik.tehranbus.common.utils

import android.content.Context
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.app.AlertDialog
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.crashlytics.android.Crashlytics
import com.zenravik.tehranbus.common.utils.extention.getMessageDescription
import com.neda.buseta.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import timber.log.Timber

class LoadingDialog(context: Context) : AlertDialog(context, R.style.AppTheme_FullScreen) {

    companion object {

        /**
         * Chooses which auto-dismiss timer timeoutObservable builds.
         */
        enum class ResultState { SUCCESS, ERROR }

        const val TIMEOUT_SUCCESS = 600L
        /**
         * 600 * 5 = 3000 ms, so errors stay up five times longer than successes.
         */
        const val TIMEOUT_ERROR = TIMEOUT_SUCCESS * 5
        /**
         * No result closes sooner than this after it is shown, even if the user taps at once.
         */
        const val MINIMUM_DELAY = TIMEOUT_SUCCESS
    }

    private val errorIcon: View by bindView(R.id.loading_dialog_error_icon)
    private val errorText: TextView by bindView(R.id.loading_dialog_error_message)
    private val successIcon: View by bindView(R.id.loading_dialog_success_icon)
    private val successText: View by bindView(R.id.loading_dialog_success_message)
    private val progressView: View by bindView(R.id.loading_dialog_progress)
    private val dialogView: View by bindView(R.id.dialog_layout)
    /**
     * Emits once per touch event while a result is showing; timeoutObservable merges it with the
     * timer so a tap can close an error early.
     */
    private val touchSubject = PublishSubject.create<Unit>()
    /**
     * Holds the pending auto-dismiss of the current result view; only one is kept at a time.
     */
    private var timeoutDisposable: Disposable? = null

    init {
        // Back presses and taps outside do not close the dialog; it closes only through the
        // dismiss paths below.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // The window starts with no dim; each show method adds it back.
        hideDim()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loading_dialog)
    }

    fun showProgress() {
        Timber.d("showProgress")
        // Drops any pending result timer so an earlier result's dismiss and callback cannot close
        // this progress view.
        timeoutDisposable?.dispose()

        hideDim()
        super.show()

        // The layout is set to invisible while the dim and views are changed, then made visible
        // again once the spinner is the only thing shown.
        dialogView.alpha = 0f
        showDim()

        errorIcon.visibility = View.GONE
        errorText.visibility = View.GONE
        successIcon.visibility = View.GONE
        successText.visibility = View.GONE

        progressView.visibility = View.VISIBLE

        dialogView.alpha = 1f
    }

    private fun showDim() {
        window.setDimAmount(0.6F)
    }

    private fun hideDim() {
        window.setDimAmount(0F)
    }

    fun showError(@StringRes errorId: Int, callback: () -> Unit = {}) {
        showError(context.resources.getString(errorId), callback)
    }

    fun showError(error: Throwable?, callback: () -> Unit = {}) {
        // The default string is used when the error is null or gives no description.
        val errorMessage = (error?.getMessageDescription() ?: context.resources.getString(R.string.loading_dialog_error))
        showError(errorMessage, callback)
    }

    private fun showError(message: String, callback: () -> Unit = {}) {
        Timber.d("showError")

        // Not the timeout path: the result views can be shown without a prior showProgress call.
        super.show()
        showDim()

        errorText.text = message

        errorIcon.visibility = View.VISIBLE
        errorText.visibility = View.VISIBLE
        successIcon.visibility = View.GONE
        successText.visibility = View.GONE

        progressView.visibility = View.GONE

        dialogView.alpha = 1f

        timeoutDisposable?.dispose()
        timeoutDisposable = timeoutObservable(ResultState.ERROR)
                .subscribe {
                    super.dismiss()
                    callback()
                }
    }

    fun showSuccess(callback: () -> Unit = {}) {
        Timber.d("showSuccess")

        super.show()

        showDim()

        errorIcon.visibility = View.GONE
        errorText.visibility = View.GONE
        successIcon.visibility = View.VISIBLE
        successText.visibility = View.VISIBLE

        progressView.visibility = View.GONE

        dialogView.alpha = 1f

        timeoutDisposable?.dispose()
        // The success timer is also 600 ms, the same as MINIMUM_DELAY, so a tap cannot close it
        // sooner; the callback runs after about 600 ms.
        timeoutDisposable = timeoutObservable(ResultState.SUCCESS)
                .subscribe {
                    super.dismiss()
                    callback()
                }
    }

    fun hideProgress(callback: () -> Unit = {}) {
        Timber.d("hideProgress")

        // Calls the base dismiss directly, so this path skips the exception catch in the
        // overridden dismiss.
        super.dismiss()
        callback()
    }

    @Deprecated("Use hideProgress() instead", ReplaceWith("hideProgress()", "org.wundercar.android.common"))
    override fun dismiss() {
        // Any throwable from the base dismiss is logged to Crashlytics and not rethrown.
        try {
            super.dismiss()
        } catch (thr: Throwable) {
            Crashlytics.logException(thr)
        }
    }

    /**
     * you should never use this. user hideProgress instead
     */
    @Deprecated("you should never use this. user hideProgress instead")
    @Suppress("EmptyFunctionBlock")
    override fun hide() {
    }

    /**
     * Emits once: the first of the timeout tick or a touch, zipped with a MINIMUM_DELAY timer. For
     * an error, a touch at 200 ms closes the dialog at 600 ms, a touch at 1500 ms closes it at
     * 1500 ms, and with no touch it closes at 3000 ms. The subject does not replay, so touches
     * made before subscribing are ignored.
     */
    private fun timeoutObservable(resultState: ResultState): Observable<Unit> = when (resultState) {
        ResultState.SUCCESS -> Observable.timer(TIMEOUT_SUCCESS, TimeUnit.MILLISECONDS).map { Unit }
        ResultState.ERROR -> Observable.timer(TIMEOUT_ERROR, TimeUnit.MILLISECONDS).map { Unit }
    }
            .mergeWith(touchSubject)
            .zipWithDelay(MINIMUM_DELAY)
            .observeOn(AndroidSchedulers.mainThread())

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Touches during progress are not sent to the subject; the event is still passed on to the
        // dialog.
        if (errorIcon.visibility == View.VISIBLE || successIcon.visibility == View.VISIBLE)
            touchSubject.onNext(Unit)

        return super.dispatchTouchEvent(ev)
    }
}
