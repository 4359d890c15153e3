/*
 * Shows the about screen and turns its clicks into events for an AboutPresenter. The back button,
 * the privacy-policy text and the system back key all push events into one PublishSubject, which
 * getEvents exposes. The presenter is resolved lazily from Koin, attached at the end of onCreate
 * and detached in onDestroy. It drives the screen back through openPrivacyPolicy and closeScreen.
 * Click subscriptions live in a CompositeDisposable that is disposed on destroy.
 */
package com.zenravik.tehranbus.about;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import aboutpresenter.AboutEvent;
import aboutpresenter.AboutPresenter;

import com.jakewharton.rxbinding2.internal.AnyToUnit;
import com.jakewharton.rxbinding2.view.RxView;
import com.neda.buseta.R;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.rxkotlin.DisposableKt;
import io.reactivex.subjects.PublishSubject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

import app.ui.AppUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AboutActivity extends AppCompatActivity implements AboutPresenter.View {
    /**
     * Static entry point that callers use to open this screen with a fade transition.
     */
    public static final AboutLauncher Companion = new AboutLauncher(null);
    private final CompositeDisposable disposables;
    /**
     * A PublishSubject replays nothing, so events sent before anything subscribes to getEvents are
     * dropped.
     */
    private final PublishSubject<AboutEvent> events;
    /**
     * Resolved from Koin on the first getPresenter call, which happens in onCreate; SYNCHRONIZED
     * lets only one thread create it.
     */
    private final Lazy presenter$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new AboutPresenterProvider(this, null, null));
    /**
     * Maps view ids to the views already found by findViewCached.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public static final class AboutLauncher {
        private AboutLauncher() {
        }

        public AboutLauncher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The context must be an Activity: otherwise the cast for overridePendingTransition throws
         * ClassCastException, after the activity has already been started.
         */
        public final void start(Context context) {
            context.startActivity(createIntent(context));
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        public final Intent createIntent(Context context) {
            return new Intent(context, AboutActivity.class);
        }
    }

    public AboutActivity() {
        PublishSubject<AboutEvent> subject = PublishSubject.create();
        this.events = subject;
        this.disposables = new CompositeDisposable();
    }

    private final AboutPresenter getPresenter() {
        return (AboutPresenter) this.presenter$delegate.getValue();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the key does not finish the activity itself; it only emits Back,
        // the same event the back button sends.
        this.events.onNext(AboutEvent.Back.INSTANCE);
    }

    @Override
    public void openPrivacyPolicy() {
        startActivity(AppUtils.createBrowseIntent("http://www.busapp.example/mobile/privacypolicy.html"));
    }

    @Override
    public void closeScreen() {
        finish();
        // Applied right after finish so the exit uses the same fade that start applies on entry.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        CompositeDisposable compositeDisposable = this.disposables;
        // Each click is mapped to Unit and forwarded into events as a fixed event object, and the
        // subscription is added to disposables so onDestroy can cut it.
        AppCompatImageView appCompatImageView = (AppCompatImageView) findViewCached(R.id.backButton);
        Observable<Unit> map = RxView.clicks(appCompatImageView).map(AnyToUnit.INSTANCE);
        Disposable subscribe = map.subscribe(unit -> this.events.onNext(AboutEvent.Back.INSTANCE));
        DisposableKt.plusAssign(compositeDisposable, subscribe);
        CompositeDisposable compositeDisposable2 = this.disposables;
        AppCompatTextView appCompatTextView = (AppCompatTextView) findViewCached(R.id.privacyPolicyTextView);
        Observable<Unit> map2 = RxView.clicks(appCompatTextView).map(AnyToUnit.INSTANCE);
        Disposable subscribe2 = map2.subscribe(unit -> this.events.onNext(AboutEvent.PrivacyPolicyClicked.INSTANCE));
        DisposableKt.plusAssign(compositeDisposable2, subscribe2);
        // Attach comes last, after the layout is set and both click streams are wired into events.
        getPresenter().attach(this);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are disposed before the presenter is detached, so no click event is
        // emitted after detach.
        this.disposables.dispose();
        getPresenter().detach();
        super.onDestroy();
    }

    @Override
    public PublishSubject<AboutEvent> getEvents() {
        return this.events;
    }

    // Looks a view up once and keeps it for later calls with the same id.
    public View findViewCached(int id) {
        View view = this.viewCache.get(Integer.valueOf(id));
        // Only hits are stored; an id with no view is looked up again on every call and returns
        // null.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                this.viewCache.put(Integer.valueOf(id), view);
            } else {
                view = null;
            }
        }
        return view;
    }

    // Lazily resolves the presenter from the dependency container.
    private static final class AboutPresenterProvider extends Lambda implements Function0 {
        final ComponentCallbacks $this_inject;
        final Qualifier $qualifier;
        final Function0 $parameters;

        public AboutPresenterProvider(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.$this_inject = componentCallbacks;
            this.$qualifier = qualifier;
            this.$parameters = parameters;
        }

        @Override
        public final Object invoke() {
            // Looks up the AboutPresenter definition in the Koin instance reached through the
            // activity, passing the qualifier and parameters given at construction, here both
            // null.
            ComponentCallbacks componentCallbacks = this.$this_inject;
            return ComponentCallbackExtKt.getKoin(componentCallbacks).get(Reflection.getOrCreateKotlinClass(AboutPresenter.class), this.$qualifier, this.$parameters);
        }
    }
}
