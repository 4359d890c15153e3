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

import events.EventManager;
import events.RouteEvent;

import notifications.EtaNotifier;

import app.qualanor.StationRepository;

import app.map.model.StationType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Watches one route and station, keeping a foreground ETA notification up to date until the
 * biggest ETA first reported has elapsed.
 */
public final class WatchEtaService extends Service {
    public static final WatchEtaServiceLauncher Companion = new WatchEtaServiceLauncher(null);
    private boolean running;
    private b8.a_2 disposables = new b8.a_2();
    private long durationMillis;
    private final z8.h_2 etaService$delegate;
    private String lastEta;
    private final z8.h_2 notifier$delegate;
    private final z8.h_2 routeStationRepository$delegate;
    private long startTimeMillis;

    // Lazily resolves the ETA service from the dependency container.
    private static final class EtaServiceProvider extends l9.j_2 implements k9.a_2 {
        final ComponentCallbacks $this_inject;
        final xa.a_2 $qualifier;
        final k9.a_2 $parameters;

        public EtaServiceProvider(ComponentCallbacks componentCallbacks, xa.a_2 qualifier, k9.a_2 parameters) {
            super(0);
            this.$this_inject = componentCallbacks;
            this.$qualifier = qualifier;
            this.$parameters = parameters;
        }

        @Override
        public final Object a() {
            ComponentCallbacks componentCallbacks = this.$this_inject;
            return ja.a_2.a(componentCallbacks).g(l9.r_2.a(EtaRepository.class), this.$qualifier, this.$parameters);
        }
    }

    // Lazily resolves the event manager from the dependency container.
    private static final class NotifierProvider extends l9.j_2 implements k9.a_2 {
        final ComponentCallbacks $this_inject;
        final xa.a_2 $qualifier;
        final k9.a_2 $parameters;

        public NotifierProvider(ComponentCallbacks componentCallbacks, xa.a_2 qualifier, k9.a_2 parameters) {
            super(0);
            this.$this_inject = componentCallbacks;
            this.$qualifier = qualifier;
            this.$parameters = parameters;
        }

        @Override
        public final Object a() {
            ComponentCallbacks componentCallbacks = this.$this_inject;
            return ja.a_2.a(componentCallbacks).g(l9.r_2.a(EventManager.class), this.$qualifier, this.$parameters);
        }
    }

    // Lazily resolves the route station repository from the dependency container.
    private static final class RouteStationRepositoryProvider extends l9.j_2 implements k9.a_2 {
        final ComponentCallbacks $this_inject;
        final xa.a_2 $qualifier;
        final k9.a_2 $parameters;

        public RouteStationRepositoryProvider(ComponentCallbacks componentCallbacks, xa.a_2 qualifier, k9.a_2 parameters) {
            super(0);
            this.$this_inject = componentCallbacks;
            this.$qualifier = qualifier;
            this.$parameters = parameters;
        }

        @Override
        public final Object a() {
            ComponentCallbacks componentCallbacks = this.$this_inject;
            return ja.a_2.a(componentCallbacks).g(l9.r_2.a(StationRepository.class), this.$qualifier, this.$parameters);
        }
    }

    public static final class WatchEtaServiceLauncher {
        private WatchEtaServiceLauncher() {
        }

        public WatchEtaServiceLauncher(l9.g_2 defaultConstructorMarker) {
            this();
        }

        /**
         * The stationType mapping here, bus to 0 and subway to 1, must match getStationType. Any
         * other StationType throws before the service starts.
         */
        public final void start(Context context, int stationCode, int routeCode, String direction, StationType stationType) {
            int stationTypeValue;
            Intent intent = new Intent(context, WatchEtaService.class);
            intent.putExtra("stationCode", stationCode);
            intent.putExtra("routeCode", routeCode);
            intent.putExtra("direction", direction);
            if (l9.i_2.a(stationType, StationType.BusStationType.INSTANCE)) {
                stationTypeValue = 0;
            } else if (l9.i_2.a(stationType, StationType.SubwayStationType.INSTANCE)) {
                stationTypeValue = 1;
            } else {
                throw new z8.m_2();
            }
            intent.putExtra("stationType", stationTypeValue);
            context.startService(intent);
        }
    }

    public WatchEtaService() {
        z8.l_2 lazyMode = z8.l_2.SYNCHRONIZED;
        this.etaService$delegate = z8.i_2.b(lazyMode, new EtaServiceProvider(this, null, null));
        this.notifier$delegate = z8.i_2.b(lazyMode, new NotifierProvider(this, null, null));
        this.routeStationRepository$delegate = z8.i_2.b(lazyMode, new RouteStationRepositoryProvider(this, null, null));
        this.lastEta = "";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String stringExtra;
        int intExtra = intent != null ? intent.getIntExtra("stationCode", -1) : -1;
        if (intExtra == -1) {
            stopSelf();
            return 1;
        }
        // If direction is missing, nothing loads and the service stays started without stopping
        // itself.
        if (!(intent == null || (stringExtra = intent.getStringExtra("direction")) == null)) {
            loadRouteStations(intExtra, intent.getIntExtra("routeCode", -1), stringExtra, getStationType(intent));
        }
        return 1;
    }

    private final void fetchEta(Route route, RouteStationModel routeStationModel, StationType stationType) {
        b8.b_2 subscribe;
        try {
            // Disposing here drops earlier subscriptions, including a pending 30-second retry, so
            // only one ETA request chain is live. Because the start time is reset, the watch
            // window starts again on the next successful load.
            this.disposables.d();
            this.startTimeMillis = 0;
            b8.a_2 compositeDisposable = this.disposables;
            EtaRepository etaService = getEtaService();
            Integer stationCode = routeStationModel.getStationCode();
            // Default-argument bridge: mask 8 leaves the fourth argument at its default.
            subscribe = EtaRepository.getEta$default(etaService, route, stationCode.intValue(), stationType, 0, 8, null)
                    .m(data -> onEtaLoaded(routeStationModel, stationType, route, data),
                            error -> onEtaFailed(route, routeStationModel, stationType, error));
            u8.a_2.a(compositeDisposable, subscribe);
        } catch (Throwable unused) {
        }
    }

    private void onEtaLoaded(RouteStationModel routeStationModel, StationType stationType, Route route, RouteStationData data) {
        try {
            List etaDetails = data.getEtaDetails();
            // A start time of 0 means no window has been set since the last fetchEta.
            if (this.startTimeMillis == 0L) {
                int biggestEta = data.getBiggestEta();
                if (biggestEta > 0) {
                    this.startTimeMillis = new Date().getTime();
                    // Minutes are converted to milliseconds. A biggest ETA of 12 gives a window of
                    // 720000 ms.
                    this.durationMillis = biggestEta * 60000L;
                } else {
                    // If there is no positive ETA, the event is posted and the service stops. The
                    // start time stays 0, so the elapsed check below also stops and returns.
                    scheduleNotification(routeStationModel, stationType);
                    stopSelf();
                }
            }
            if (new Date().getTime() - this.startTimeMillis > this.durationMillis) {
                stopSelf();
                return;
            }
            // The notification is rebuilt only when the ETA text differs from the last one shown.
            if (!l9.i_2.a(((EtaDetail) a9.h_2.q(etaDetails)).getETA(), this.lastEta)) {
                this.lastEta = ((EtaDetail) a9.h_2.q(etaDetails)).getETA();
                // Id 10005 must match the cancel call in onDestroy, or the notification outlives
                // the service.
                startForeground(10005,
                        EtaNotifier.Companion.buildNotification(this, ((EtaDetail) a9.h_2.q(etaDetails)).getETA(),
                        "\u0627\u06cc\u0633\u062a\u06af\u0627\u0647 " + routeStationModel.getStationName()
                        + " \u062e\u0637 " + route.getOriginationName() + " \u0628\u0647 "
                        + route.getDestinationName()));
            }
        } catch (Throwable e) {
        }
    }

    private void onEtaFailed(Route route, RouteStationModel routeStationModel, StationType stationType, Throwable error) {
        // While the start time is 0, no load has succeeded since the last fetch, so failures keep
        // retrying with no limit.
        if (this.startTimeMillis != 0L && new Date().getTime() - this.startTimeMillis > this.durationMillis) {
            stopSelf();
        } else {
            // Try again after 30 seconds.
            b8.a_2 compositeDisposable = this.disposables;
            b8.b_2 subscribe = x7.m_2.a0(30L, TimeUnit.SECONDS).R(tick -> fetchEta(route, routeStationModel, stationType));
            u8.a_2.a(compositeDisposable, subscribe);
        }
    }

    private final void scheduleNotification(RouteStationModel routeStationModel, StationType stationType) {
        getNotifier().post(new RouteEvent.RouteEventWithData(routeStationModel, stationType));
    }

    @Override
    public void onDestroy() {
        this.running = false;
        this.disposables.d();
        EtaNotifier.Companion.cancel(this, 10005);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Only 1 maps to subway. Any other value, including a missing extra read as -1, maps to bus.
     */
    public final StationType getStationType(Intent intent) {
        int intExtra = intent.getIntExtra("stationType", -1);
        return (intExtra == 0 || intExtra != 1) ? StationType.BusStationType.INSTANCE : StationType.SubwayStationType.INSTANCE;
    }

    private final void loadRouteStations(int stationCode, int routeCode, String direction, StationType stationType) {
        b8.a_2 compositeDisposable = this.disposables;
        b8.b_2 subscribe = getRouteStationRepository().getRouteWithStations(routeCode, direction, stationCode, stationType)
                .S(stations -> onRouteStationsLoaded(stationType, stationCode, stations), error -> stopSelf());
        u8.a_2.a(compositeDisposable, subscribe);
    }

    private void onRouteStationsLoaded(StationType stationType, int stationCode, RouteWithStations stations) {
        Iterable routeStations = stations.getRouteStations();
        ArrayList matching = new ArrayList();
        for (Object routeStation : routeStations) {
            Integer code = ((RouteStationModel) routeStation).getStationCode();
            if (code != null && code.intValue() == stationCode) {
                matching.add(routeStation);
            }
        }
        // If no route station has the requested code, no ETA is fetched and the service keeps
        // running.
        RouteStationModel routeStationModel = (RouteStationModel) a9.h_2.r(matching);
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
