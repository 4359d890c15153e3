package app.routes.ui;

import com.zenravik.tehranbus.common.data.prefs.SharedModel;

import app.analytics.AnalyticsEventTracker;

import k9.p_2;

import app.events.EventManager;

import util.collections.i_2;
import util.collections.j_2;
import util.collections.r_2;

import app.di.SchedulerProvider;
import app.eta2.AuthService;
import app.eta2.EtaRepository;
import app.eta2.FavoriteSync;
import app.eta2.MessageSync;
import app.qualanor.StationRepository;

/**
 * Builds a new DashboardPresenter on every call, resolving each dependency from scope by its
 * class.
 */
final class RouteViewModelFactory extends j_2<DashboardPresenter> implements p_2<za.a_2, wa.a_2, DashboardPresenter> {
    public static final RouteViewModelFactory INSTANCE = new RouteViewModelFactory();

    RouteViewModelFactory() {
        super(2);
    }

    @Override
    public final DashboardPresenter g(za.a_2 scope, wa.a_2 parameters) {
        i_2.e(scope, "$this$factory");
        i_2.e(parameters, "it");
        StationRepository stationRepository = (StationRepository)scope.g(r_2.a(StationRepository.class), null, null);
        FavoriteSync favoriteSync = (FavoriteSync)scope.g(r_2.a(FavoriteSync.class), null, null);
        AuthService authService = (AuthService)scope.g(r_2.a(AuthService.class), null, null);
        EtaRepository etaRepository = (EtaRepository)scope.g(r_2.a(EtaRepository.class), null, null);
        com.patloew.rxlocation.j_2 reactiveLocationProvider = (com.patloew.rxlocation.j_2)scope.g(r_2.a(com.patloew.rxlocation.j_2.class), null, null);
        MessageSync messageSyncRepo = (MessageSync)scope.g(r_2.a(MessageSync.class), null, null);
        SharedModel sharedPreferences = (SharedModel)scope.g(r_2.a(SharedModel.class), null, null);
        AnalyticsEventTracker analyticsEventTracker = (AnalyticsEventTracker)scope.g(r_2.a(AnalyticsEventTracker.class), null, null);
        EventManager eventManager = (EventManager)scope.g(r_2.a(EventManager.class), null, null);
        SchedulerProvider schedulerProvider = (SchedulerProvider)scope.g(r_2.a(SchedulerProvider.class), null, null);
        // The argument order differs from the lookup order above: messageSyncRepo and
        // schedulerProvider come before reactiveLocationProvider. Keep it matching the
        // DashboardPresenter constructor when adding or moving a dependency.
        return new DashboardPresenter(stationRepository, favoriteSync, authService, etaRepository, messageSyncRepo, schedulerProvider, reactiveLocationProvider, sharedPreferences, analyticsEventTracker, eventManager);
    }
}
