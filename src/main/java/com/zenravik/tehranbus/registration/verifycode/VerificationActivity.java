/*
 * Runs the SMS-code verification screen. Submit, change-number and resend taps go to a
 * VerificationPresenter as LoginAction events, and the screen renders what the presenter asks for:
 * the sent-to message, a resend countdown, the resend link's enabled state, progress, errors and
 * the registered dialog. It also opens the registration or main screen on request. The isFromMain
 * extra, written by Companion.start, is read back through isFromMain for the presenter. onCreate
 * puts the click streams and a text-length observer from AlertUtils into one CompositeDisposable
 * before attaching the presenter, and onDestroy disposes them and then detaches.
 */
package com.zenravik.tehranbus.registration.verifycode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.zenravik.tehranbus.dashboard.MainActivity;
import com.zenravik.tehranbus.registration.RegistrationActivity;
import com.jakewharton.rxbinding2.internal.AnyToUnit;
import com.jakewharton.rxbinding2.view.RxView;
import com.neda.buseta.R;

import com.zenravik.tehranbus.common.view.dialog.MessageDialog;
import com.zenravik.tehranbus.common.view.dialog.MessageDialogAction;

import app.extension.AlertUtils;
import app.extension.CommonExtensionsKt;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.login.LoginAction;

import app.ui.LoadingDialog;

import verification.VerificationPresenter;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * Acts as the VerificationView: actions leave through getActions, and the presenter drives the
 * screen through the other overrides.
 */
public final class VerificationActivity extends AppCompatActivity implements VerificationPresenter.VerificationView {

    public static final Companion Companion = new Companion();
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    /**
     * Subscribers receive only actions emitted after they subscribe; nothing is replayed.
     */
    private final PublishSubject<LoginAction> actions;
    private final Lazy presenter$delegate;
    private final Lazy loader$delegate;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public VerificationActivity() {
        Lazy lazy;
        Lazy lazy2;
        // Synchronized lazy: PresenterProvider runs once, on the first getPresenter call, which
        // onCreate makes.
        lazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new PresenterProvider(this, null, null));
        this.presenter$delegate = lazy;
        PublishSubject<LoginAction> subject = PublishSubject.create();
        this.actions = subject;
        // The dialog is built on the first getLoader call, with this activity as its context.
        lazy2 = LazyKt.lazy(new Function0<LoadingDialog>() {
            @Override
            public final LoadingDialog invoke() {
                return new LoadingDialog(VerificationActivity.this);
            }
        });
        this.loader$delegate = lazy2;
    }

    @Override
    public boolean isFromMain() {
        // Returns false when the extra is absent, for example when the activity is started without
        // Companion.start.
        return getIntent().getBooleanExtra("isFromMain", false);
    }

    @Override
    public PublishSubject<LoginAction> getActions() {
        return this.actions;
    }

    private final VerificationPresenter getPresenter() {
        return (VerificationPresenter) this.presenter$delegate.getValue();
    }

    private final LoadingDialog getLoader() {
        return (LoadingDialog) this.loader$delegate.getValue();
    }

    @Override
    public void close() {
        finish();
        // Applies a fade to the finish, matching the fade used when the screen is started.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void disableResend() {
        AppCompatTextView sendCodeAgainButton = (AppCompatTextView) _$_findCachedViewById(R.id.sendCodeAgainButton);
        // A disabled view does not fire its click listener, so no StartClicked is emitted until
        // enableResend runs.
        sendCodeAgainButton.setEnabled(false);
    }

    @Override
    public void enableResend() {
        AppCompatTextView sendCodeAgainButton = (AppCompatTextView) _$_findCachedViewById(R.id.sendCodeAgainButton);
        sendCodeAgainButton.setEnabled(true);
    }

    @Override
    public void showError(Throwable error) {
        LoadingDialog.showError$default(getLoader(), error, null, 2, null);
    }

    @Override
    public BehaviorSubject<MessageDialogAction> showRegisteredDialog() {
        String string = getString(R.string.thanks_for_register);
        // Every argument after the button text is left at its default.
        MessageDialog instance = MessageDialog.createInstance(string, getString(R.string.i_got_it));
        instance.show(getSupportFragmentManager(), "MessageDialog");
        // Not cancelable, so the dialog ends only through its button. The caller reacts through
        // the subject that observe returns.
        instance.setCancelable(false);
        return instance.observe();
    }

    @Override
    public void hideLoading() {
        LoadingDialog.hideProgress$default(getLoader(), null, 1, null);
    }

    @Override
    public void openRegistration(boolean isFromMain) {
        // The same origin flag is passed on to the registration screen.
        RegistrationActivity.launcher.start(this, isFromMain);
    }

    @Override
    public void openMain() {
        MainActivity.Companion.start(this);
    }

    @Override
    public void onNothing() {
    }

    @Override
    public void showResendCountdown(int count) {
        // Zero clears the label. Any other count is shown in parentheses: 12 becomes "(12)" and
        // then goes through replaceDigitsWithPersian. A negative count would show as "(-3)".
        if (count == 0) {
            AppCompatTextView countDown = (AppCompatTextView) _$_findCachedViewById(R.id.countDown);
            countDown.setText("");
            return;
        }
        AppCompatTextView countDown2 = (AppCompatTextView) _$_findCachedViewById(R.id.countDown);
        String text = "(" + count + ")";
        countDown2.setText(CommonExtensionsKt.replaceDigitsWithPersian(text));
    }

    @Override
    public void showInsertCodeError() {
        AlertUtils.showMessage(this, R.string.insert_verification_code);
    }

    private final void onSendClicked(Unit unit) {
        PublishSubject<LoginAction> actionSubject = this.actions;
        AppCompatEditText smsCodeEditText = (AppCompatEditText) _$_findCachedViewById(R.id.smsCodeEditText);
        // The code is sent exactly as typed, and no check happens here, so an empty field sends an
        // empty string.
        actionSubject.onNext(new LoginAction.SendButtonClicked(String.valueOf(smsCodeEditText.getText())));
    }

    private final void onChangeNumberClicked(Unit unit) {
        // The change-number link emits BackClicked.
        this.actions.onNext(LoginAction.BackClicked.INSTANCE);
    }

    private final void onSendAgainClicked(Unit unit) {
        // The resend link emits StartClicked.
        this.actions.onNext(LoginAction.StartClicked.INSTANCE);
    }

    @Override
    public void showSentTo(String mobileNumber) {
        AppCompatTextView message = (AppCompatTextView) _$_findCachedViewById(R.id.message);
        // The mobile number fills the string's format argument. Every digit in the result, the
        // number's included, then goes through replaceDigitsWithPersian.
        message.setText(CommonExtensionsKt.replaceDigitsWithPersian(getString(R.string.we_have_sent_sms_for_you, mobileNumber)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        CompositeDisposable compositeDisposable = this.disposables;
        AppCompatButton sendButton = (AppCompatButton) _$_findCachedViewById(R.id.sendButton);
        Observable<Unit> map = RxView.clicks(sendButton).map(AnyToUnit.INSTANCE);
        DisposableKt.plusAssign(compositeDisposable, map.subscribe((Consumer<Unit>) unit -> onSendClicked(unit)));
        CompositeDisposable compositeDisposable2 = this.disposables;
        AppCompatTextView changeNumberButton = (AppCompatTextView) _$_findCachedViewById(R.id.changeNumberButton);
        Observable<Unit> map2 = RxView.clicks(changeNumberButton).map(AnyToUnit.INSTANCE);
        DisposableKt.plusAssign(compositeDisposable2, map2.subscribe((Consumer<Unit>) unit -> onChangeNumberClicked(unit)));
        CompositeDisposable compositeDisposable3 = this.disposables;
        AppCompatTextView sendCodeAgainButton = (AppCompatTextView) _$_findCachedViewById(R.id.sendCodeAgainButton);
        Observable<Unit> map3 = RxView.clicks(sendCodeAgainButton).map(AnyToUnit.INSTANCE);
        DisposableKt.plusAssign(compositeDisposable3, map3.subscribe((Consumer<Unit>) unit -> onSendAgainClicked(unit)));
        CompositeDisposable compositeDisposable4 = this.disposables;
        AppCompatEditText smsCodeEditText = (AppCompatEditText) _$_findCachedViewById(R.id.smsCodeEditText);
        // The subscription returned by AlertUtils is kept with the click streams, so onDestroy
        // ends it too.
        DisposableKt.plusAssign(compositeDisposable4, AlertUtils.observeTextLength(this, smsCodeEditText, 5));
        // Attached last, so presenter calls such as showSentTo find the inflated views.
        getPresenter().attach(this);
    }

    @Override
    public void showLoading() {
        getLoader().showProgress();
    }

    @Override
    public void showProgressOverlay() {
        // Shows the loader's success state; mask 1 leaves its single optional argument at its
        // default.
        LoadingDialog.showSuccess$default(getLoader(), null, 1, null);
    }

    @Override
    protected void onDestroy() {
        // Disposing before detaching stops click handlers from pushing actions while the presenter
        // lets go of the view.
        this.disposables.dispose();
        getPresenter().detach();
        super.onDestroy();
    }

    // Looks the view up once and keeps it for later calls; missing views are not cached.
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> map = this._$_findViewCache;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                return null;
            }
            map.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        private final Intent createIntent(Context context, boolean isFromMain) {
            Intent intent = new Intent(context, VerificationActivity.class);
            // The key must match the one isFromMain reads, or the flag silently falls back to
            // false.
            intent.putExtra("isFromMain", isFromMain);
            return intent;
        }

        public final void start(Context context, boolean isFromMain) {
            // The context must be an Activity, or the cast below throws ClassCastException after
            // the new activity has already been launched.
            context.startActivity(createIntent(context, isFromMain));
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
