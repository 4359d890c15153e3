/*
 * Koin factory for the single EtaRepository: invoke resolves EtaApi and SchedulerProvider from the
 * calling scope and passes them to the constructor in that order. The DefinitionParameters
 * argument is checked for null but otherwise unused.
 */
package app.eta2;

import app.network.service.EtaApi;

import kotlin.jvm.functions.Function2;

import app.di.SchedulerProvider;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class SubwayStationRepositoryFactory extends Lambda<EtaRepository> implements Function2<Scope, DefinitionParameters, EtaRepository> {
    public static final SubwayStationRepositoryFactory INSTANCE = new SubwayStationRepositoryFactory();

    SubwayStationRepositoryFactory() {
        super(2);
    }

    @Override
    public final EtaRepository invoke(Scope single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new EtaRepository((EtaApi) single.get(Reflection.getOrCreateKotlinClass(EtaApi.class), null, null), (SchedulerProvider) single.get(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null));
    }
}
