package app.eta2;

import com.zenravik.tehranbus.common.data.db.DataAccess;

import app.network.service.BusStopApi;

import kotlin.jvm.functions.Function2;

import app.di.SchedulerProvider;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Builds CalleNorService. BusStopApi, DataAccess and SchedulerProvider must be defined in a
 * loaded module, or the first lookup fails.
 */
final class BusStationRepositoryFactory extends Lambda<CalleNorService> implements Function2<Scope, DefinitionParameters, CalleNorService> {
    public static final BusStationRepositoryFactory INSTANCE = new BusStationRepositoryFactory();

    BusStationRepositoryFactory() {
        super(2);
    }

    @Override
    public final CalleNorService invoke(Scope single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The argument order must match CalleNorService's constructor: api, data access,
        // scheduler.
        return new CalleNorService((BusStopApi) single.get(Reflection.getOrCreateKotlinClass(BusStopApi.class), null, null), (DataAccess) single.get(Reflection.getOrCreateKotlinClass(DataAccess.class), null, null), (SchedulerProvider) single.get(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null));
    }
}
