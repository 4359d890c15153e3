/*
 * Drives the profile screen by subscribing to view actions and then loading the current user's
 * names as soon as a view attaches. Saving sends the edited names, going back closes the screen,
 * and a long click on the logo logs out and closes. Loading and saving both call AuthService,
 * switch to the main scheduler, and pass the trimmed first and last names from the response body
 * to the view.
 */
package com.zenravik.tehranbus.registration.profile

import com.zenravik.tehranbus.common.base.Presenter
import com.zenravik.tehranbus.common.data.network.response.UserInfoResponse
import com.zenravik.tehranbus.common.service.AuthService
import com.zenravik.tehranbus.registration.Action
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.rxkotlin.plusAssign
import retrofit2.Response

class ProfilePresenter(
    private val authService: AuthService,
    private val mainScheduler: Scheduler
) :
    Presenter<ProfilePresenter.View>() {

    interface View : Presenter.View {

        fun actions(): Observable<Action>

        fun closeActivity()

        fun showSuccess()

        fun showError(throwable: Throwable?)

        fun showProgress()

        fun hideProgress()

        fun showUserData(firstName: String, lastName: String)

        fun showUserDataChangedSuccess()
    }

    override fun attachView(view: View) {
        super.attachView(view)
        disposables += view.actions()
            .subscribe { action: Action ->
                when (action) {
                    is Action.SaveProfileButtonClicked -> saveProfile(action.firstname, action.lastname)
                    Action.BackClicked -> view.closeActivity()
                    Action.LogoLongClicked -> {
                        authService.logout()
                        view.closeActivity()
                    }
                }
            }
        // The load starts only after the action subscription is in place, so it runs on every
        // attach.
        getUserInfo()
    }

    private fun saveProfile(firstname: String, lastname: String) {
        view.showProgress()
        disposables += authService.editUserInfo(firstname, lastname)
            .observeOn(mainScheduler)
            .subscribe(
                { response: Response<UserInfoResponse> ->
                    if (response.isSuccessful) {
                        view.hideProgress()
                        // The displayed names come from the server's reply, not from the entered
                        // values, so " Ali " is shown as "Ali". A null body or name makes the !!
                        // throw inside this callback.
                        val firstNameT = response.body()!!.firstName!!.trim()
                        val lastNameT = response.body()!!.lastName!!.trim()
                        view.showUserData(firstNameT, lastNameT)
                        // The success notice follows the refreshed names, so the user sees the
                        // saved values before the confirmation.
                        view.showUserDataChangedSuccess()
                    } else view.showError(null)
                },
                { error: Throwable ->
                    view.showError(error)
                })
    }

    private fun getUserInfo() {
        view.showProgress()
        disposables += authService.userInfo()
            .observeOn(mainScheduler)
            .subscribe(
                { response: Response<UserInfoResponse> ->
                    if (response.isSuccessful) {
                        view.hideProgress()
                        // The loaded names are trimmed the same way as after a save, so both paths
                        // show identical formatting.
                        val firstName = response.body()!!.firstName!!.trim()
                        val lastName = response.body()!!.lastName!!.trim()
                        view.showUserData(firstName, lastName)
                    } else view.showError(null)
                },
                { error: Throwable ->
                    view.showError(error)
                })
    }
}
