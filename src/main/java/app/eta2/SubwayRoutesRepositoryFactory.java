/*
 * Koin factory for the single SubwayRoutesRepository: invoke resolves SubwayRoutesApi, DataAccess
 * and SchedulerProvider from the calling scope and passes them to the constructor in that order.
 * None of the three is defined in ModuleDefinition, so a loaded module must supply them before
 * SubwayRoutesRepository is first requested.
 */
package app.eta2;

import com.zenravik.tehranbus.common.data.db.DataAccess;

import app.network.service.SubwayRoutesApi;

import kotlin.jvm.functions.Function2;

import app.di.SchedulerProvider;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class SubwayRoutesRepositoryFactory extends Lambda<SubwayRoutesRepository> implements Function2<Scope, DefinitionParameters, SubwayRoutesRepository> {
    public static final SubwayRoutesRepositoryFactory INSTANCE = new SubwayRoutesRepositoryFactory();

    SubwayRoutesRepositoryFactory() {
        super(2);
    }

    @Override
    public final SubwayRoutesRepository invoke(Scope single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new SubwayRoutesRepository((SubwayRoutesApi) single.get(Reflection.getOrCreateKotlinClass(SubwayRoutesApi.class), null, null), (DataAccess) single.get(Reflection.getOrCreateKotlinClass(DataAccess.class), null, null), (SchedulerProvider) single.get(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null));
    }
}
