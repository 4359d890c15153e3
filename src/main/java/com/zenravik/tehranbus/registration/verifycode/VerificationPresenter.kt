package com.zenravik.tehranbus.registration.verifycode

import com.zenravik.tehranbus.common.base.Presenter
import com.zenravik.tehranbus.common.data.prefs.SharedModel
import com.zenravik.tehranbus.common.service.AuthService
import com.zenravik.tehranbus.common.service.FavoriteService
import com.zenravik.tehranbus.common.service.MessageService
import com.zenravik.tehranbus.common.view.dialog.MessageDialogAction
import com.zenravik.tehranbus.registration.Action
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class VerificationPresenter(
        private val authService: AuthService,
        private val sharedModel: SharedModel,
        private val favoriteService: FavoriteService,
        private val messageService: MessageService,
        private val mainScheduler: Scheduler
) : Presenter<VerificationPresenter.View>() {

    private var startSendCodeAgainTimer: Disposable? = null

    /**
     * Seconds left before resending a code is allowed.
     */
    private var lastCountDownValue: Int = 60

    override fun attachView(view: View) {
        super.attachView(view)
        disposables += view.actions().subscribe {
            when (it) {
                is Action.SendButtonClicked -> verifyCode(it.inputValue)
                Action.ChangeNumberClicked -> {
                    // The flag is passed on so the registration screen keeps the same return
                    // target.
                    view.launchRegistrationActivity(view.getIsFromMainFromIntent())
                    view.closeActivity()
                }
                Action.SendCodeAgainClicked -> verificationRequest()
            }
        }

        view.disableSendCodeAgainButton()
        startSendCodeAgainTimer()
        // Shows the number in local form, e.g. "+989121234567" becomes "09121234567".
        view.showPhoneNumber(
            sharedModel.mobileNumber.replace(
                "+98",
                "0"
            )
        )
    }

    private fun verifyCode(smsCode: String) {
        // Codes shorter than 5 characters never reach the server.
        if (smsCode.length < 5) {
            view.showCompleteCode()
        } else {
            view.showProgress()
            disposables += authService.verifyCode(smsCode).observeOn(mainScheduler).subscribe({
                view.showSuccess()
                if (it.isSuccessful) {
                    // An HTTP success can still carry an errorMessage; only a null message counts
                    // as verified.
                    if (it.body()!!.errorMessage == null) {
                        //sync objects from the server
                        favoriteService.sync().subscribe(
                                {
                                },
                                {
                                }
                        )
                        messageService.syncMessageTitles().subscribe(
                                {
                                },
                                {
                                }
                        )
                        try {
                            disposables += view.showVerificationCompleteDialog().subscribe {
                                when (it) {
                                    is MessageDialogAction.PositiveButtonClicked -> {
                                        // When opened from main, closing returns there; otherwise
                                        // the dashboard is launched first.
                                        if (view.getIsFromMainFromIntent()) {
                                            view.closeActivity()
                                        } else {
                                            view.launchDashboardActivity()
                                            view.closeActivity()
                                        }
                                    }
                                    MessageDialogAction.NegativeButtonClicked -> {
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                        }
                    } else {
                        view.showError(Throwable(it.body()!!.errorMessage))
                    }
                } else {
                    view.showError(Throwable("Error"))
                }
            }, {
                view.showError(it)
            })
        }
    }

    private fun verificationRequest() {
        // The countdown restarts before the request, so the button stays disabled even if the
        // resend fails.
        view.disableSendCodeAgainButton()
        startSendCodeAgainTimer()
        view.showProgress()
        disposables += authService.verificationRequest(sharedModel.mobileNumber).observeOn(mainScheduler)
                .subscribe({
                    view.hideProgress()
                    if (it.isSuccessful) {
                        view.showCodeHasSent()
                    } else {
                        view.showError(Throwable("Error"))
                    }
                }, {
                    view.showError(it)
                })
    }

    private fun startSendCodeAgainTimer() {
        // Dispose any running countdown first, so a restart never leaves two intervals
        // decrementing the same counter.
        startSendCodeAgainTimer?.dispose()
        lastCountDownValue = 60
        // Interval ticks are moved onto mainScheduler before any view call is made.
        startSendCodeAgainTimer = Observable.interval(1, TimeUnit.SECONDS).observeOn(mainScheduler)
                .subscribe {
                    // Starting from 60, ticks show 59 down to 0 over 60 seconds, and the button is
                    // enabled on the 61st tick.
                    if (lastCountDownValue <= 0) {
                        view.enableSendCodeAgainButton()
                    } else {
                        lastCountDownValue--
                        view.showCountDownValue(lastCountDownValue)
                    }
                }
        // Held in disposables as well, so it is disposed together with the other subscriptions.
        disposables += startSendCodeAgainTimer!!
    }

    interface View : Presenter.View {

        fun actions(): Observable<Action>

        fun showProgress()

        fun hideProgress()

        fun showError(throwable: Throwable?)

        fun showSuccess()

        fun showPhoneNumber(mobileNumber: String)

        fun showCodeHasSent()

        fun disableSendCodeAgainButton()

        fun enableSendCodeAgainButton()

        fun showCountDownValue(countDownValue: Int)

        fun launchDashboardActivity()

        fun launchRegistrationActivity(isFromMain: Boolean)

        fun closeActivity()

        fun showCompleteCode()

        fun showVerificationCompleteDialog(): BehaviorSubject<MessageDialogAction>

        fun getIsFromMainFromIntent(): Boolean
    }
}
