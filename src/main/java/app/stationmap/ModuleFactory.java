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

import inject.parameter.InjectionParameters;
import inject.scope.InjectionScope;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Builds RouteStationPresenter by resolving its nine dependencies from the scope. The injection
 * parameters `it` are never used.
 */
final class ModuleFactory extends Lambda<RouteStationPresenter> implements Function2<InjectionScope, InjectionParameters, RouteStationPresenter> {
    public static final ModuleFactory INSTANCE = new ModuleFactory();

    ModuleFactory() {
        super(2);
    }

    @Override
    public final RouteStationPresenter invoke(final InjectionScope $this$factory, final InjectionParameters it) {
        final CalleNorService param1 = (CalleNorService) $this$factory.resolve(Reflection.getOrCreateKotlinClass(CalleNorService.class), null, null);
        final StationRepository param2 = (StationRepository) $this$factory.resolve(Reflection.getOrCreateKotlinClass(StationRepository.class), null, null);
        final FavoriteSync param3 = (FavoriteSync) $this$factory.resolve(Reflection.getOrCreateKotlinClass(FavoriteSync.class), null, null);
        final StaticTimeRepository param4 = (StaticTimeRepository) $this$factory.resolve(Reflection.getOrCreateKotlinClass(StaticTimeRepository.class), null, null);
        final SchedulerProvider param5 = (SchedulerProvider) $this$factory.resolve(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null);
        final EtaRepository param6 = (EtaRepository) $this$factory.resolve(Reflection.getOrCreateKotlinClass(EtaRepository.class), null, null);
        final RxLocation param7 = (RxLocation) $this$factory.resolve(Reflection.getOrCreateKotlinClass(RxLocation.class), null, null);
        final EventManager param8 = (EventManager) $this$factory.resolve(Reflection.getOrCreateKotlinClass(EventManager.class), null, null);
        final AnalyticsEventTracker param9 = (AnalyticsEventTracker) $this$factory.resolve(Reflection.getOrCreateKotlinClass(AnalyticsEventTracker.class), null, null);

        // The constructor takes StationRepository, FavoriteSync, CalleNorService,
        // StaticTimeRepository, RxLocation, EtaRepository, SchedulerProvider, EventManager and
        // AnalyticsEventTracker in that order, which is not the resolve order. Keep this mapping
        // when either side changes.
        return new RouteStationPresenter(param2, param3, param1, param4,
                param7, param6, param5, param8, param9);
    }

}
