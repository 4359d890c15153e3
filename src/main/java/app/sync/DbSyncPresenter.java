package app.sync;

import com.zenravik.tehranbus.common.data.prefs.SharedModel;
import com.zenravik.tehranbus.common.model.entity.LastUpdate;

import app.network.b0_2;

import app.sync2.DatabaseSyncer;

import app.di.SchedulerProvider;

import app.qualanor.LastUpdateRepository;

import app.eta2.CalleNorService;
import app.eta2.SubwayRoutesRepository;

import app.callenor.CalleNorManager;

import util.collections.i_2;

import app.base.BasePresenter;

import x7.m_2;
import x7.v_2;

public final class DbSyncPresenter extends BasePresenter<DbSyncPresenter.DbSyncView> {

    private final DatabaseSyncer downloadAndMigrateDb;
    private final LastUpdateRepository        lastUpdateRepository;
    private final CalleNorService busRouteStationService;
    private final SubwayRoutesRepository subwayRouteStationService;
    private final SchedulerProvider  scheduler;
    private final CalleNorManager syncDataManager;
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

    /**
     * With no downloaded database, this downloads straight away; otherwise the last update decides
     * whether a download is still needed.
     */
    private void startSync() {
        if (!sharedModel.getDatabaseDownloaded()) {
            downloadDatabase();
        } else {
            b8.a_2 disposables = getDisposables();
            DbSyncPresenter presenter = this;
            // Three outcomes: a value means the data is present, an error is shown, and completing
            // with no value falls back to downloading.
            b8.b_2 disposable = lastUpdateRepository.getLastUpdate()
                    .i(scheduler.ui())
                    .o(
                            update -> onLastUpdateFetched(presenter, update),
                            error -> onLastUpdateError(presenter, error),
                            () -> onLastUpdateEmpty(presenter)
                    );
            i_2.d(disposable, "lastUpdateRepository.get\u2026()\n                    })");
            // Kept in getDisposables() with the other subscriptions rather than held by this
            // presenter.
            u8.a_2.a(disposables, disposable);
        }
    }

    /**
     * The LastUpdate value itself is ignored; routes are synced only when syncRoutesIfNeeded
     * decides to.
     */
    private static final void onLastUpdateFetched(DbSyncPresenter presenter, LastUpdate lastUpdate) {
        i_2.e(presenter, "this$0");
        presenter.syncDataManager.syncRoutesIfNeeded();
        presenter.getView().hideProgress();
        presenter.getView().showContent();
    }

    private static final void onLastUpdateError(DbSyncPresenter presenter, Throwable error) {
        i_2.e(presenter, "this$0");
        presenter.getView().showError(error);
    }

    private static final void onLastUpdateEmpty(DbSyncPresenter presenter) {
        i_2.e(presenter, "this$0");
        presenter.downloadDatabase();
    }

    /**
     * Runs in order: database import, then bus routes, then subway routes. Each view update runs
     * on scheduler.ui() first.
     */
    private void downloadDatabase() {
        b8.a_2 disposables = getDisposables();
        DbSyncPresenter presenter = this;
        b8.b_2 disposable = downloadAndMigrateDb.observeDatabaseImport()
                .h(scheduler.ui())
                .e(importDb -> onDatabaseDownloaded(presenter, importDb))
                .f(importDb -> DbSyncPresenter.fetchBusRoutes(presenter, importDb))
                .h(scheduler.ui())
                .e(busResponse -> applyBusMigration(presenter, busResponse))
                .f(busResponse -> DbSyncPresenter.fetchSubwayRoutes(presenter, busResponse))
                .h(scheduler.ui())
                .e(subwayResponse -> applySubwayUpdateFlag(presenter, subwayResponse))
                .i(
                        subwayResponse -> onSyncFinished(presenter, subwayResponse),
                        error -> onDownloadError(presenter, error)
                );
        i_2.d(disposable, "downloadAndMigrateDb.obs\u2026or(it)\n                })");
        u8.a_2.a(disposables, disposable);
    }

    private static final void onDownloadError(DbSyncPresenter presenter, Throwable error) {
        i_2.e(presenter, "this$0");
        presenter.getView().showError(error);
    }

    /**
     * The saved flag is what startSync reads next time, so storing false sends the next attach
     * into another download.
     */
    private static final void onDatabaseDownloaded(DbSyncPresenter presenter, Boolean importedVersion) {
        i_2.e(presenter, "this$0");
        DbSyncView view = presenter.getView();
        i_2.d(importedVersion, "it");
        view.showDatabaseDownloaded(importedVersion.booleanValue());
        presenter.sharedModel.setDatabaseDownloaded(importedVersion.booleanValue());
    }

    /**
     * Bus routes are fetched whether importedVersion is true or false.
     */
    private static final v_2 fetchBusRoutes(DbSyncPresenter presenter, Boolean importedVersion) {
        i_2.e(presenter, "this$0");
        i_2.e(importedVersion, "it");
        return presenter.busRouteStationService.syncRoutesAndStations();
    }

    /**
     * Only passes response.d() to the view; nothing is migrated here.
     */
    private static final void applyBusMigration(DbSyncPresenter presenter, b0_2 response) {
        i_2.e(presenter, "this$0");
        presenter.getView().showBusMigrationStatus(response.d());
    }

    private static final v_2 fetchSubwayRoutes(DbSyncPresenter presenter, b0_2 busResponse) {
        i_2.e(presenter, "this$0");
        i_2.e(busResponse, "it");
        return presenter.subwayRouteStationService.fetchRoutesAsync();
    }

    private static final void applySubwayUpdateFlag(DbSyncPresenter presenter, b0_2 response) {
        i_2.e(presenter, "this$0");
        presenter.getView().showSubwayMigrationStatus(response.d());
    }

    /**
     * The response is ignored; reaching this point only ends the progress display.
     */
    private static final void onSyncFinished(DbSyncPresenter presenter, b0_2 response) {
        i_2.e(presenter, "this$0");
        presenter.getView().hideProgress();
        presenter.getView().showContent();
    }

    private static final void handleAction(SyncAction action) {
    }

    /**
     * bindView must come before startSync, because every callback goes through getView().
     */
    public void attachView(DbSyncView view) {
        i_2.e(view, "view");
        super.bindView(view);
        b8.a_2 disposables = getDisposables();
        b8.b_2 disposable = view.getActions()
                .R(DbSyncPresenter::handleAction);
        i_2.d(disposable, "view.actions()\n         \u2026cribe {\n                }");
        u8.a_2.a(disposables, disposable);
        startSync();
    }

    public interface DbSyncView extends BasePresenter.BaseView {
        void showDatabaseDownloaded(boolean downloaded);

        void showError(Throwable error);

        void hideProgress();

        void showContent();

        void showBusMigrationStatus(boolean success);

        void showSubwayMigrationStatus(boolean success);

        m_2<SyncAction> getActions();
    }
}
