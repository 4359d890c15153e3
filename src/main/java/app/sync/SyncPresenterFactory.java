/*
 * Creator that Koin runs for each DbSyncPresenter request. It looks up the seven dependencies in
 * the given scope by class, with no qualifier and no parameters, and passes them to the
 * constructor. The definition parameters are only null-checked, so parameters from the caller
 * never reach the presenter. If any type has no reachable definition, Koin's lookup throws and no
 * presenter is created.
 */
package app.sync;

import app.di.SchedulerProvider;

import app.eta2.CalleNorService;
import app.eta2.SubwayRoutesRepository;

import app.callenor.CalleNorManager;

import app.qualanor.LastUpdateRepository;

import app.sync2.DatabaseSyncer;

import com.zenravik.tehranbus.common.data.prefs.SharedModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class SyncPresenterFactory extends Lambda<DbSyncPresenter> implements Function2<Scope, DefinitionParameters, DbSyncPresenter> {

    public static final SyncPresenterFactory INSTANCE = new SyncPresenterFactory();

    SyncPresenterFactory() {
        // Arity 2 matches the Scope and DefinitionParameters arguments.
        super(2);
    }

    @Override
    public final DbSyncPresenter invoke(Scope scope, DefinitionParameters params) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(params, "it");
        // Lookup order is independent of constructor order, and each result is cast to the
        // requested class.
        LastUpdateRepository lastUpdateRepository = (LastUpdateRepository) scope.get(Reflection.getOrCreateKotlinClass(LastUpdateRepository.class), null, null);
        SchedulerProvider scheduler = (SchedulerProvider) scope.get(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null);
        SharedModel sharedModel = (SharedModel) scope.get(Reflection.getOrCreateKotlinClass(SharedModel.class), null, null);
        CalleNorManager syncDataManager = (CalleNorManager) scope.get(Reflection.getOrCreateKotlinClass(CalleNorManager.class), null, null);
        DatabaseSyncer downloadAndMigrateDb = (DatabaseSyncer) scope.get(Reflection.getOrCreateKotlinClass(DatabaseSyncer.class), null, null);
        SubwayRoutesRepository subwayRouteStationService = (SubwayRoutesRepository) scope.get(Reflection.getOrCreateKotlinClass(SubwayRoutesRepository.class), null, null);
        CalleNorService busRouteStationService = (CalleNorService) scope.get(Reflection.getOrCreateKotlinClass(CalleNorService.class), null, null);
        // Arguments follow the constructor's order, not the lookup order above.
        return new DbSyncPresenter(downloadAndMigrateDb, lastUpdateRepository, busRouteStationService, subwayRouteStationService, scheduler, syncDataManager, sharedModel);
    }
}
