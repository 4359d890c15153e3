/*
 * Launcher activity that acts as the view for MainPresenter and does what the presenter asks.
 * onCreate sets the layout and binds this view, and onDestroy detaches it. The presenter itself is
 * fetched from Koin on first use. Through the view methods the presenter reads the screen-size
 * flags, shows errors and asks for update confirmations. The answers come back as Observables of
 * dialog button clicks. The presenter can then open the store link or move on to the main or intro
 * screen.
 */
package com.zenravik.tehranbus.splash;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.startup.MainPresenter;
import app.startup.Utils;
import app.ui.AppUtils;

import com.neda.buseta.R;
import com.zenravik.tehranbus.common.view.dialog.MessageDialog;
import com.zenravik.tehranbus.common.view.dialog.MessageDialogAction;
import com.zenravik.tehranbus.dashboard.MainActivity;
import com.zenravik.tehranbus.intro.IntroActivity;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;

/**
 * The launcher. MainPresenter runs the startup steps and then opens the sync screen or the main
 * screen through this view.
 */
public final class SplashActivity extends AppCompatActivity implements MainPresenter.SplashView {

    /**
     * Gives other screens getSplashIntent to build an intent that opens this activity.
     */
    public static final Companion Companion = new Companion();

    /**
     * A PublishSubject, so a subscriber to actions() gets only the items emitted after it
     * subscribes.
     */
    private final PublishSubject<Utils> actions = PublishSubject.create();
    /**
     * Resolved once and under a lock, at the first getValue call in onCreate, so Koin must already
     * be running by then.
     */
    private final Lazy<MainPresenter> presenter = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> {
        ComponentCallbacks componentCallbacks = SplashActivity.this;
        // Asks Koin for MainPresenter with no qualifier and no parameters.
        return (MainPresenter) ComponentCallbackExtKt.getKoin(componentCallbacks).get(Reflection.getOrCreateKotlinClass(MainPresenter.class), null, null);
    });

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        // The layout is set first, so the view already exists when the presenter starts working
        // through it.
        presenter.getValue().bindView(this);
    }

    @Override
    protected void onDestroy() {
        // Detaches before super.onDestroy, so the presenter stops calling into an activity that is
        // being torn down.
        presenter.getValue().detachView();
        super.onDestroy();
    }

    @Override
    public Observable<Utils> actions() {
        return actions;
    }

    @Override
    public void showMainScreen() {
        MainActivity.Companion.start(this);
    }

    @Override
    public void showSyncScreen() {
        startActivity(new Intent(this, IntroActivity.class));
    }

    @Override
    public boolean isTablet() {
        // Compares the smallest width in dp with 600; for example, a phone at 411 dp gives false.
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    public boolean isWideScreen() {
        // Any device at 720 dp or more is also counted by isTablet, since 720 is above 600.
        return getResources().getConfiguration().smallestScreenWidthDp >= 720;
    }

    @Override
    public void showError(Throwable throwable) {
        // String.valueOf turns a missing message into the text "null" instead of passing null to
        // the toast.
        Toast.makeText(this, String.valueOf(throwable.getMessage()), Toast.LENGTH_LONG).show();
    }

    @Override
    public Observable<MessageDialogAction> confirmForceUpdate(String message) {
        // Only the negative button differs from the optional-update dialog: here it uses the
        // start_exit string.
        return showUpdateDialog(message, getString(R.string.start_exit));
    }

    @Override
    public Observable<MessageDialogAction> confirmOptionalUpdate(String message) {
        return showUpdateDialog(message, getString(R.string.start_later));
    }

    @Override
    public void openStoreLink(String lastAndroidAppLinkGooglePlay) {
        // The link goes through AppUtils.createBrowseIntent and is opened as a new activity.
        startActivity(AppUtils.INSTANCE.createBrowseIntent(lastAndroidAppLinkGooglePlay));
    }

    /**
     * Not cancelable: only the two buttons answer, so the startup chain never waits on a dismissed
     * dialog.
     */
    private Observable<MessageDialogAction> showUpdateDialog(String message, String negativeButton) {
        // The positive button uses the start_update string for both kinds of update dialog.
        MessageDialog dialog = MessageDialog.createInstance(message, getString(R.string.start_update), negativeButton,
                false, null, false, false);
        dialog.show(getSupportFragmentManager(), "MessageDialog");
        // Returns the dialog's own stream of button actions, which the presenter subscribes to.
        return dialog.observe();
    }

    public static final class Companion {
        private Companion() {
        }

        public Intent getSplashIntent(Context context) {
            return new Intent(context, SplashActivity.class);
        }
    }
}
