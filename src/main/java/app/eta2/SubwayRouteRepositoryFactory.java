/*
 * Koin factory for the single StaticTimeTableService: invoke resolves TimeTableApi and
 * SchedulerProvider from the calling scope and passes them to the constructor in that order.
 * ModuleDefinition registers INSTANCE, so this runs once, on the first lookup, and later lookups
 * reuse that instance.
 */
package app.eta2;

import app.network.service.TimeTableApi;

import kotlin.jvm.functions.Function2;

import app.di.SchedulerProvider;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class SubwayRouteRepositoryFactory extends Lambda<StaticTimeTableService> implements Function2<Scope, DefinitionParameters, StaticTimeTableService> {
    public static final SubwayRouteRepositoryFactory INSTANCE = new SubwayRouteRepositoryFactory();

    SubwayRouteRepositoryFactory() {
        super(2);
    }

    @Override
    public final StaticTimeTableService invoke(Scope single, DefinitionParameters it) {
        Intrinsics.checkNotNullParameter(single, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return new StaticTimeTableService((TimeTableApi) single.get(Reflection.getOrCreateKotlinClass(TimeTableApi.class), null, null), (SchedulerProvider) single.get(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null));
    }
}
