/*
 * Builds a RouteStationPresenter for the factory definition that ModuleConfig registers. On each
 * call it resolves nine collaborators from the calling Koin scope, one get per type with no
 * qualifier and no parameters. It then passes them to the presenter constructor in that
 * constructor's own order.
 */
package app.stationmap;

import app.analytics.AnalyticsEventTracker;
import app.di.SchedulerProvider;
import app.eta2.EtaRepository;
import app.eta2.FavoriteSync;
import app.eta2.CalleNorService;
import app.events.EventManager;
import app.qualanor.StaticTimeRepository;
import app.qualanor.StationRepository;

import com.patloew.rxlocation.RxLocation;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class ModuleFactory extends Lambda<RouteStationPresenter> implements Function2<Scope, DefinitionParameters, RouteStationPresenter> {
    /**
     * Stateless, so the one shared instance can serve every resolve.
     */
    public static final ModuleFactory INSTANCE = new ModuleFactory();

    ModuleFactory() {
        // The 2 is the arity: the scope and the definition parameters.
        super(2);
    }

    /**
     * The DefinitionParameters argument is never read, so parameters supplied at the resolve site
     * have no effect on the presenter built here.
     */
    @Override
    public final RouteStationPresenter invoke(final Scope $this$factory, final DefinitionParameters it) {
        // Each get looks up the definition for that class in this scope. Koin throws when none is
        // found, and that failure reaches whoever asked for the presenter before the constructor
        // runs.
        final CalleNorService param1 = (CalleNorService) $this$factory.get(Reflection.getOrCreateKotlinClass(CalleNorService.class), null, null);
        final StationRepository param2 = (StationRepository) $this$factory.get(Reflection.getOrCreateKotlinClass(StationRepository.class), null, null);
        final FavoriteSync param3 = (FavoriteSync) $this$factory.get(Reflection.getOrCreateKotlinClass(FavoriteSync.class), null, null);
        final StaticTimeRepository param4 = (StaticTimeRepository) $this$factory.get(Reflection.getOrCreateKotlinClass(StaticTimeRepository.class), null, null);
        final SchedulerProvider param5 = (SchedulerProvider) $this$factory.get(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null);
        final EtaRepository param6 = (EtaRepository) $this$factory.get(Reflection.getOrCreateKotlinClass(EtaRepository.class), null, null);
        final RxLocation param7 = (RxLocation) $this$factory.get(Reflection.getOrCreateKotlinClass(RxLocation.class), null, null);
        final EventManager param8 = (EventManager) $this$factory.get(Reflection.getOrCreateKotlinClass(EventManager.class), null, null);
        final AnalyticsEventTracker param9 = (AnalyticsEventTracker) $this$factory.get(Reflection.getOrCreateKotlinClass(AnalyticsEventTracker.class), null, null);

        // The constructor takes StationRepository, FavoriteSync, CalleNorService,
        // StaticTimeRepository, RxLocation, EtaRepository, SchedulerProvider, EventManager and
        // AnalyticsEventTracker in that order, which is not the resolve order. Keep this mapping
        // when either side changes.
        return new RouteStationPresenter(param2, param3, param1, param4,
                param7, param6, param5, param8, param9);
    }

}
