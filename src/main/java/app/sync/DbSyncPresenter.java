/*
 * Drives a data sync screen. On attach it either runs the full chain of database import, bus route
 * sync and subway route fetch, or, when a download is already recorded, asks for the last update
 * and then triggers a route sync. Each stage switches to the UI scheduler and then reports to the
 * bound view. Every subscription is added to the base presenter's composite disposable. A view
 * must be bound before startSync runs, because each callback calls getView.
 */
package app.sync;

import com.zenravik.tehranbus.common.data.prefs.SharedModel;
import com.zenravik.tehranbus.common.model.entity.LastUpdate;

import com.zenravik.tehranbus.common.data.network.response.LastRoutesStationsUpdateResponse;
import com.zenravik.tehranbus.common.data.network.response.SubwayRoutesStationsResponse;

import retrofit2.Response;

import app.sync2.DatabaseSyncer;

import app.di.SchedulerProvider;

import app.qualanor.LastUpdateRepository;

import app.eta2.CalleNorService;
import app.eta2.SubwayRoutesRepository;

import app.callenor.CalleNorManager;

import kotlin.jvm.internal.Intrinsics;

import app.base.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.rxkotlin.DisposableKt;

public final class DbSyncPresenter extends BasePresenter<DbSyncPresenter.DbSyncView> {

    /**
     * Emits a Boolean from the database import, which is the first stage of downloadDatabase.
     */
    private final DatabaseSyncer downloadAndMigrateDb;
    private final LastUpdateRepository        lastUpdateRepository;
    private final CalleNorService busRouteStationService;
    private final SubwayRoutesRepository subwayRouteStationService;
    private final SchedulerProvider  scheduler;
    private final CalleNorManager syncDataManager;
    /**
     * Its databaseDownloaded flag chooses between the two paths in startSync, and it is rewritten
     * after each import.
     */
    private final SharedModel       sharedModel;

    public DbSyncPresenter(
            DatabaseSyncer downloadAndMigrateDb,
            LastUpdateRepository lastUpdateRepository,
            CalleNorService busRouteStationService,
            SubwayRoutesRepository subwayRouteStationService,
            SchedulerProvider scheduler,
            CalleNorManager syncDataManager,
            SharedModel sharedModel
    ) {
        this.downloadAndMigrateDb = downloadAndMigrateDb;
        this.lastUpdateRepository = lastUpdateRepository;
        this.busRouteStationService = busRouteStationService;
        this.subwayRouteStationService = subwayRouteStationService;
        this.scheduler = scheduler;
        this.syncDataManager = syncDataManager;
        this.sharedModel = sharedModel;
    }

    private void startSync() {
        // A stored false flag means no import has been recorded, so the whole chain runs instead
        // of an update check.
        if (!sharedModel.getDatabaseDownloaded()) {
            downloadDatabase();
        } else {
            CompositeDisposable disposables = getDisposables();
            DbSyncPresenter presenter = this;
            // Results move to the UI scheduler before any callback touches the view. A value
            // triggers a route sync and shows content, an error is shown, and the completion
            // callback starts a full download.
            Disposable disposable = lastUpdateRepository.getLastUpdate()
                    .observeOn(scheduler.ui())
                    .subscribe(
                            update -> onLastUpdateFetched(presenter, update),
                            error -> onLastUpdateError(presenter, error),
                            () -> onLastUpdateEmpty(presenter)
                    );
            // Kotlin-style null check on the returned Disposable; the string is used only as the
            // exception message.
            Intrinsics.checkNotNullExpressionValue(disposable, "lastUpdateRepository.get\u2026()\n                    })");
            // Keeping the subscription in the composite ties its lifetime to the presenter's other
            // subscriptions.
            DisposableKt.plusAssign(disposables, disposable);
        }
    }

    private static final void onLastUpdateFetched(DbSyncPresenter presenter, LastUpdate lastUpdate) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        // The fetched LastUpdate is not read here; only its arrival matters.
        presenter.syncDataManager.syncRoutesIfNeeded();
        presenter.getView().hideProgress();
        presenter.getView().showContent();
    }

    private static final void onLastUpdateError(DbSyncPresenter presenter, Throwable error) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.getView().showError(error);
    }

    private static final void onLastUpdateEmpty(DbSyncPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.downloadDatabase();
    }

    private void downloadDatabase() {
        CompositeDisposable disposables = getDisposables();
        DbSyncPresenter presenter = this;
        // Each stage's result feeds the next flatMap but is otherwise only reported to the view.
        // An HTTP response that is not successful still lets the chain continue. A thrown error
        // skips all later stages, including hideProgress, and goes to onDownloadError.
        Disposable disposable = downloadAndMigrateDb.observeDatabaseImport()
                .observeOn(scheduler.ui())
                .doOnSuccess(importDb -> onDatabaseDownloaded(presenter, importDb))
                .flatMap(importDb -> DbSyncPresenter.fetchBusRoutes(presenter, importDb))
                .observeOn(scheduler.ui())
                .doOnSuccess(busResponse -> applyBusMigration(presenter, busResponse))
                .flatMap(busResponse -> DbSyncPresenter.fetchSubwayRoutes(presenter, busResponse))
                .observeOn(scheduler.ui())
                .doOnSuccess(subwayResponse -> applySubwayUpdateFlag(presenter, subwayResponse))
                .subscribe(
                        subwayResponse -> onSyncFinished(presenter, subwayResponse),
                        error -> onDownloadError(presenter, error)
                );
        Intrinsics.checkNotNullExpressionValue(disposable, "downloadAndMigrateDb.obs\u2026or(it)\n                })");
        DisposableKt.plusAssign(disposables, disposable);
    }

    private static final void onDownloadError(DbSyncPresenter presenter, Throwable error) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.getView().showError(error);
    }

    private static final void onDatabaseDownloaded(DbSyncPresenter presenter, Boolean importedVersion) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        DbSyncView view = presenter.getView();
        Intrinsics.checkNotNullExpressionValue(importedVersion, "it");
        view.showDatabaseDownloaded(importedVersion.booleanValue());
        // Storing false leaves the flag unset, so the next startSync downloads again.
        presenter.sharedModel.setDatabaseDownloaded(importedVersion.booleanValue());
    }

    private static final SingleSource<Response<LastRoutesStationsUpdateResponse>> fetchBusRoutes(DbSyncPresenter presenter, Boolean importedVersion) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(importedVersion, "it");
        // The Boolean only passes the null check; the bus sync runs whatever the import reported.
        return presenter.busRouteStationService.syncRoutesAndStations();
    }

    /**
     * Only passes response.isSuccessful() to the view; nothing is migrated here.
     */
    private static final void applyBusMigration(DbSyncPresenter presenter, Response<LastRoutesStationsUpdateResponse> response) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        presenter.getView().showBusMigrationStatus(response.isSuccessful());
    }

    private static final SingleSource<Response<SubwayRoutesStationsResponse>> fetchSubwayRoutes(DbSyncPresenter presenter, Response<LastRoutesStationsUpdateResponse> busResponse) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(busResponse, "it");
        // The bus response is likewise ignored, so the subway fetch starts even after an
        // unsuccessful bus sync.
        return presenter.subwayRouteStationService.fetchRoutesAsync();
    }

    private static final void applySubwayUpdateFlag(DbSyncPresenter presenter, Response<SubwayRoutesStationsResponse> response) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        // Only the success flag of the subway response reaches the view.
        presenter.getView().showSubwayMigrationStatus(response.isSuccessful());
    }

    private static final void onSyncFinished(DbSyncPresenter presenter, Response<SubwayRoutesStationsResponse> response) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        // The response is not read; reaching this point means all three requests completed without
        // an error.
        presenter.getView().hideProgress();
        presenter.getView().showContent();
    }

    private static final void handleAction(SyncAction action) {
    }

    public void attachView(DbSyncView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Binding comes first so that getView returns this view in the callbacks started below.
        super.bindView(view);
        CompositeDisposable disposables = getDisposables();
        Disposable disposable = view.getActions()
                .subscribe(DbSyncPresenter::handleAction);
        Intrinsics.checkNotNullExpressionValue(disposable, "view.actions()\n         \u2026cribe {\n                }");
        DisposableKt.plusAssign(disposables, disposable);
        // Sync starts on every attach, so attaching a view again runs startSync again.
        startSync();
    }

    /**
     * Callbacks the presenter uses for each stage; getActions is subscribed once per attach.
     */
    public interface DbSyncView extends BasePresenter.BaseView {
        void showDatabaseDownloaded(boolean downloaded);

        void showError(Throwable error);

        void hideProgress();

        void showContent();

        void showBusMigrationStatus(boolean success);

        void showSubwayMigrationStatus(boolean success);

        Observable<SyncAction> getActions();
    }
}
