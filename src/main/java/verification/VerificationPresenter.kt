/*
 * Drives the SMS-code verification screen: attach routes the view's action stream to code
 * checking, the back action or a new code request, starts the resend countdown and shows the
 * stored mobile number. A verified code starts the favorite and message syncs and shows a dialog
 * whose positive button leads on. The countdown timer and lastCountDownValue are shared by attach
 * and verificationRequest, and each subscription is added to disposables.
 */
package verification

import app.base.BasePresenter
import app.di.SchedulerProvider
import app.eta2.AuthService
import app.eta2.FavoriteSync
import app.eta2.MessageSync
import app.login.LoginAction
import com.zenravik.tehranbus.common.data.prefs.SharedModel
import com.zenravik.tehranbus.common.view.dialog.MessageDialogAction
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class VerificationPresenter(
        private val authService: AuthService,
        private val sharedModel: SharedModel,
        private val favoriteSync: FavoriteSync,
        private val messageSync: MessageSync,
        private val scheduler: SchedulerProvider
) : BasePresenter<VerificationPresenter.VerificationView>() {

    /**
     * Holds the running countdown so that a restart can dispose it first.
     */
    private var startSendCodeAgainTimer: Disposable? = null

    /**
     * Seconds left before resend is enabled; reset to 60 on each restart.
     */
    private var lastCountDownValue: Int = 60

    /**
     * Each attach starts a fresh countdown, so resend stays disabled for about a minute.
     */
    override fun attach(view: VerificationView) {
        super.attachView(view)
        disposables += view.getActions().subscribe {
            when (it) {
                is LoginAction.SendButtonClicked -> verifyCode(it.inputValue)
                LoginAction.BackClicked.INSTANCE -> {
                    view.openRegistration(view.isFromMain())
                    view.close()
                }
                LoginAction.StartClicked.INSTANCE -> verificationRequest()
                else -> {}
            }
        }

        view.disableResend()
        startSendCodeAgainTimer()
        // Every "+98" is replaced by "0", so "+98912..." is shown as "0912...".
        view.showSentTo(
            sharedModel.mobileNumber.replace(
                "+98",
                "0"
            )
        )
    }

    /**
     * Codes shorter than five characters never reach the server: "1234" shows an input error,
     * while "12345" is sent.
     */
    private fun verifyCode(smsCode: String) {
        if (smsCode.length < 5) {
            view.showInsertCodeError()
        } else {
            view.showLoading()
            disposables += authService.verifyCode(smsCode).observeOn(scheduler.ui()).subscribe({
                view.hideLoading()
                if (it.isSuccessful) {
                    // A successful HTTP response can still carry an ErrorMessage; a non-null one
                    // is shown as the error.
                    if (it.body()!!.ErrorMessage == null) {
                        view.showProgressOverlay()
                        //sync objects from the server
                        favoriteSync.syncFavorites().subscribe(
                                {
                                },
                                {
                                }
                        )
                        messageSync.fetchMessageTitles().subscribe(
                                {
                                },
                                {
                                }
                        )
                        try {
                            disposables += view.showRegisteredDialog().subscribe {
                                // Only the positive button acts. Coming from main, the screen just
                                // closes; otherwise main opens first.
                                if (it is MessageDialogAction.PositiveButtonClicked) {
                                    if (view.isFromMain()) {
                                        view.close()
                                    } else {
                                        view.openMain()
                                        view.close()
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            view.hideLoading()
                            view.showError(e)
                        }
                    } else {
                        view.showError(Throwable(it.body()!!.ErrorMessage))
                    }
                } else {
                    // A non-successful HTTP response gets only a generic error.
                    view.showError(Throwable("Error"))
                }
            }, {
                view.hideLoading()
                view.showError(it)
            })
        }
    }

    /**
     * The countdown restarts before the request is sent, so resend is disabled whatever the
     * outcome.
     */
    private fun verificationRequest() {
        view.disableResend()
        startSendCodeAgainTimer()
        view.showLoading()
        disposables += authService.requestVerificationCode(sharedModel.mobileNumber).observeOn(scheduler.ui())
                .subscribe({
                    view.hideLoading()
                    if (it.isSuccessful) {
                        view.onNothing()
                    } else {
                        view.showError(Throwable("Error"))
                    }
                }, {
                    view.showError(it)
                })
    }

    /**
     * From 60, the first tick shows 59 and the sixtieth shows 0. From the sixty-first tick on,
     * each tick calls enableResend until the timer is disposed.
     */
    private fun startSendCodeAgainTimer() {
        // Disposing the old timer keeps two intervals from decrementing the same counter.
        startSendCodeAgainTimer?.dispose()
        lastCountDownValue = 60
        // Interval ticks are moved onto the UI scheduler before any view call is made.
        startSendCodeAgainTimer = Observable.interval(1, TimeUnit.SECONDS).observeOn(scheduler.ui())
                .subscribe {
                    if (lastCountDownValue <= 0) {
                        view.enableResend()
                    } else {
                        lastCountDownValue--
                        view.showResendCountdown(lastCountDownValue)
                    }
                }
        // Adding it to disposables lets it be cleared with the presenter's other subscriptions.
        disposables += startSendCodeAgainTimer!!
    }

    interface VerificationView : BasePresenter.BaseView {

        fun getActions(): Observable<LoginAction>

        fun showLoading()

        fun hideLoading()

        fun showError(error: Throwable?)

        fun showProgressOverlay()

        fun showSentTo(mobileNumber: String)

        fun onNothing()

        fun disableResend()

        fun enableResend()

        fun showResendCountdown(count: Int)

        fun openMain()

        fun openRegistration(isFromMain: Boolean)

        fun close()

        fun showInsertCodeError()

        /**
         * A BehaviorSubject hands a new subscriber its latest button action.
         */
        fun showRegisteredDialog(): BehaviorSubject<MessageDialogAction>

        fun isFromMain(): Boolean
    }
}
