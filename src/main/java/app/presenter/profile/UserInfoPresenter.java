/*
 * Drives a profile screen. On attach it wires the view's action stream, shows the locally stored
 * name at once, then fetches fresh user info from AuthService. Save actions send an edit request.
 * Load and retry actions close the view, and retry first clears the stored token. Network work
 * runs on the io scheduler, results are delivered on the ui scheduler, and every subscription is
 * added to the base presenter's disposables.
 */
package app.presenter.profile;

import app.base.BasePresenter;
import app.di.SchedulerProvider;
import app.eta2.AuthService;
import app.login.LoginAction;

import com.zenravik.tehranbus.common.data.prefs.SharedModel;

import io.reactivex.Observable;
import io.reactivex.rxkotlin.DisposableKt;

import kotlin.text.StringsKt;

public final class UserInfoPresenter extends BasePresenter<UserInfoPresenter.UserInfoView> {
    private final AuthService authService;
    private final SharedModel sharedModel;
    private final SchedulerProvider scheduler;

    public UserInfoPresenter(
            AuthService authService,
            SharedModel sharedModel,
            SchedulerProvider scheduler
    ) {
        this.authService = authService;
        this.sharedModel = sharedModel;
        this.scheduler = scheduler;
    }

    public void onViewAttached(UserInfoView view) {
        super.attachView(view);

        DisposableKt.plusAssign(getDisposables(), view.getActions()
                .subscribe(action -> {
                    if (action instanceof LoginAction.SaveProfileButtonClicked) {
                        editUserInfo(((LoginAction.SaveProfileButtonClicked) action).getFirstname(),
                                ((LoginAction.SaveProfileButtonClicked) action).getLastname());
                    } else if (action.equals(LoginAction.LoadClicked.INSTANCE)
                            || action.equals(LoginAction.RetryClicked.INSTANCE)) {
                        // Retry differs from load only by clearing the token before closing.
                        if (action.equals(LoginAction.RetryClicked.INSTANCE))
                            authService.clearToken();
                        view.close();
                    }
                }));

        // Stored names fill the fields immediately; loadUserInfo later replaces them with server
        // values when the fetch succeeds.
        view.showUserName(sharedModel.getFirstName(), sharedModel.getLastName());

        loadUserInfo();
    }

    private void loadUserInfo() {
        getView().showLoading();
        DisposableKt.plusAssign(getDisposables(), authService.fetchUserInfo()
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.ui())
                .subscribe(response -> {
                    // A non-2xx status is not an Rx error here, so it is checked explicitly and
                    // reported as showError(null), while transport failures reach the error lambda
                    // with their Throwable.
                    if (response.isSuccessful()) {
                        getView().hideLoading();
                        // Server names are trimmed before display, so " abc " shows as "abc".
                        getView().showUserName(
                                StringsKt.trim(response.body().getFirstName()).toString(),
                                StringsKt.trim(response.body().getLastName()).toString()
                        );
                    } else {
                        getView().showError(null);
                    }
                }, error -> {
                    getView().showError(error);
                }));
    }

    private void editUserInfo(String firstname, String lastname) {
        getView().showLoading();
        DisposableKt.plusAssign(getDisposables(), authService.editUserInfo(firstname, lastname)
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.ui())
                .subscribe(response -> {
                    // Uses the same success and error handling as loadUserInfo, and adds a success
                    // notice after the updated names are shown.
                    if (response.isSuccessful()) {
                        getView().hideLoading();
                        getView().showUserName(
                                StringsKt.trim(response.body().getFirstName()).toString(),
                                StringsKt.trim(response.body().getLastName()).toString()
                        );
                        getView().showEditSuccess();
                    } else {
                        getView().showError(null);
                    }
                }, error -> {
                    getView().showError(error);
                }));
    }

    /**
     * The presenter calls these methods on the screen; getActions supplies the user events handled
     * in onViewAttached.
     */
    public interface UserInfoView extends BasePresenter.BaseView {
        void showLoading();

        void hideLoading();

        void showError(Throwable error);

        void showUserName(String firstname, String lastname);

        void showEditSuccess();

        void close();

        Observable<LoginAction> getActions();
    }
}
