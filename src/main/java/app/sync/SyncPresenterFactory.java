package app.sync;

import app.di.SchedulerProvider;

import app.eta2.CalleNorService;
import app.eta2.SubwayRoutesRepository;

import app.callenor.CalleNorManager;

import app.qualanor.LastUpdateRepository;

import app.sync2.DatabaseSyncer;

import com.zenravik.tehranbus.common.data.prefs.SharedModel;

import k9.p_2;

import util.collections.i_2;
import util.collections.j_2;
import util.collections.r_2;

final class SyncPresenterFactory extends j_2<DbSyncPresenter> implements p_2<za.a_2, wa.a_2, DbSyncPresenter> {

    public static final SyncPresenterFactory INSTANCE = new SyncPresenterFactory();

    SyncPresenterFactory() {
        super(2);
    }

    @Override
    public final DbSyncPresenter g(za.a_2 scope, wa.a_2 params) {
        i_2.e(scope, "$this$factory");
        i_2.e(params, "it");
        LastUpdateRepository lastUpdateRepository = (LastUpdateRepository) scope.g(r_2.a(LastUpdateRepository.class), null, null);
        SchedulerProvider scheduler = (SchedulerProvider) scope.g(r_2.a(SchedulerProvider.class), null, null);
        SharedModel sharedModel = (SharedModel) scope.g(r_2.a(SharedModel.class), null, null);
        CalleNorManager syncDataManager = (CalleNorManager) scope.g(r_2.a(CalleNorManager.class), null, null);
        DatabaseSyncer downloadAndMigrateDb = (DatabaseSyncer) scope.g(r_2.a(DatabaseSyncer.class), null, null);
        SubwayRoutesRepository subwayRouteStationService = (SubwayRoutesRepository) scope.g(r_2.a(SubwayRoutesRepository.class), null, null);
        CalleNorService busRouteStationService = (CalleNorService) scope.g(r_2.a(CalleNorService.class), null, null);
        // The locals are named after the presenter's fields rather than their types, e.g. the
        // DatabaseSyncer goes into downloadAndMigrateDb, the first argument.
        return new DbSyncPresenter(downloadAndMigrateDb, lastUpdateRepository, busRouteStationService, subwayRouteStationService, scheduler, syncDataManager, sharedModel);
    }
}
