/*
 * Keeps a foreground notification updated with the arrival estimate for one route at one station.
 * WatchEtaServiceLauncher starts it with station code, route code, direction and station type as
 * intent extras. onStartCommand reads them and calls loadRouteStations, and onRouteStationsLoaded
 * picks the matching station before fetchEta subscribes to the ETA repository. onEtaLoaded sets a
 * time window from the largest ETA, refreshes the notification when the first ETA changes, and
 * stops the service once the window has passed; onEtaFailed retries after 30 seconds. All
 * subscriptions share one CompositeDisposable, which fetchEta clears before each new request and
 * onDestroy clears at the end.
 */
package com.zenravik.tehranbus.common.androidservice;

import android.app.Service;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zenravik.tehranbus.common.data.network.response.EtaDetail;
import com.zenravik.tehranbus.common.data.network.response.RouteStationData;
import com.zenravik.tehranbus.common.model.RouteStationModel;
import com.zenravik.tehranbus.common.model.RouteWithStations;
import com.zenravik.tehranbus.common.model.entity.Route;

import app.eta2.EtaRepository;

import app.events.EventManager;
import app.events.RouteEvent;

import com.zenravik.tehranbus.common.notification.AppNotificationManager;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.rxkotlin.DisposableKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.qualifier.Qualifier;

import app.qualanor.StationRepository;

import app.map.model.StationType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class WatchEtaService extends Service {
    public static final WatchEtaServiceLauncher Companion = new WatchEtaServiceLauncher(null);
    private boolean running;
    /**
     * Holds the route-loading, ETA and retry subscriptions; fetchEta clears all of them, so only
     * one ETA request or pending retry is active at a time.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Length of the watching window, derived from the largest ETA given in minutes.
     */
    private long durationMillis;
    private final Lazy<Object> etaService$delegate;
    /**
     * Last ETA text shown in the notification, compared with each new value so the notification is
     * only re-posted when it changes.
     */
    private String lastEta;
    private final Lazy<Object> notifier$delegate;
    private final Lazy<Object> routeStationRepository$delegate;
    /**
     * Wall-clock time the window began; 0 means no window has been set since the last fetchEta.
     */
    private long startTimeMillis;

    // Lazily resolves the ETA service from the dependency container.
    private static final class EtaServiceProvider extends Lambda<Object> implements Function0<Object> {
        final ComponentCallbacks $this_inject;
        final Qualifier $qualifier;
        final Function0<DefinitionParameters> $parameters;

        public EtaServiceProvider(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0<DefinitionParameters> parameters) {
            super(0);
            this.$this_inject = componentCallbacks;
            this.$qualifier = qualifier;
            this.$parameters = parameters;
        }

        @Override
        public final Object invoke() {
            ComponentCallbacks componentCallbacks = this.$this_inject;
            // Asks Koin for the EtaRepository with the qualifier and parameters given at
            // construction; the lazy delegate calls this once.
            return ComponentCallbackExtKt.getKoin(componentCallbacks).get(Reflection.getOrCreateKotlinClass(EtaRepository.class), this.$qualifier, this.$parameters);
        }
    }

    // Lazily resolves the event manager from the dependency container.
    private static final class NotifierProvider extends Lambda<Object> implements Function0<Object> {
        final ComponentCallbacks $this_inject;
        final Qualifier $qualifier;
        final Function0<DefinitionParameters> $parameters;

        public NotifierProvider(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0<DefinitionParameters> parameters) {
            super(0);
            this.$this_inject = componentCallbacks;
            this.$qualifier = qualifier;
            this.$parameters = parameters;
        }

        @Override
        public final Object invoke() {
            ComponentCallbacks componentCallbacks = this.$this_inject;
            // Same lookup as above, for the EventManager used by scheduleNotification.
            return ComponentCallbackExtKt.getKoin(componentCallbacks).get(Reflection.getOrCreateKotlinClass(EventManager.class), this.$qualifier, this.$parameters);
        }
    }

    // Lazily resolves the route station repository from the dependency container.
    private static final class RouteStationRepositoryProvider extends Lambda<Object> implements Function0<Object> {
        final ComponentCallbacks $this_inject;
        final Qualifier $qualifier;
        final Function0<DefinitionParameters> $parameters;

        public RouteStationRepositoryProvider(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0<DefinitionParameters> parameters) {
            super(0);
            this.$this_inject = componentCallbacks;
            this.$qualifier = qualifier;
            this.$parameters = parameters;
        }

        @Override
        public final Object invoke() {
            ComponentCallbacks componentCallbacks = this.$this_inject;
            // Same lookup as above, for the StationRepository used by loadRouteStations.
            return ComponentCallbackExtKt.getKoin(componentCallbacks).get(Reflection.getOrCreateKotlinClass(StationRepository.class), this.$qualifier, this.$parameters);
        }
    }

    public static final class WatchEtaServiceLauncher {
        private WatchEtaServiceLauncher() {
        }

        public WatchEtaServiceLauncher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void start(Context context, int stationCode, int routeCode, String direction, StationType stationType) {
            int stationTypeValue;
            Intent intent = new Intent(context, WatchEtaService.class);
            intent.putExtra("stationCode", stationCode);
            intent.putExtra("routeCode", routeCode);
            intent.putExtra("direction", direction);
            // Bus is encoded as 0 and subway as 1, and getStationType reverses this mapping; any
            // other StationType throws NoWhenBranchMatchedException before the service is started.
            if (Intrinsics.areEqual(stationType, StationType.BusStationType.INSTANCE)) {
                stationTypeValue = 0;
            } else if (Intrinsics.areEqual(stationType, StationType.SubwayStationType.INSTANCE)) {
                stationTypeValue = 1;
            } else {
                throw new NoWhenBranchMatchedException();
            }
            intent.putExtra("stationType", stationTypeValue);
            context.startService(intent);
        }
    }

    public WatchEtaService() {
        // All three dependencies are resolved from Koin on first use, not when the service is
        // created.
        LazyThreadSafetyMode lazyMode = LazyThreadSafetyMode.SYNCHRONIZED;
        this.etaService$delegate = LazyKt.lazy(lazyMode, new EtaServiceProvider(this, null, null));
        this.notifier$delegate = LazyKt.lazy(lazyMode, new NotifierProvider(this, null, null));
        this.routeStationRepository$delegate = LazyKt.lazy(lazyMode, new RouteStationRepositoryProvider(this, null, null));
        this.lastEta = "";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String stringExtra;
        // A missing intent or missing station code yields -1, which stops the service at once.
        int intExtra = intent != null ? intent.getIntExtra("stationCode", -1) : -1;
        if (intExtra == -1) {
            stopSelf();
            // The value 1 is Service.START_STICKY, which asks the system to recreate the service
            // after it is killed; a recreated service may get a null intent, and the check above
            // stops it.
            return 1;
        }
        // Without a direction nothing is loaded and the service stays running idle; a missing
        // route code is passed on as -1.
        if (!(intent == null || (stringExtra = intent.getStringExtra("direction")) == null)) {
            loadRouteStations(intExtra, intent.getIntExtra("routeCode", -1), stringExtra, getStationType(intent));
        }
        return 1;
    }

    private final void fetchEta(Route route, RouteStationModel routeStationModel, StationType stationType) {
        Disposable subscribe;
        try {
            // Clearing first cancels the previous ETA subscription and any pending retry timer,
            // and resetting startTimeMillis makes the next successful load start a new window.
            this.disposables.clear();
            this.startTimeMillis = 0;
            CompositeDisposable compositeDisposable = this.disposables;
            EtaRepository etaService = getEtaService();
            Integer stationCode = routeStationModel.getStationCode();
            // Each emission goes to onEtaLoaded and an error goes to onEtaFailed, with the route
            // and station carried along for retries and the notification title.
            subscribe = etaService.getRouteEta(route, stationCode.intValue(), stationType, 30)
                    .subscribe(data -> onEtaLoaded(routeStationModel, stationType, route, data),
                            error -> onEtaFailed(route, routeStationModel, stationType, error));
            DisposableKt.plusAssign(compositeDisposable, subscribe);
        } catch (Throwable unused) {
        }
    }

    private void onEtaLoaded(RouteStationModel routeStationModel, StationType stationType, Route route, RouteStationData data) {
        try {
            List etaDetails = data.getEtaDetails();
            // The first load after fetchEta sets the window. For a largest ETA of 12 minutes,
            // durationMillis becomes 12 × 60000 = 720000, so watching ends 12 minutes after this
            // load.
            if (this.startTimeMillis == 0L) {
                int biggestEta = data.getBiggestEta();
                if (biggestEta > 0) {
                    this.startTimeMillis = new Date().getTime();
                    this.durationMillis = biggestEta * 60000L;
                } else {
                    // A largest ETA of 0 or less sends the route event through the EventManager
                    // and stops the service.
                    scheduleNotification(routeStationModel, stationType);
                    stopSelf();
                }
            }
            // If startTimeMillis is still 0 after the branch above, the elapsed value is the whole
            // current epoch time, which exceeds any minute-based window, so the method returns
            // here as well.
            if (new Date().getTime() - this.startTimeMillis > this.durationMillis) {
                stopSelf();
                return;
            }
            // The notification is re-posted only when the first ETA text differs from lastEta; an
            // empty list makes first throw, which the catch below absorbs.
            if (!Intrinsics.areEqual(((EtaDetail) CollectionsKt.first(etaDetails)).getETA(), this.lastEta)) {
                this.lastEta = ((EtaDetail) CollectionsKt.first(etaDetails)).getETA();
                // Reusing id 10005 replaces the shown notification on each change, and onDestroy
                // clears it by the same id; the title joins the station name with the route's
                // origination and destination names.
                startForeground(10005,
                        AppNotificationManager.Companion.getStationEtaNotification(this, ((EtaDetail) CollectionsKt.first(etaDetails)).getETA(),
                        "\u0627\u06cc\u0633\u062a\u06af\u0627\u0647 " + routeStationModel.getStationName()
                        + " \u062e\u0637 " + route.getOriginationName() + " \u0628\u0647 "
                        + route.getDestinationName()));
            }
        } catch (Throwable e) {
        }
    }

    private void onEtaFailed(Route route, RouteStationModel routeStationModel, StationType stationType, Throwable error) {
        // A failure after the window has passed stops the service; before any window is set
        // (startTimeMillis 0) or within it, a retry is scheduled.
        if (this.startTimeMillis != 0L && new Date().getTime() - this.startTimeMillis > this.durationMillis) {
            stopSelf();
        } else {
            // Try again after 30 seconds.
            CompositeDisposable compositeDisposable = this.disposables;
            // The timer is added to disposables, so a later fetchEta or onDestroy cancels it;
            // fetchEta resets startTimeMillis, so each retry opens a fresh window on its next
            // success.
            Disposable subscribe = Observable.timer(30L, TimeUnit.SECONDS).subscribe(tick -> fetchEta(route, routeStationModel, stationType));
            DisposableKt.plusAssign(compositeDisposable, subscribe);
        }
    }

    private final void scheduleNotification(RouteStationModel routeStationModel, StationType stationType) {
        // Posts the station and its type as a RouteEvent.RouteEventWithData on the EventManager.
        getNotifier().post(new RouteEvent.RouteEventWithData(routeStationModel, stationType));
    }

    @Override
    public void onDestroy() {
        this.running = false;
        // Stops any ETA request or retry before the foreground notification with id 10005 is
        // removed.
        this.disposables.clear();
        AppNotificationManager.Companion.clearNotification(this, 10005);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }

    public final StationType getStationType(Intent intent) {
        int intExtra = intent.getIntExtra("stationType", -1);
        // Only 1 maps to subway; 0, the missing-value default -1 and any other number map to bus.
        return (intExtra == 0 || intExtra != 1) ? StationType.BusStationType.INSTANCE : StationType.SubwayStationType.INSTANCE;
    }

    private final void loadRouteStations(int stationCode, int routeCode, String direction, StationType stationType) {
        CompositeDisposable compositeDisposable = this.disposables;
        Disposable subscribe = getRouteStationRepository().getRouteWithStations(routeCode, direction, stationCode, stationType)
                .subscribe(stations -> onRouteStationsLoaded(stationType, stationCode, stations), error -> stopSelf());
        DisposableKt.plusAssign(compositeDisposable, subscribe);
    }

    private void onRouteStationsLoaded(StationType stationType, int stationCode, RouteWithStations stations) {
        Iterable routeStations = stations.getRouteStations();
        ArrayList matching = new ArrayList();
        // Keeps stations whose code is non-null and equal to the requested code; the first match
        // is used.
        for (Object routeStation : routeStations) {
            Integer code = ((RouteStationModel) routeStation).getStationCode();
            if (code != null && code.intValue() == stationCode) {
                matching.add(routeStation);
            }
        }
        RouteStationModel routeStationModel = (RouteStationModel) CollectionsKt.firstOrNull(matching);
        // With no match nothing is fetched, and the service stays running without a notification.
        if (routeStationModel != null) {
            fetchEta(stations.getRoute(), routeStationModel, stationType);
        }
    }

    private final EtaRepository getEtaService() {
        return (EtaRepository) this.etaService$delegate.getValue();
    }

    private final EventManager getNotifier() {
        return (EventManager) this.notifier$delegate.getValue();
    }

    private final StationRepository getRouteStationRepository() {
        return (StationRepository) this.routeStationRepository$delegate.getValue();
    }
}
