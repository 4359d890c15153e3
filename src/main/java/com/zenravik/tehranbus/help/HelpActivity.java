/*
 * Shows a pager of three help images and a close button, connected to a HelpPresenter through an
 * event stream. The adapter and the presenter are both built lazily, and the presenter is taken
 * from Koin through PresenterInitializer. onCreate attaches this view to the presenter, sets the
 * pager adapter and turns close-button clicks into CloseEvent values on actionSubject, which the
 * presenter can read through getEvents. closeScreen finishes the activity with the same transition
 * pair that start and back navigation use. onDestroy clears the click subscription and then
 * detaches the presenter.
 */
package com.zenravik.tehranbus.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jakewharton.rxbinding2.internal.AnyToUnit;
import com.jakewharton.rxbinding2.view.RxView;
import com.neda.buseta.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;
import io.reactivex.subjects.PublishSubject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import presentation.HelpEvent;
import presentation.HelpPresenter;

public final class HelpActivity extends AppCompatActivity implements HelpPresenter.HelpView {

    /**
     * The static entry point: callers open this screen through Companion.start.
     */
    public static final HelpActivityCompanion Companion = new HelpActivityCompanion(null);
    // Views already looked up by id.
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private final PublishSubject<HelpEvent> actionSubject;
    private final CompositeDisposable disposables;
    private final Lazy<HelpPagerAdapter> pagerAdapter;
    private final Lazy<HelpPresenter> presenter;

    public static final class HelpActivityCompanion {
        private HelpActivityCompanion() {
        }

        public HelpActivityCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private final Intent createIntent(Context context) {
            return new Intent(context, HelpActivity.class);
        }

        /**
         * The context must be an Activity. Otherwise the cast fails with ClassCastException after
         * startActivity has already run.
         */
        public final void start(Context context) {
            context.startActivity(createIntent(context));
            ((Activity) context).overridePendingTransition(17432576, 17432577);
        }
    }

    /**
     * Pages are plain ImageViews built when needed. Each view is also its own page key, which is
     * why isViewFromObject compares the view with the key and destroyItem removes that same view.
     */
    public final class HelpPagerAdapter extends PagerAdapter {
        /**
         * Holds three drawables, so getCount is 3 and positions run from 0 to 2.
         */
        private final List<Integer> imageIds = CollectionsKt.listOf(
                new Integer[]{
                        R.drawable.help_set_i,
                        R.drawable.help_set_ii,
                        R.drawable.help_set_iii
                }
        );

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            ((ViewPager) container).removeView((ImageView) obj);
        }

        @Override
        public int getCount() {
            return this.imageIds.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            ImageView imageView = new ImageView(HelpActivity.this);
            imageView.setImageResource(this.imageIds.get(position));
            ((ViewPager) viewGroup).addView(imageView, 0);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view.equals((ImageView) obj);
        }
    }

    /**
     * Only fields are set here. The adapter and the presenter are built on their first getValue,
     * which happens in onCreate.
     */
    public HelpActivity() {
        final class HelpPagerAdapterFactory extends Lambda<HelpPagerAdapter> implements Function0<HelpPagerAdapter> {
            HelpPagerAdapterFactory() {
                super(0);
            }

            @Override
            public HelpPagerAdapter invoke() {
                return new HelpPagerAdapter();
            }

        }
        PublishSubject<HelpEvent> events = PublishSubject.create();
        this.actionSubject = events;
        this.disposables = new CompositeDisposable();
        this.pagerAdapter = LazyKt.lazy(new HelpPagerAdapterFactory());
        // Passes this activity as the ComponentCallbacks used to reach Koin, with no qualifier and
        // no parameters.
        this.presenter = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new PresenterInitializer(this, null, null));
    }

    private final HelpPagerAdapter getPagerAdapter() {
        return this.pagerAdapter.getValue();
    }

    private final HelpPresenter getPresenter() {
        return this.presenter.getValue();
    }

    /**
     * Ignores the click value and pushes a single CloseEvent; what follows is up to whoever
     * subscribes to getEvents.
     */
    private static final void onCloseClicked(HelpActivity helpActivity, Unit unit) {
        helpActivity.actionSubject.onNext(HelpEvent.CloseEvent.INSTANCE);
    }

    @Override
    public void closeScreen() {
        finish();
        overridePendingTransition(17432576, 17432577);
    }

    /**
     * Only non-null results are stored, so an id missing from the layout is looked up again on
     * every call. Entries are never removed.
     */
    public View findViewCached(int id) {
        View view;
        Map<Integer, View> map = this.viewCache;
        View cachedView = map.get(Integer.valueOf(id));
        if (cachedView == null) {
            view = findViewById(id);
            if (view != null) {
                map.put(Integer.valueOf(id), view);
            } else {
                view = null;
            }
        } else {
            view = cachedView;
        }
        return view;
    }

    @Override
    public PublishSubject<HelpEvent> getEvents() {
        return this.actionSubject;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(17432576, 17432577);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_help);
        // The view is attached before the click subscription starts, so the presenter is in place
        // before any CloseEvent can be sent.
        getPresenter().attachView(this);
        ((ViewPager)findViewCached(R.id.viewPager)).setAdapter(getPagerAdapter());
        CompositeDisposable compositeDisposable = this.disposables;
        // Each click is mapped to Unit and forwarded as a CloseEvent. The subscription is kept in
        // disposables so onDestroy can end it.
        Disposable subscription = RxView.clicks((ImageView)findViewCached(R.id.closeButton)).map(AnyToUnit.INSTANCE).subscribe((Consumer<Unit>) unit -> onCloseClicked(this, unit));
        DisposableKt.plusAssign(compositeDisposable, subscription);
    }

    @Override
    protected void onDestroy() {
        // clear disposes the subscription but leaves the container usable. The presenter is then
        // detached before the superclass teardown.
        this.disposables.clear();
        getPresenter().detachView();
        super.onDestroy();
    }
}
