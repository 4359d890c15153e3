/*
 * Shows the user's profile form, forwards its button presses to a UserInfoPresenter as LoginAction
 * events, and carries out the presenter's requests to fill the name fields, show progress, errors
 * or a saved message, and close. The presenter is fetched from Koin on first use, and the loading
 * dialog is also built on first use. onCreate wires three click streams into one
 * CompositeDisposable and only then attaches the presenter. onDestroy disposes those streams
 * before detaching, so no further clicks are pushed into the action subject once the presenter
 * lets go of the view.
 */
package com.zenravik.tehranbus.registration.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.jakewharton.rxbinding2.internal.AnyToUnit;
import com.jakewharton.rxbinding2.view.RxView;
import com.neda.buseta.R;

import com.zenravik.tehranbus.common.view.dialog.MessageDialog;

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

import app.presenter.profile.UserInfoPresenter;

import io.reactivex.subjects.PublishSubject;

/**
 * Acts as the UserInfoView: the presenter reads input through getActions and drives the screen
 * through the show, hide and close overrides.
 */
public final class ProfileActivity extends AppCompatActivity implements UserInfoPresenter.UserInfoView {
    public static final Companion Companion = new Companion();
    /**
     * Keyed by view id and filled only by _$_findCachedViewById.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();
    /**
     * Carries every user action to the presenter. A PublishSubject delivers only items emitted
     * after a subscriber joins and replays nothing.
     */
    private final PublishSubject<LoginAction> actions;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Lazy loader$delegate;
    private final Lazy presenter$delegate;

    public ProfileActivity() {
        Lazy lazy;
        Lazy lazy2;
        // SYNCHRONIZED means only one thread runs PresenterProvider. The two nulls ask Koin for
        // the unqualified definition with no parameters.
        lazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new PresenterProvider(this, null, null));
        this.presenter$delegate = lazy;
        PublishSubject<LoginAction> subject = PublishSubject.create();
        this.actions = subject;
        // Kotlin's single-argument lazy is also synchronized. The dialog is not created until the
        // first getLoader call.
        lazy2 = LazyKt.lazy(new Function0<LoadingDialog>() {
            @Override
            public final LoadingDialog invoke() {
                return new LoadingDialog(ProfileActivity.this);
            }
        });
        this.loader$delegate = lazy2;
    }

    @Override
    public PublishSubject<LoginAction> getActions() {
        return this.actions;
    }

    private final UserInfoPresenter getPresenter() {
        return (UserInfoPresenter) this.presenter$delegate.getValue();
    }

    private final LoadingDialog getLoader() {
        return (LoadingDialog) this.loader$delegate.getValue();
    }

    @Override
    public void showEditSuccess() {
        String string = getString(R.string.your_data_saved_successfully);
        // Every argument after the button text is left at its default.
        MessageDialog instance = MessageDialog.createInstance(string, getString(R.string.close));
        instance.show(getSupportFragmentManager(), "MessageDialog");
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showError(Throwable error) {
        // The mask 2 marks the argument after the error as defaulted, so only the error is
        // supplied.
        LoadingDialog.showError$default(getLoader(), error, null, 2, null);
    }

    @Override
    public void showLoading() {
        getLoader().showProgress();
    }

    @Override
    public void hideLoading() {
        // Mask 1 leaves the single optional argument at its default.
        LoadingDialog.hideProgress$default(getLoader(), null, 1, null);
    }

    private final void onBackClicked(Unit unit) {
        // The back arrow emits LoadClicked, and the presenter decides what that means.
        this.actions.onNext(LoginAction.LoadClicked.INSTANCE);
    }

    private final void onSendClicked(Unit unit) {
        PublishSubject<LoginAction> actionSubject = this.actions;
        // Both fields are read at click time. String.valueOf turns a null Editable into the text
        // "null".
        AppCompatEditText profileNameEditText = (AppCompatEditText) _$_findCachedViewById(R.id.firstName);
        String valueOf = String.valueOf(profileNameEditText.getText());
        AppCompatEditText profileFamilyEditText = (AppCompatEditText) _$_findCachedViewById(R.id.lastname);
        actionSubject.onNext(new LoginAction.SaveProfileButtonClicked(valueOf, String.valueOf(profileFamilyEditText.getText())));
    }

    private final void onLogoLongClicked(Unit unit) {
        // A long press on the logo emits RetryClicked.
        this.actions.onNext(LoginAction.RetryClicked.INSTANCE);
    }

    @Override
    public void showUserName(String firstName, String lastName) {
        AppCompatEditText firstNameText = (AppCompatEditText) _$_findCachedViewById(R.id.firstName);
        firstNameText.setText(firstName);
        AppCompatEditText lastNameText = (AppCompatEditText) _$_findCachedViewById(R.id.lastname);
        lastNameText.setText(lastName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        CompositeDisposable compositeDisposable = this.disposables;
        AppCompatImageView backButton = (AppCompatImageView) _$_findCachedViewById(R.id.backButton);
        // AnyToUnit maps each click to Unit, so all three handlers take the same Unit argument.
        Observable<Unit> map = RxView.clicks(backButton).map(AnyToUnit.INSTANCE);
        DisposableKt.plusAssign(compositeDisposable, map.subscribe((Consumer<Unit>) unit -> onBackClicked(unit)));
        CompositeDisposable compositeDisposable2 = this.disposables;
        AppCompatButton sendButton = (AppCompatButton) _$_findCachedViewById(R.id.sendButton);
        Observable<Unit> map2 = RxView.clicks(sendButton).map(AnyToUnit.INSTANCE);
        DisposableKt.plusAssign(compositeDisposable2, map2.subscribe((Consumer<Unit>) unit -> onSendClicked(unit)));
        CompositeDisposable compositeDisposable3 = this.disposables;
        ImageView logo = (ImageView) _$_findCachedViewById(R.id.logo);
        Observable<Unit> map3 = RxView.longClicks(logo).map(AnyToUnit.INSTANCE);
        DisposableKt.plusAssign(compositeDisposable3, map3.subscribe((Consumer<Unit>) unit -> onLogoLongClicked(unit)));
        // Attached last, once the layout is set and the clicks are wired, so presenter calls such
        // as showUserName find the inflated views.
        getPresenter().onViewAttached(this);
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops the click handlers before the presenter detaches. A disposed
        // CompositeDisposable also disposes anything added to it later.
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

        private final Intent createIntent(Context context) {
            return new Intent(context, ProfileActivity.class);
        }

        public final void start(Context context) {
            // The context must be an Activity. Otherwise the cast below throws ClassCastException
            // after the activity has already been started.
            context.startActivity(createIntent(context));
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
