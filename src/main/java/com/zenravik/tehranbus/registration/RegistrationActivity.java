/*
 * Runs a phone-number entry screen: typing a number and tapping send, or tapping later, becomes a
 * LoginAction on a PublishSubject that the LoginPresenter reads through getActions. The presenter
 * comes lazily from Koin through PresenterProvider and calls back into LoginView methods. Those
 * methods show or hide a lazily built LoadingDialog, show alerts, finish the screen, or open
 * MainActivity or VerificationActivity. Launcher writes an isFromMain flag into the intent, and
 * isVerified reads it back. The button subscriptions and the number field's length watcher share
 * one CompositeDisposable, which onDestroy disposes before detaching the presenter.
 */
package com.zenravik.tehranbus.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.jakewharton.rxbinding2.internal.AnyToUnit;
import com.jakewharton.rxbinding2.view.RxView;
import com.neda.buseta.R;
import com.zenravik.tehranbus.common.view.JustifyTextView;
import com.zenravik.tehranbus.dashboard.MainActivity;
import com.zenravik.tehranbus.registration.verifycode.VerificationActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;
import io.reactivex.subjects.PublishSubject;

import app.extension.AlertUtils;
import app.extension.CommonExtensionsKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import app.login.LoginAction;
import app.login.LoginPresenter;

import app.ui.LoadingDialog;

public final class RegistrationActivity extends AppCompatActivity implements LoginPresenter.LoginView {
    /**
     * A PublishSubject keeps no history, so taps made while nothing is subscribed are dropped.
     */
    private final PublishSubject<LoginAction> actions;
    private final CompositeDisposable disposables;

    /**
     * Resolved from Koin on the first getPresenter call, which first happens in onCreate.
     */
    private final Lazy presenter;
    /**
     * Maps a view id to its found view; filled by findCachedView and never cleared.
     */
    public Map<Integer, View> viewCache;

    private final Lazy controller;
    public static final Launcher launcher = new Launcher((DefaultConstructorMarker) null);

    public RegistrationActivity() {
        this.viewCache = new LinkedHashMap();
        PublishSubject<LoginAction> subject = PublishSubject.create();
        this.actions = subject;
        this.disposables = new CompositeDisposable();
        this.presenter = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new PresenterProvider(this, null, null));
        // Lazily creates the loading dialog bound to this activity
        final class HelperProvider extends Lambda<LoadingDialog> implements Function0<LoadingDialog> {
            HelperProvider() {
                super(0);
            }

            @Override
            public final LoadingDialog invoke() {
                return new LoadingDialog(RegistrationActivity.this);
            }
        }
        this.controller = LazyKt.lazy(new HelperProvider());
    }

    private final LoadingDialog getController() {
        return (LoadingDialog) this.controller.getValue();
    }

    private final LoginPresenter getPresenter() {
        return (LoginPresenter) this.presenter.getValue();
    }

    private static final void onLaterClicked$lambda$2(RegistrationActivity registrationActivity, Unit unit) {
        // Taps on the later button reach the presenter as CancelClicked.
        registrationActivity.actions.onNext(LoginAction.CancelClicked.INSTANCE);
    }

    private static final void onSendClicked$lambda$1(RegistrationActivity registrationActivity, Unit unit) {
        // String.valueOf gives "null" for a null Editable, so the action always carries a string.
        registrationActivity.actions.onNext(new LoginAction.SendButtonClicked(String.valueOf(((AppCompatEditText) registrationActivity.findCachedView(R.id.mobileNumberEditText)).getText())));
    }

    @Override
    public void clearFocus() {
        // Opens the main screen through MainActivity's companion; this activity is not finished
        // here.
        MainActivity.Companion.start(this);
    }

    @Override
    public void hideLoading() {
        // Mask 1 leaves hideProgress's first optional argument at its default.
        LoadingDialog.hideProgress$default(getController(), null, 1, null);
    }

    @Override
    public boolean isVerified() {
        // The literal must match Launcher.EXTRA_IS_FROM_MAIN, which createIntent writes; a missing
        // extra reads as false.
        return getIntent().getBooleanExtra("isFromMain", false);
    }

    @Override
    public void navigateHome() {
        finish();
        // Applies the same transition pair that Launcher.start uses when opening the screen.
        overridePendingTransition(17432576, 17432577);
    }

    @Override
    public void setFormEnabled(boolean enabled) {
        // Opens VerificationActivity and passes the flag on unchanged.
        VerificationActivity.Companion.start(this, enabled);
    }

    @Override
    public void showInvalidPhone() {
        AlertUtils.showMessage(this, R.string.complete_mobile_number);
    }

    @Override
    public void showLoading() {
        getController().showProgress();
    }

    @Override
    public PublishSubject<LoginAction> getActions() {
        return this.actions;
    }

    @Override
    public void showError(Throwable error) {
        String errorText;
        // Falls back to "Error" both when error is null and when getErrorText returns null;
        // otherwise the assignment inside the condition leaves the real text in errorText.
        if (error == null || (errorText = CommonExtensionsKt.getErrorText(error)) == null) {
            errorText = "Error";
        }
        AlertUtils.showMessageText(this, errorText);
    }

    // Looks up a view by id and caches it for later calls
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        // Null results are not cached, so a missing id is looked up again on every call.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                map.put(Integer.valueOf(id), view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set first; the three calls after it set the welcome text
        // right-aligned, vertically centred and justified.
        setContentView(R.layout.activity_registration);
        ((JustifyTextView) findCachedView(R.id.welcomeTextView)).setTextAlign(Paint.Align.RIGHT);
        ((JustifyTextView) findCachedView(R.id.welcomeTextView)).setGravity(Gravity.CENTER_VERTICAL);
        ((JustifyTextView) findCachedView(R.id.welcomeTextView)).setJustifiedText(getString(R.string.welcome_to_app), true);
        CompositeDisposable compositeDisposable = this.disposables;
        AppCompatButton appCompatButton = (AppCompatButton) findCachedView(R.id.sendButton);
        Observable<Unit> sendClicks = RxView.clicks(appCompatButton).map(AnyToUnit.INSTANCE);
        Disposable sendSubscription = sendClicks.subscribe((Consumer<Unit>) unit -> onSendClicked$lambda$1(this, unit));
        // Kept in disposables so onDestroy removes this click listener.
        DisposableKt.plusAssign(compositeDisposable, sendSubscription);
        CompositeDisposable compositeDisposable2 = this.disposables;
        AppCompatButton appCompatButton2 = (AppCompatButton) findCachedView(R.id.laterButton);
        Observable<Unit> laterClicks = RxView.clicks(appCompatButton2).map(AnyToUnit.INSTANCE);
        Disposable laterSubscription = laterClicks.subscribe((Consumer<Unit>) unit -> onLaterClicked$lambda$2(this, unit));
        DisposableKt.plusAssign(compositeDisposable2, laterSubscription);
        CompositeDisposable compositeDisposable3 = this.disposables;
        AppCompatEditText appCompatEditText = (AppCompatEditText) findCachedView(R.id.mobileNumberEditText);
        // The disposable that observeTextLength returns for the mobile field, given 11, joins the
        // others so it ends in onDestroy.
        DisposableKt.plusAssign(compositeDisposable3, AlertUtils.observeTextLength(this, appCompatEditText, 11));
        // Attach comes last, once both buttons and the field watcher are wired.
        getPresenter().attach(this);
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops new taps reaching actions before the presenter is detached.
        this.disposables.dispose();
        getPresenter().detach();
        super.onDestroy();
    }

    public static final class Launcher {

        /**
         * Shared with the literal in isVerified; both must change together.
         */
        public static final String EXTRA_IS_FROM_MAIN = "isFromMain";

        private Launcher() {
        }

        private final Intent createIntent(Context context, boolean isFromMain) {
            Intent intent = new Intent(context, RegistrationActivity.class);
            // Always written, so the extra is present even when it is false.
            intent.putExtra(EXTRA_IS_FROM_MAIN, isFromMain);
            return intent;
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        // Default-argument bridge: isFromMain falls back to false when its mask bit is set
        public static void startDefault(Launcher launcher, Context context, boolean isFromMain, int mask, Object obj) {
            // Example: startDefault(launcher, ctx, true, 2, null) starts with false, while mask 0
            // keeps true.
            if ((mask & 2) != 0) {
                isFromMain = false;
            }
            launcher.start(context, isFromMain);
        }

        public final void start(Context context, boolean isFromMain) {
            // context must be an Activity: the screen is started first, and the cast for the
            // transition throws afterwards if it is not.
            context.startActivity(createIntent(context, isFromMain));
            ((Activity) context).overridePendingTransition(17432576, 17432577);
        }
    }
}
