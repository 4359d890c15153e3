/*
 * Koin definition function that builds a DashboardPresenter by resolving each of its ten
 * collaborators from the calling scope by class, with no qualifier and no parameters.
 * ViewModelModuleDefinition registers the shared INSTANCE as a factory, so invoke runs and returns
 * a fresh presenter on every request, while each collaborator's own lifetime depends on how it is
 * defined.
 */
package app.routes.ui;

import com.zenravik.tehranbus.common.data.prefs.SharedModel;

import app.analytics.AnalyticsEventTracker;

import kotlin.jvm.functions.Function2;

import app.events.EventManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.patloew.rxlocation.RxLocation;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

import app.di.SchedulerProvider;
import app.eta2.AuthService;
import app.eta2.EtaRepository;
import app.eta2.FavoriteSync;
import app.eta2.MessageSync;
import app.qualanor.StationRepository;

final class RouteViewModelFactory extends Lambda<DashboardPresenter> implements Function2<Scope, DefinitionParameters, DashboardPresenter> {
    public static final RouteViewModelFactory INSTANCE = new RouteViewModelFactory();

    RouteViewModelFactory() {
        // The arity passed to the superclass is 2, matching Function2's two arguments.
        super(2);
    }

    @Override
    public final DashboardPresenter invoke(Scope scope, DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        // The parameters are null-checked but otherwise unused; nothing passed at injection time
        // reaches the presenter.
        Intrinsics.checkNotNullParameter(parameters, "it");
        StationRepository stationRepository = (StationRepository)scope.get(Reflection.getOrCreateKotlinClass(StationRepository.class), null, null);
        FavoriteSync favoriteSync = (FavoriteSync)scope.get(Reflection.getOrCreateKotlinClass(FavoriteSync.class), null, null);
        AuthService authService = (AuthService)scope.get(Reflection.getOrCreateKotlinClass(AuthService.class), null, null);
        EtaRepository etaRepository = (EtaRepository)scope.get(Reflection.getOrCreateKotlinClass(EtaRepository.class), null, null);
        RxLocation reactiveLocationProvider = (RxLocation)scope.get(Reflection.getOrCreateKotlinClass(RxLocation.class), null, null);
        MessageSync messageSyncRepo = (MessageSync)scope.get(Reflection.getOrCreateKotlinClass(MessageSync.class), null, null);
        SharedModel sharedPreferences = (SharedModel)scope.get(Reflection.getOrCreateKotlinClass(SharedModel.class), null, null);
        AnalyticsEventTracker analyticsEventTracker = (AnalyticsEventTracker)scope.get(Reflection.getOrCreateKotlinClass(AnalyticsEventTracker.class), null, null);
        EventManager eventManager = (EventManager)scope.get(Reflection.getOrCreateKotlinClass(EventManager.class), null, null);
        SchedulerProvider schedulerProvider = (SchedulerProvider)scope.get(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null);
        // Argument order differs from lookup order: messageSyncRepo and schedulerProvider come
        // before reactiveLocationProvider, so any reordering must follow DashboardPresenter's
        // constructor, not the lookup lines above.
        return new DashboardPresenter(stationRepository, favoriteSync, authService, etaRepository, messageSyncRepo, schedulerProvider, reactiveLocationProvider, sharedPreferences, analyticsEventTracker, eventManager);
    }
}
