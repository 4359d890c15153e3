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

import com.neda.buseta.R;

import app.resourceids.ResourceIds;

import app.ui.AppUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Screen events go out through the events subject, and the presenter decides when to close,
 * through closeScreen.
 */
public final class AboutActivity extends AppCompatActivity implements AboutPresenter.View {
    public static final AboutLauncher Companion = new AboutLauncher(null);
    private final b8.a_2 disposables;
    private final w8.b_2<AboutEvent> events;
    private final z8.h_2 presenter$delegate = z8.i_2.b(z8.l_2.SYNCHRONIZED, new AboutPresenterProvider(this, null, null));
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public static final class AboutLauncher {
        private AboutLauncher() {
        }

        public AboutLauncher(l9.g_2 defaultConstructorMarker) {
            this();
        }

        /**
         * The context must be an Activity, because the transition override casts it. Any other
         * context fails with ClassCastException, and only after startActivity has already run.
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
        w8.b_2<AboutEvent> subject = w8.b_2.k0();
        this.events = subject;
        this.disposables = new b8.a_2();
    }

    private final AboutPresenter getPresenter() {
        return (AboutPresenter) this.presenter$delegate.getValue();
    }

    /**
     * super is not called, so Back only emits an event. The screen closes only when the presenter
     * calls closeScreen.
     */
    @Override
    public void onBackPressed() {
        this.events.d(AboutEvent.Back.INSTANCE);
    }

    @Override
    public void openPrivacyPolicy() {
        startActivity(AppUtils.createBrowseIntent("http://www.busapp.example/mobile/privacypolicy.html"));
    }

    @Override
    public void closeScreen() {
        finish();
        // Uses the same fade pair as AboutLauncher.start, so opening and closing look alike.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        b8.a_2 compositeDisposable = this.disposables;
        AppCompatImageView appCompatImageView = (AppCompatImageView) findViewCached(ResourceIds.backButton);
        // Both click streams are added to disposables before the presenter attaches, so no click
        // can go out to a presenter that is not attached.
        x7.m_2 map = r7.a_2.a(appCompatImageView).J(q7.a_2.m);
        b8.b_2 subscribe = map.R(unit -> this.events.d(AboutEvent.Back.INSTANCE));
        u8.a_2.a(compositeDisposable, subscribe);
        b8.a_2 compositeDisposable2 = this.disposables;
        AppCompatTextView appCompatTextView = (AppCompatTextView) findViewCached(ResourceIds.privacyPolicyTextView);
        x7.m_2 map2 = r7.a_2.a(appCompatTextView).J(q7.a_2.m);
        b8.b_2 subscribe2 = map2.R(unit -> this.events.d(AboutEvent.PrivacyPolicyClicked.INSTANCE));
        u8.a_2.a(compositeDisposable2, subscribe2);
        getPresenter().attach(this);
    }

    @Override
    protected void onDestroy() {
        // Click subscriptions are disposed before detach, so no event reaches the presenter after
        // it lets go of this view.
        this.disposables.d();
        getPresenter().detach();
        super.onDestroy();
    }

    @Override
    public w8.b_2<AboutEvent> getEvents() {
        return this.events;
    }

    // Looks a view up once and keeps it for later calls with the same id.
    public View findViewCached(int id) {
        View view = this.viewCache.get(Integer.valueOf(id));
        // Only views that were found are cached, so an id that resolves to null is looked up again
        // on every call.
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
    private static final class AboutPresenterProvider extends l9.j_2 implements k9.a_2 {
        final ComponentCallbacks $this_inject;
        final xa.a_2 $qualifier;
        final k9.a_2 $parameters;

        public AboutPresenterProvider(ComponentCallbacks componentCallbacks, xa.a_2 qualifier, k9.a_2 parameters) {
            super(0);
            this.$this_inject = componentCallbacks;
            this.$qualifier = qualifier;
            this.$parameters = parameters;
        }

        @Override
        public final Object a() {
            ComponentCallbacks componentCallbacks = this.$this_inject;
            return ja.a_2.a(componentCallbacks).g(l9.r_2.a(AboutPresenter.class), this.$qualifier, this.$parameters);
        }
    }
}
