/*
 * Shows the splash layout and hands itself to a DbSyncPresenter taken from Koin as its DbSyncView,
 * then acts on only two of the presenter's callbacks: hideProgress opens the registration screen
 * and showContent closes this activity. The migration, download and error callbacks do nothing
 * here. getActions exposes the activity's PublishSubject of SyncAction as the view's action
 * stream. The presenter is looked up lazily on first use, which is the attachView call in
 * onCreate, and that attach is paired with detachView in onDestroy.
 */
package com.zenravik.tehranbus.intro;

import android.content.ComponentCallbacks;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.sync.DbSyncPresenter;
import app.sync.SyncAction;

import com.zenravik.tehranbus.common.data.db.DataAccess;
import com.zenravik.tehranbus.common.data.prefs.SharedModel;
import com.zenravik.tehranbus.registration.RegistrationActivity;
import com.neda.buseta.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class IntroActivity extends AppCompatActivity implements DbSyncPresenter.DbSyncView {
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();
    private final CompositeDisposable disposables;
    private final Lazy<DbSyncPresenter> presenter;

    private final Lazy<DataAccess> dataAccess;
    private final Lazy<SharedModel> sharedModel;
    private final PublishSubject<SyncAction> events;

    public IntroActivity() {
        PublishSubject<SyncAction> create = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(create, "create()");
        this.events = create;
        this.disposables = new CompositeDisposable();
        // SYNCHRONIZED mode runs the Koin lookup at most once, under a lock, on the first getValue
        // call. The activity itself serves as the ComponentCallbacks that reaches the Koin
        // container, so nothing is resolved while the constructor runs.
        Lazy<DbSyncPresenter> presenterLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<DbSyncPresenter>() {
            @Override
            public final DbSyncPresenter invoke() {
                ComponentCallbacks componentCallbacks = IntroActivity.this;
                Qualifier qualifier = null;
                Function0 objectOrNull = null;
                return (DbSyncPresenter) ComponentCallbackExtKt.getKoin(componentCallbacks).get(Reflection.getOrCreateKotlinClass(DbSyncPresenter.class), qualifier, objectOrNull);
            }
        });
        this.presenter = presenterLazy;
        // Resolved from Koin the same way as the presenter, and only when getValue is first
        // called.
        Lazy<DataAccess> lazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<DataAccess>() {
            @Override
            public DataAccess invoke() {
                final ComponentCallbacks componentCallbacks = IntroActivity.this;
                Qualifier qualifier = null;
                Function0 objectOrNull = null;
                return (DataAccess) ComponentCallbackExtKt.getKoin(componentCallbacks).get(Reflection.getOrCreateKotlinClass(DataAccess.class), qualifier, objectOrNull);
            }
        });
        this.dataAccess = lazy;
        // Same lazy Koin lookup, keyed by the SharedModel class with no qualifier and no
        // parameters.
        Lazy<SharedModel> lazy2 = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<SharedModel>() {
            @Override
            public SharedModel invoke() {
                final ComponentCallbacks componentCallbacks = IntroActivity.this;
                Qualifier qualifier = null;
                Function0 objectOrNull = null;
                return (SharedModel) ComponentCallbackExtKt.getKoin(componentCallbacks).get(Reflection.getOrCreateKotlinClass(SharedModel.class), qualifier, objectOrNull);
            }
        });
        this.sharedModel = lazy2;
    }

    @Override
    public void showBusMigrationStatus(boolean status) {
    }

    @Override
    public void showSubwayMigrationStatus(boolean status) {
    }

    @Override
    public PublishSubject<SyncAction> getActions() {
        return this.events;
    }

    @Override
    public void showDatabaseDownloaded(boolean status) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        // The view is attached only after the layout is set, so any callback the presenter makes
        // while attaching finds the content view already in place.
        getPresenter().attachView(this);
    }

    @Override
    public void hideProgress() {
        // Here the end of progress is the signal to move on to the registration screen. This
        // activity stays on the back stack unless showContent finishes it.
        RegistrationActivity.Launcher.startDefault(RegistrationActivity.launcher, this, false, 2, null);
    }

    @Override
    public void showError(Throwable error) {

    }

    @Override
    public void showContent() {
        // Closing the splash is all showContent does.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are cleared and the presenter is detached before super.onDestroy, so no
        // presenter callback reaches this view during or after teardown.
        this.disposables.clear();
        getPresenter().detachView();
        super.onDestroy();
    }

    private final DbSyncPresenter getPresenter() {
        // The first call triggers the Koin lookup, and later calls return the same presenter.
        return presenter.getValue();
    }
}
