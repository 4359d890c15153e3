/*
 * Drives the login screen from the view's action stream. attach registers the view and subscribes
 * to getActions; SendButtonClicked starts a verification-code request, CancelClicked navigates
 * home, and every other action is ignored. A request rejects input shorter than 11 characters.
 * Otherwise it shows loading, sends the normalized number to AuthService and handles the outcome
 * on the UI scheduler, where success and error both hide loading first. Every subscription is
 * added to the base presenter's CompositeDisposable.
 */
package app.login;

import app.base.BasePresenter;
import app.di.SchedulerProvider;
import app.eta2.AuthService;
import app.extension.CommonExtensionsKt;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.rxkotlin.DisposableKt;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Response;

/** Handles the Login business logic */
public final class LoginPresenter extends BasePresenter<LoginPresenter.LoginView> {

    private final AuthService authService;
    private final SchedulerProvider scheduler;


    public LoginPresenter(AuthService authService, SchedulerProvider scheduler) {
        Intrinsics.checkNotNullParameter(authService, "authService");
        Intrinsics.checkNotNullParameter(scheduler, "scheduler");
        this.authService = authService;
        this.scheduler = scheduler;
    }

    public void attach(LoginView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // attachView runs before subscribing, so the view is attached before the first action is
        // handled.
        super.attachView(view);
        CompositeDisposable disposables = getDisposables();
        final LoginPresenter presenter = this;
        Disposable disposable = view.getActions().subscribe(action -> onAction(presenter, view, action));
        // The quoted text only labels the exception thrown if subscribe returned null.
        Intrinsics.checkNotNullExpressionValue(disposable, "view.actions()\n         \u2026      }\n                }");
        // Adding to the composite ties this subscription's lifetime to the presenter's; each
        // attach adds another, so attaching twice handles each action twice.
        DisposableKt.plusAssign(disposables, disposable);
    }

    private static void onAction(LoginPresenter presenter, LoginView view, LoginAction action) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(view, "$view");
        if (action instanceof LoginAction.SendButtonClicked) {
            presenter.requestVerification(((LoginAction.SendButtonClicked) action).getInputValue());
            return;
        }

        if (Intrinsics.areEqual(action, LoginAction.CancelClicked.INSTANCE)) {
            // Focus is cleared only for an unverified view; navigation home happens either way.
            if (!view.isVerified()) {
                view.clearFocus();
            }
            view.navigateHome();
        }
    }

    private void requestVerification(String phoneNumber) {
        // Checked on the raw input before normalization, counting every character: "0912345678"
        // (10) is rejected with no request made, while "09123456789" (11) goes on.
        if (phoneNumber.length() < 11) {
            getView().showInvalidPhone();
            return;
        }

        getView().showLoading();
        CompositeDisposable disposables = getDisposables();
        final LoginPresenter presenter = this;

        // observeOn(scheduler.ui()) moves both callbacks to the UI scheduler, so the view methods
        // they call run there.
        Disposable disposable = authService.requestVerificationCode(CommonExtensionsKt.NormalizePhoneNumber(phoneNumber)).
                observeOn(scheduler.ui()).subscribe(it -> {
                    LoginPresenter.onVerificationSuccess(presenter, it);
                },
                it -> {
                    LoginPresenter.onVerificationError(presenter, it);
                });


        Intrinsics.checkNotNullExpressionValue(disposable, "authService.verification\u2026or(it)\n                })");
        DisposableKt.plusAssign(disposables, disposable);
    }

    private static void onVerificationSuccess(LoginPresenter presenter, Response<Object> response) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.getView().hideLoading();
        // A response that is not successful still hides loading and shows a generic "Error".
        if (response.isSuccessful()) {
            // The form is enabled exactly when the view reports itself verified, and then the
            // screen navigates home.
            presenter.getView().setFormEnabled(presenter.getView().isVerified());
            presenter.getView().navigateHome();
        }
        else {
            presenter.getView().showError(new Throwable("Error"));
        }
    }

    private static void onVerificationError(LoginPresenter presenter, Throwable error) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        // Loading is hidden before the error is shown, as on the success path.
        presenter.getView().hideLoading();
        presenter.getView().showError(error);
    }

    public interface LoginView extends BasePresenter.BaseView {
        void clearFocus();
        void showInvalidPhone();
        void showError(Throwable error);
        void showLoading();
        void hideLoading();
        boolean isVerified();

        void setFormEnabled(boolean enabled);

        void navigateHome();

        Observable<LoginAction> getActions();

    }

}
