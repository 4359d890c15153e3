/*
 * Drives the mobile-number registration screen by subscribing to the view's action stream when a
 * view attaches. A send action either requests a verification code for the entered number or asks
 * the user to complete it, and a later action leaves the screen. The verification request runs
 * through AuthService, switches to the main scheduler, and then opens the verify-code screen on
 * success or reports an error. Both subscriptions are added to the inherited disposables.
 */
package com.zenravik.tehranbus.registration

import com.zenravik.tehranbus.common.base.Presenter
import com.zenravik.tehranbus.common.service.AuthService
import com.zenravik.tehranbus.common.utils.extention.convertToIranRegionMobileNumber
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.rxkotlin.plusAssign
import retrofit2.Response

class RegistrationPresenter(
    private val authService: AuthService,
    private val mainScheduler: Scheduler
) :
    Presenter<RegistrationPresenter.View>() {

    interface View : Presenter.View {

        fun actions(): Observable<Action>

        fun closeActivity()

        fun getIsFromMainFromIntent(): Boolean

        fun launchVerifyCodeActivity(isFromMain: Boolean)

        fun launchDashboardActivity()

        fun showCompleteMobileNumberError()

        fun showError(throwable: Throwable?)

        fun showProgress()

        fun hideProgress()
    }

    override fun attachView(view: View) {
        super.attachView(view)
        disposables += view.actions()
            .subscribe { action: Action ->
                when (action) {
                    is Action.SendButtonClicked -> verificationRequest(action.inputValue)
                    // Skipping registration only closes the screen when it was opened from the
                    // main screen; otherwise the dashboard is launched first and then the screen
                    // closes.
                    Action.LaterButtonClicked -> {
                        if (view.getIsFromMainFromIntent()) view.closeActivity()
                        else {
                            view.launchDashboardActivity()
                            view.closeActivity()
                        }
                    }
                }
            }
    }

    private fun verificationRequest(mobileNumber: String) {
        // Numbers shorter than 11 characters are treated as incomplete
        if (mobileNumber.length >= 11) {
            view.showProgress()
            // Only the length is checked, not the characters, so an 11-character input such as
            // "09121234567" passes. It is converted before it is sent.
            disposables += authService.verificationRequest(
                convertToIranRegionMobileNumber(mobileNumber)
            )
                .observeOn(mainScheduler)
                .subscribe(
                    { response: Response<Any> ->
                        view.hideProgress()
                        // A non-successful HTTP response still arrives in this success callback,
                        // so it is reported with a generic Throwable rather than through the error
                        // callback.
                        if (response.isSuccessful) {
                            // The same origin flag read from the intent is forwarded, so the
                            // verify-code screen knows whether it was reached from the main
                            // screen.
                            view.launchVerifyCodeActivity(view.getIsFromMainFromIntent())
                            view.closeActivity()
                        } else view.showError(Throwable("Error"))
                    },
                    { error: Throwable ->
                        view.hideProgress()
                        view.showError(error)
                    })
        } else view.showCompleteMobileNumberError()
    }
}
