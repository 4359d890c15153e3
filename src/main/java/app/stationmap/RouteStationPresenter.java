/*
 * Drives a station screen for a bus or subway route: it loads the route with its stations, selects
 * one station, and shows its live ETA, estimated arrivals at later stations, timetables, stop
 * details, nearby stops, favourite state and distance from the user. Control starts in attachView,
 * which subscribes to the view's action stream and routes each action through onViewAction. A
 * PoiState action calls reloadSelectedStation, which calls loadRouteStations;
 * onRouteStationsLoaded fills the lookup maps and then starts the favourite, duration, selection
 * and opposite-route loads. selectStation starts the ETA load, and refreshEtaList combines that
 * ETA with the per-stop durations from loadStationDetail, whichever of the two arrives last. Every
 * subscription observes on scheduler.ui() and is added to getDisposables(), so callbacks read and
 * write the shared fields (route, stationCode, routeCode, direction, selectedStation, viewState)
 * on the UI thread.
 */
package app.stationmap;

import android.annotation.SuppressLint;
import android.location.Location;

import app.analytics.AnalyticsEventTracker;
import app.base.BasePresenter;
import com.zenravik.tehranbus.common.view.dialog.MessageDialogAction;
import app.events.EventManager;
import app.events.RouteEvent;
import app.extension.CommonExtensionsKt;
import app.map.model.ErrorReportingKt;
import app.map.model.MapDataFactory;
import app.map.model.MapMarker;
import app.map.model.MapRoute;
import app.map.model.MarkerType;
import app.map.model.RouteType;
import app.map.model.StationType;
import app.qualanor.StaticTimeRepository;
import app.qualanor.StationRepository;
import app.di.SchedulerProvider;
import app.eta2.EtaRepository;
import app.eta2.FavoriteSync;
import app.eta2.CalleNorService;

import com.google.android.gms.location.LocationRequest;
import com.zenravik.tehranbus.common.data.network.response.BusStopFeature;
import com.zenravik.tehranbus.common.data.network.response.BustStopNearPOIKt;
import com.zenravik.tehranbus.common.data.network.response.EtaDetail;
import com.zenravik.tehranbus.common.data.network.response.NextStationDuration;
import com.zenravik.tehranbus.common.data.network.response.RouteStationData;
import com.zenravik.tehranbus.common.model.DayType;
import com.zenravik.tehranbus.common.model.RouteStationModel;
import com.zenravik.tehranbus.common.model.RouteWithStations;
import com.zenravik.tehranbus.common.model.entity.Favorite;
import com.zenravik.tehranbus.common.model.entity.Route;
import com.zenravik.tehranbus.common.model.entity.StaticTime;
import com.patloew.rxlocation.RxLocation;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.neshan.common.model.LatLng;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.rxkotlin.DisposableKt;
import io.reactivex.subjects.BehaviorSubject;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import timber.log.Timber;

public final class RouteStationPresenter extends BasePresenter<RouteStationPresenter.RouteStationView> {
    /**
     * One row per station of the loaded route, keyed by station code and holding the station's
     * position in route order. onRouteStationsLoaded only adds entries, so codes from an earlier
     * route stay until a later route overwrites them.
     */
    private final HashMap<Integer, StationWithDuration> stationRows;
    /**
     * Estimated-arrival rows for the stations after the nearest bus's stop. Only refreshEtaList
     * rebuilds this list. LiveViewState checks whether it is empty before showing the list.
     */
    private final ArrayList<StationWithDuration> listItems;
    /**
     * Lookup from station code to station model for the current route. onMarkerSelected uses it to
     * ignore taps on codes outside the route, and selectStation reads the selected station's data
     * from it.
     */
    private final HashMap<Integer, RouteStationModel> stationsByCode;
    /**
     * Travel durations from getNextStationDurations, keyed by the parsed bus stop code.
     * refreshEtaList uses this map to find the order of the station the nearest bus is heading to.
     */
    private final HashMap<Integer, NextStationDuration> durationsByStopCode;
    /**
     * The same durations keyed by their order along the route. refreshEtaList sums durationToNext
     * over a range of orders, so every order in that range must be present here.
     */
    private final HashMap<Integer, NextStationDuration> durationsByOrder;
    /**
     * Null until the first route load completes. Many paths dereference it, such as
     * onMarkerSelected, selectStation, timeTableRouteCode for non-bus stations, and the toggle
     * branches of onViewAction.
     */
    private RouteWithStations route;
    /**
     * The currently selected station. It is set by reloadSelectedStation, selectStation,
     * swapPendingRoute and onRouteLoadedForStation, and it is unboxed in several places, so it
     * must be set before those run.
     */
    private Integer stationCode;
    private Integer routeCode;
    private String direction;
    /**
     * Mirrors the stored favourite state for the selected station and route. It decides which
     * branch toggleFavorite takes.
     */
    private boolean isFavorite;
    private final EventManager eventManager;
    private RouteStationModel selectedStation;
    /**
     * True until the first route load finishes. Later loads, such as after swapPendingRoute, also
     * call showLoadedRoute.
     */
    private boolean firstLoad;
    private final StationRepository routeStationRepository;
    private final FavoriteSync favoriteService;
    private final CalleNorService routeStationService;
    private final StaticTimeRepository staticTimeRepository;
    private final RxLocation rxLocation;
    private final EtaRepository etaService;
    private final SchedulerProvider scheduler;
    private final AnalyticsEventTracker analyticsEventTracker;

    /**
     * The latest ETA result. loadEtaData resets it to null before each request, so refreshEtaList
     * produces no rows until the matching result arrives.
     */
    private RouteStationData etaData;
    /**
     * The ETA request in flight. It is disposed before a new request starts, so a slow answer for
     * a previous station cannot overwrite the current one.
     */
    private Disposable etaDisposable;
    private final LocationRequest locationRequest;
    /**
     * Becomes true after the first selectStation has applied the tab the view reports.
     */
    private boolean initialModeShown;
    /**
     * The last known device location. It lets selectStation show the distance right away instead
     * of waiting for the next location update.
     */
    private Location lastLocation;
    /**
     * Holds only the event-manager subscription made by the most recent LiveState action. A
     * TimeTableState action disposes that one.
     */
    private Disposable liveDisposable;
    /**
     * The tab state that setViewState applied last. onViewAction uses instanceof checks on it so
     * that repeating a tab action switches back to live.
     */
    private ViewState viewState;
    /**
     * A snapshot of the selection saved by swapPendingRoute. While pendingStationCode is non-null,
     * the next swap restores the snapshot instead of taking a new one.
     */
    private Integer pendingStationCode;
    private Integer pendingRouteCode;
    private String pendingDirection;


    public RouteStationPresenter(
            StationRepository routeStationRepository,
            FavoriteSync favoriteService,
            CalleNorService routeStationService,
            StaticTimeRepository staticTimeRepository,
            RxLocation rxLocation,
            EtaRepository etaService,
            SchedulerProvider scheduler,
            EventManager eventManager,
            AnalyticsEventTracker analyticsEventTracker
    ) {
        this.routeStationRepository = routeStationRepository;
        this.favoriteService = favoriteService;
        this.routeStationService = routeStationService;
        this.staticTimeRepository = staticTimeRepository;
        this.rxLocation = rxLocation;
        this.etaService = etaService;
        this.scheduler = scheduler;
        this.eventManager = eventManager;
        this.analyticsEventTracker = analyticsEventTracker;
        // The settings check in startLocationUpdates uses this request. It asks for balanced-power
        // accuracy rather than high accuracy.
        this.locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        stationRows = new HashMap<>();
        stationsByCode = new HashMap<>();
        durationsByStopCode = new HashMap<>();
        durationsByOrder = new HashMap<>();
        // The flag starts true so that the first onRouteStationsLoaded skips showLoadedRoute.
        this.firstLoad = true;
        this.listItems = new ArrayList<>();
    }

    /**
     * Handles the Boolean emitted by observeOppositeRouteExists, subscribed in checkRouteSaved.
     * When it is true, the favourite control is visible exactly when a pending route code is
     * stored. When it is false, showLocationDisabled is called.
     */
    static private void onSettingsChecked(RouteStationPresenter presenter, Boolean enabled) {
        if (enabled) {
            presenter.getView().setFavoriteVisible(presenter.pendingRouteCode != null);
        } else {
            presenter.getView().showLocationDisabled();
        }
    }

    static private void onSettingsError(RouteStationPresenter presenter, Throwable it) {
        presenter.getView().showError(it);
    }

    /**
     * Shows an empty ETA list for the given station type while a new ETA request is in flight.
     */
    private void showEtaPlaceholder(StationType stationType) {
        Timber.d("udeygfytsgfydt  presenter 808");
        getView().showEtaDetails(CollectionsKt.emptyList(), stationType);
    }

    /**
     * Clears both the stored rows and the view's list, so stale arrivals disappear before new data
     * arrives.
     */
    private void clearListItems() {
        listItems.clear();
        getView().clearEtaList();
    }

    /**
     * Re-reads route code, direction and station code from the view, which replaces any earlier
     * selection, including one made by swapPendingRoute. It then reloads the route and starts a
     * location request. The view's codes are unboxed into int parameters.
     */
    private void reloadSelectedStation() {
        this.routeCode = getView().getRouteCode();
        this.direction = getView().getDirection();
        this.stationCode = getView().getStationCode();
        loadRouteStations(routeCode, getView().getDirection(), stationCode, getView().getStationType());
        startLocationUpdates();
    }

    /**
     * Taps are ignored until a route is loaded and the code belongs to it. The station type comes
     * from the loaded route rather than the view, and the camera is not moved because the tapped
     * marker is already on screen.
     */
    private void onMarkerSelected(int stationCode, MarkerType markerType) {
        if (route != null && stationsByCode.containsKey(stationCode)) {
            Timber.d("rtguhbec selectMarker");
            StationType.StationTypeCompanion stationTypeCompanion = StationType.companion;
            RouteWithStations routeWithStations = this.route;
            selectStation(stationCode, stationTypeCompanion.fromRoute(routeWithStations.getRoute()), false);
        }
    }

    /**
     * Makes code the current station, pushes map markers, header data and station info to the
     * view, applies the tab state, and finally starts a fresh ETA load. onRouteStationsLoaded
     * calls it with moveCamera true; marker taps call it with false.
     */
    private void selectStation(int code, StationType stationType, boolean moveCamera) {
        Timber.d("rtguhbec selectStation");

        MapDataFactory.Companion mapDataFactory = MapDataFactory.companion;
        RouteWithStations routeWithStations = this.route;
        // MapDataFactory builds the route line and the station markers with code marked as
        // selected. Only the markers are used here.
        Pair<MapRoute, List<MapMarker>> mapData = mapDataFactory.routeToMapData(code, routeWithStations);
        MapRoute mapRoute = mapData.getFirst();
        List<MapMarker> markers = mapData.getSecond();
        this.stationCode = code;

        RouteStationModel station = stationsByCode.get(code);

        RouteStationView view = getView();

        RouteStationData.Companion companion = RouteStationData.Companion;
        // The summary data for the view is built from stationsByCode, so the route must have been
        // indexed first.
        RouteStationData routeStationData = companion.create(station,
                StationType.companion.fromRoute(route.getRoute()),
                route.getRoute()
        );
        view.showRouteStationData(routeStationData);

        getView().showRouteStationDetails(markers);
        // Linear search for the first station whose code equals code. The loop breaks on a match,
        // or falls through to set selectedStation to null when the iterator runs out.
        Iterator<RouteStationModel> iterator = route.getRouteStations().iterator();
        while (true) {
            if (iterator.hasNext()) {
                RouteStationModel candidate = iterator.next();
                Integer candidateCode = candidate.getStationCode();
                if (!(candidateCode != null && candidateCode == code)) {
                    continue;
                }
                this.selectedStation = candidate;
                break;
            }
            this.selectedStation = null;
            break;
        }
        // Shows empty strings when no matching station is found or its name or code is null.
        getView().showStationInfo(selectedStation != null && selectedStation.getStationName() != null ? selectedStation.getStationName() : "",
                selectedStation != null && selectedStation.getStationCode() != null ? selectedStation.getStationCode().toString() : "",
                        stationType
        );
        // This uses the cached location, so the distance shows without waiting for the next
        // location update.
        if (this.lastLocation != null) {
            this.getView().showDistanceToStation(this.lastLocation, this.selectedStation.getLatitude(), this.selectedStation.getLongitude());
        }

        // Zoom level 15 is applied only on the selection made after a route load.
        if (moveCamera) {
            this.getView().zoomToLocation(new LatLng(this.selectedStation.getLatitude(), this.selectedStation.getLongitude()), 15.0F);
        }
        // The tab remembered by the view is applied only on the first selection
        if (!initialModeShown) {
            // Each non-live tab sets its state and starts its own load plus an analytics event.
            // LIVE only sets the state because the ETA load at the end of this method runs for
            // every tab. For example, with TIME_TABLE the timetable is requested with the route
            // code chosen by timeTableRouteCode.
            MapTab mapTab = this.getView().getViewMode();
            switch (mapTab) {
                case LIVE:
                    this.setViewState(new LiveViewState());
                    break;
                case TIME_TABLE:
                    this.setViewState(new TimeTableViewState());
                    this.loadTimeTable(
                            timeTableRouteCode(stationType, this.routeCode),
                            code,
                            stationType,
                            this.direction
                    );
                    this.analyticsEventTracker.trackTimeTable(
                            code,
                            this.routeCode,
                            this.direction,
                            stationType
                    );
                    break;
                case POI:
                    this.setViewState(new PoiViewState());
                    this.loadPoiStations(this.stationCode, this.getView().getStationType());
                    this.analyticsEventTracker.trackPoi(this.stationCode, this.getView().getStationType());
                    break;
                case INFO:
                    this.setViewState(new InfoViewState());
                    this.loadBusStopInfo(this.stationCode, this.getView().getStationType());
                    this.analyticsEventTracker.trackInfo(this.stationCode, this.getView().getStationType());
                    break;
                default:
                    break;
            }
            // After the first selection, later selections keep the current tab's content and only
            // re-apply the live state when the view is on LIVE.
            initialModeShown = true;
        } else {
            if (this.getView().getViewMode() == MapTab.LIVE) {
                this.setViewState(new LiveViewState());
            }
        }

        // Every selection reloads the ETA, whatever the tab, so refreshEtaList always has current
        // data when the user returns to live.
        this.loadEtaData(this.route.getRoute(), code, stationType);
    }

    /**
     * Runs the state's view changes before storing it. Passing null stores null without touching
     * the view.
     */
    private void setViewState(ViewState viewState) {
        if (viewState != null) {
            viewState.execute();
        }
        this.viewState = viewState;
    }

    /**
     * Subway stations never get this dialog. Anything thrown while showing the dialog or
     * subscribing is swallowed. A positive answer opens the stop's ETA details for stationCode.
     */
    private void showEtaErrorDialog(String stationCode) {

        if (Objects.equals(getView().getStationType(), StationType.SubwayStationType.INSTANCE)) {
            return;
        }

        try {
            CompositeDisposable disposables = this.getDisposables();
            RouteStationPresenter presenterObj = this;
            Disposable disposable = this.getView().showEtaErrorDialog().subscribe(etaResult -> onEtaErrorDialogResult(presenterObj, stationCode, etaResult));
            DisposableKt.plusAssign(disposables, disposable);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only a positive button opens the details; any other dialog result does nothing.
     */
    static private void onEtaErrorDialogResult(RouteStationPresenter presenter, String stationCode, MessageDialogAction it) {
        if (it instanceof MessageDialogAction.PositiveButtonClicked) {
            presenter.getView().showStopEtaDetails(stationCode);
        }
    }

    /**
     * Does nothing until both a route and a selected station exist. In the favourite branch, the
     * service call's Boolean goes to onFavoriteRemoved, which clears the flag only on true. In the
     * other branch, the user is asked for a nickname first and saving continues in
     * onFavoriteConfirmed.
     */
    private void toggleFavorite() {
        if (this.route != null && this.selectedStation != null) {
            CompositeDisposable disposables;
            Disposable disposable;
            if (isFavorite) {
                getView().showFavoriteLoading();
                disposables = this.getDisposables();
                RouteStationPresenter presenterObj = this;
                disposable = this.favoriteService.addFavoriteFromRoute(this.selectedStation.getStationName(),
                                this.route.getRoute(),
                                this.selectedStation,
                                this.getView().getStationType()
                        )
                        .observeOn(this.scheduler.ui())
                        .subscribe(b1 -> onFavoriteRemoved(presenterObj, b1), e1 -> onToggleError(presenterObj, e1));
            } else {
                disposables = this.getDisposables();
                RouteStationPresenter presenterObj = this;
                // The dialog's result stream is subscribed without an error handler, and only a
                // positive answer proceeds.
                disposable = this.getView().promptStationNickname(selectedStation.getStationName())
                                .subscribe(result -> onFavoriteConfirmed(presenterObj, result));
            }
            DisposableKt.plusAssign(disposables, disposable);
        }
    }

    /**
     * On a positive answer, saves the selected station on the current route with the view's
     * station type. The result goes to onSaveFavorite and failures go to onFavoriteError.
     */
    static private void onFavoriteConfirmed(RouteStationPresenter presenter, MessageDialogAction it) {
        if (it instanceof MessageDialogAction.PositiveButtonClicked) {
            presenter.getView().showFavoriteLoading();
            CompositeDisposable disposables = presenter.getDisposables();
            FavoriteSync favoriteService = presenter.favoriteService;
            String stationName = presenter.selectedStation.getStationName();
            RouteWithStations routeWithStations = presenter.route;
            Route route = routeWithStations.getRoute();
            RouteStationModel selectedStation = presenter.selectedStation;
            Disposable disposable = favoriteService.addFavoriteFromRoute(
                            stationName,
                            route,
                            selectedStation
                            , presenter.getView().getStationType()
                    ).observeOn(presenter.scheduler.ui()).subscribe(b1 -> onSaveFavorite(presenter, b1), e1 -> onFavoriteError(presenter, e1));
            DisposableKt.plusAssign(disposables, disposable);
        }

    }

    /**
     * super.attach must run first because getView and getDisposables depend on it. Errors on the
     * action stream are only logged, and such an error ends that stream, so later actions are not
     * received.
     */
    public void attachView(RouteStationView view) {
        super.attach(view);
        CompositeDisposable disposables = this.getDisposables();
        RouteStationPresenter presenterObj = this;
        Disposable actionsDisposable = view.actions().subscribe(action -> onViewAction(presenterObj, view, action), e1 -> logException(e1));
        DisposableKt.plusAssign(disposables, actionsDisposable);
        CompositeDisposable staticTimeDisposables = this.getDisposables();
        // Every emission of the static-time subject reloads the timetable for the current
        // selection; the OpenState action triggers such a refresh through fetchStaticTimes. Errors
        // are ignored.
        Disposable staticTimeDisposable = this.staticTimeRepository.getSubject()
                .observeOn(this.scheduler.ui())
                .subscribe(pair -> onStaticTimesLoaded(view, presenterObj, pair), error -> ignoreError(error));
        DisposableKt.plusAssign(staticTimeDisposables, staticTimeDisposable);
        // Starts from an empty ETA list in the default layout until a route is loaded.
        view.clearEtaList();
        view.showDefaultLayout();
    }

    static private void onFavoriteError(RouteStationPresenter presenter, Throwable it) {
        presenter.getView().showFavoriteError(it);
    }

    /**
     * Dispatches one view action. Most branches finish and return. Only FailedState, NoneState and
     * PendingState fall through to the end, and only when the matching tab state is already
     * active; then they switch to live and reload the ETA. For example, PendingState while in
     * TimeTableViewState goes to live, while PendingState while in live opens the timetable.
     */
    static private void onViewAction(RouteStationPresenter presenter, RouteStationView view, MapMarkerState action) {
        ViewState nextState;

        // The screen's data is loaded only through this action, which reads the selection from the
        // view.
        if (Objects.equals(action, MapMarkerState.PoiState.INSTANCE)) {
            presenter.reloadSelectedStation();
            return;
        } else if (Objects.equals(action, MapMarkerState.InfoState.INSTANCE)) {
            presenter.toggleFavorite();
            return;
        } else if (Objects.equals(action, MapMarkerState.FailedState.INSTANCE)) {
            if (presenter.viewState instanceof InfoViewState) {
                nextState = presenter.new LiveViewState();
            } else {
                presenter.setViewState(presenter.new InfoViewState());
                presenter.loadBusStopInfo(presenter.stationCode, view.getStationType());
                presenter.analyticsEventTracker.trackInfo(presenter.stationCode, view.getStationType());
                return;
            }
        } else if (Objects.equals(action, MapMarkerState.NoneState.INSTANCE)) {
            if (presenter.viewState instanceof PoiViewState) {
                nextState = presenter.new LiveViewState();
            } else {
                presenter.setViewState(presenter.new PoiViewState());
                presenter.loadPoiStations(presenter.stationCode, view.getStationType());
                presenter.analyticsEventTracker.trackPoi(presenter.stationCode, view.getStationType());
                return;
            }
        } else if (Objects.equals(action, MapMarkerState.PendingState.INSTANCE)) {
            if (presenter.viewState instanceof TimeTableViewState) {
                nextState = presenter.new LiveViewState();
            } else {
                presenter.setViewState(presenter.new TimeTableViewState());
                // stationCode is unboxed here, so a selection must exist before this action.
                int selectedCode = presenter.stationCode;
                StationType stationType = view.getStationType();
                int routeCode = presenter.timeTableRouteCode(stationType, presenter.routeCode);
                presenter.loadTimeTable(
                        routeCode,
                        selectedCode,
                        stationType,
                        presenter.direction
                );
                presenter.analyticsEventTracker.trackTimeTable(
                        presenter.stationCode,
                        routeCode,
                        presenter.direction, view.getStationType());
                return;
            }
        } else if (Objects.equals(action, MapMarkerState.MovingState.INSTANCE)) {
            view.dismissDialog();
            return;
        } else if (Objects.equals(action, MapMarkerState.IdleState.INSTANCE)) {
            if (view.isEtaAvailable()) {
                RouteStationData etaData = presenter.etaData;
                if (etaData != null && etaData.getBiggestEta() > 0) {
                    CompositeDisposable disposables = presenter.getDisposables();
                    StationType stationType = presenter.etaData.getStationType();
                    // The route name shown in the dialog is the numeric route code as text.
                    String routeName = String.valueOf(presenter.routeCode.intValue());
                    Disposable disposable = view.showWatchEtaDialog(stationType, routeName, String.valueOf(presenter.etaData.getBiggestEta()))
                            .subscribe(choice -> onWatchEtaChoice(view, presenter, choice));
                    DisposableKt.plusAssign(disposables, disposable);
                    return;
                }
                if (presenter.etaData != null) {
                    view.showEtaHint(presenter.etaData.getStationType());
                }
                return;
            } else {
                view.showEmptyState();
                return;
            }
        } else if (Objects.equals(action, MapMarkerState.ClosedState.INSTANCE)) {
            view.openRouteSearch();
            return;
        } else if (action instanceof MapMarkerState.MarkerSelected) {
            Timber.d("rtguhbec Action.MarkerSelected");
            MapMarkerState.MarkerSelected markerSelected = (MapMarkerState.MarkerSelected) action;
            if (markerSelected.getMapMarker() != null) {
                presenter.onMarkerSelected(
                        markerSelected.getMapMarker().getStationCode(),
                        markerSelected.getMapMarker().getMarkerType()
                );
            }
            return;
        } else if (Objects.equals(action, MapMarkerState.GoneState.INSTANCE)) {
            view.showStationDetailsSheet();
            return;
        } else if (Objects.equals(action, MapMarkerState.OpenState.INSTANCE)) {
            presenter.staticTimeRepository.fetchStaticTimes(
                    view.getStationCode(),
                    presenter.timeTableRouteCode(view.getStationType(), view.getRouteCode()),
                    view.getDirection(),
                    view.getStationType(),
                    true);
            return;
        } else if (Objects.equals(action, MapMarkerState.DeselectedState.INSTANCE)) {
            presenter.showEtaErrorDialog(String.valueOf(presenter.stationCode));
            return;
        } else if (Objects.equals(action, MapMarkerState.BusyState.INSTANCE)) {
            presenter.swapPendingRoute();
            return;
        } else if (Objects.equals(action, MapMarkerState.RefreshingState.INSTANCE)) {
            view.showRouteMap();
            return;
        } else if (Objects.equals(action, MapMarkerState.LiveState.INSTANCE)) {
            if (presenter.route != null && presenter.stationCode != null) {
                presenter.loadEtaData(presenter.route.getRoute(), presenter.stationCode, view.getStationType());
            }
            presenter.liveDisposable = presenter.eventManager.observe()
                    .observeOn(presenter.scheduler.ui())
                    .subscribe(event -> onRouteEvent(view, event));
            CompositeDisposable disposables = presenter.getDisposables();
            DisposableKt.plusAssign(disposables, presenter.liveDisposable);
            return;
        } else if (Objects.equals(action, MapMarkerState.TimeTableState.INSTANCE)) {
            if (presenter.liveDisposable != null) {
                presenter.liveDisposable.dispose();
            }
            return;
        } else if (Objects.equals(action, MapMarkerState.LoadingState.INSTANCE)) {
            if (presenter.selectedStation != null) {
                view.centerOnStation(presenter.selectedStation.getLatitude(), presenter.selectedStation.getLongitude());
            }
            return;
        } else {
            return;
        }
        // Reached only from the three tab toggles, when the tab is left for live. route must be
        // loaded here because it is dereferenced.
        presenter.setViewState(nextState);
        presenter.loadEtaData(presenter.route.getRoute(), presenter.stationCode, view.getStationType());
    }

    /**
     * The "added" message is shown whatever the Boolean is, but the favourite flag and icon change
     * only on true.
     */
    static private void onSaveFavorite(RouteStationPresenter presenter, Boolean it) {
        presenter.getView().hideFavoriteLoading();
        presenter.getView().showAddedToFavorites();

        if (it) {
            presenter.isFavorite = true;
            presenter.getView().setFavoriteState(presenter.isFavorite);
        }
    }

    /**
     * Only a positive answer registers the watch, keyed by the selected station, route code,
     * direction and the view's station type. It also records the matching analytics event.
     */
    static private void onWatchEtaChoice(RouteStationView view, RouteStationPresenter presenter, MessageDialogAction it) {
        if (it instanceof MessageDialogAction.PositiveButtonClicked) {

            view.addEtaWatch(
                    presenter.selectedStation.getStationCode(),
                    presenter.routeCode, presenter.direction,
                    view.getStationType()
            );
            presenter.analyticsEventTracker.trackEtaWatch(
                    presenter.selectedStation.getStationCode(),
                    presenter.routeCode,
                    presenter.direction,
                    view.getStationType()
            );
        }
    }

    /**
     * The "removed" message is shown whatever the Boolean is, but the flag is cleared only on
     * true.
     */
    static private void onFavoriteRemoved(RouteStationPresenter presenter, Boolean it) {
        presenter.getView().hideFavoriteLoading();
        presenter.getView().showRemovedFromFavorites();
        if (it) {
            presenter.isFavorite = false;
            presenter.getView().setFavoriteState(presenter.isFavorite);
        }
    }

    /**
     * Only events that carry data show a hint, using the station type from the event.
     */
    static private void onRouteEvent(RouteStationView view, RouteEvent event) {
        if (event instanceof RouteEvent.RouteEventWithData) {
            view.showEtaHint(((RouteEvent.RouteEventWithData) event).getStationType());
        }

    }

    static private void onToggleError(RouteStationPresenter presenter, Throwable it) {
        presenter.getView().showFavoriteError(it);
    }

    static private void logException(Throwable it) {
        Timber.d("rtguhbec exception:" + it);
    }

    /**
     * The emitted pair is not read. It only triggers a reload of the timetable for the current
     * selection, so presenter.stationCode and, for bus stations, routeCode must already be set
     * because they are unboxed.
     */
    static private void onStaticTimesLoaded(RouteStationView view,
                                            RouteStationPresenter presenter,
                                            Pair pair) {
        view.hideTimeTableLoading();

        int selectedCode = presenter.stationCode;
        StationType stationType = view.getStationType();
        int routeCode = presenter.timeTableRouteCode(stationType, presenter.routeCode);
        presenter.loadTimeTable(
                routeCode,
                selectedCode,
                stationType,
                presenter.direction
        );
    }

    /**
     * Deliberately empty so that static-time errors do not reach the default Rx error handler.
     */
    static private void ignoreError(Throwable error) { }

    // Estimates arrival times at the stations after the one the nearest bus is heading to
    private void refreshEtaList() {
        // Rebuilt from scratch on every call. Both onEtaDataLoaded and onNextStationDurations call
        // this method, so rows appear after whichever of the ETA and the durations arrives second.
        this.listItems.clear();
        Integer totalDuration;
        // Nothing is computed until durations, an ETA result and a route are all present. The list
        // then stays empty and the live view clears its list.
        if (!this.durationsByStopCode.isEmpty() && this.etaData != null && this.route != null) {
            // The ETA's station code string must be numeric, or parseInt throws.
            int nearestStationCode = Integer.parseInt(this.etaData.getStationCodeString());
            long now = (new Date()).getTime();
            if (!this.etaData.getEtaDetails().isEmpty()) {
                // The first ETA entry's value is treated as minutes and converted to milliseconds.
                // For example, 3 becomes 180000.
                int biggesteta = ((EtaDetail) CollectionsKt.first(this.etaData.getEtaDetails())).getEtaValue() * 60000;
                // A zero ETA still counts when the first entry's text contains this fixed string.
                // Otherwise no rows are built.
                if (biggesteta != 0 ||
                        StringsKt.contains(
                                ((EtaDetail) CollectionsKt.first(this.etaData.getEtaDetails())).getEtaString(),
                                "\u0648\u0631\u0648\u062f",
                                false
                        )
                ) {
                    // The station from the ETA must be among the duration entries, whose order
                    // marks where the bus is.
                    if (this.durationsByStopCode.containsKey(nearestStationCode)) {
                        NextStationDuration nearestDuration = this.durationsByStopCode.get(nearestStationCode);

                        int order = nearestDuration.getOrder();

                        RouteWithStations routeWithStations = this.route;
                        for (RouteStationModel it : routeWithStations.getRouteStations()) {
                            Integer itStationCode = it.getStationCode();
                            itStationCode.intValue();
                            Integer stationOrder = it.getStationOrder();
                            int rowOrder = stationOrder.intValue();
                            // Only stations after that order get a row. The row's total is the sum
                            // of durationToNext over orders order through rowOrder-1. For example,
                            // with order 4, rowOrder 6, and durations of 90 and 120 seconds, the
                            // total is 210 seconds.
                            if (rowOrder > order) {
                                totalDuration = 0;

                                for (int i = order; i < rowOrder; ++i) {
                                    int previousTotal = totalDuration;
                                    NextStationDuration duration = this.durationsByOrder.get(i);
                                    totalDuration = Integer.valueOf(previousTotal + duration.getDurationToNext());
                                }

                                ArrayList<StationWithDuration> list = this.listItems;
                                MarkerType markerType = MarkerType.Passed.INSTANCE;
                                String stationName = it.getStationName();

                                if (stationName == null) {
                                    stationName = "";
                                }

                                // The arrival time is now plus the ETA plus the summed seconds.
                                // Continuing the example with a 3-minute ETA, the arrival is now +
                                // 180000 + 210000 = now + 390000 ms.
                                long startTime = biggesteta + now;
                                Long arrival = startTime + totalDuration * 1000;
                                // Rows use position 0 and the Passed marker type. The station name
                                // falls back to an empty string.
                                list.add(new StationWithDuration(it, 0, markerType, stationName, totalDuration, arrival));
                            }
                        }
                    }
                }
            }
        }

        // Rows are always pushed to the view, but the list is only made visible, or cleared when
        // empty, while the live tab is active.
        if (!this.listItems.isEmpty()) {
            this.getView().showStationRows(this.listItems);
            if (this.viewState instanceof LiveViewState) {
                this.getView().showEtaList();
            }
        } else {
            if (this.viewState instanceof LiveViewState) {
                this.getView().clearEtaList();
            }
        }
    }

    /**
     * Empties all three day-type sections so an earlier station's times do not remain while the
     * new ones load.
     */
    private void clearTimeTables() {
        getView().showNormalTimeTable(CollectionsKt.emptyList());
        getView().showHalfHolidayTimes(CollectionsKt.emptyList());
        getView().showHolidayTimes(CollectionsKt.emptyList());
    }

    private void showEtaLoadingState() {
        getView().showBusStopLoading();
    }

    /**
     * Clears the estimated rows, then requests durations along routeCode starting from the route's
     * first station. The response is handled by onNextStationDurations.
     */
    private void loadStationDetail(int routeCode, int firstStationCode) {
        clearListItems();

        CompositeDisposable disposables = getDisposables();
        RouteStationPresenter presenterObj = this;
        Disposable disposable = routeStationService.getNextStationDurations(routeCode, firstStationCode)
                        .observeOn(scheduler.ui())
                        .subscribe(
                                response -> onNextStationDurations(presenterObj, response),
                                e1 -> onNextStationDurationsError(presenterObj, e1)
                        );
        DisposableKt.plusAssign(disposables, disposable);
    }

    /**
     * Unsuccessful responses are dropped without any message. The body is cast to an iterable of
     * NextStationDuration. Each bus stop code must be numeric for parseInt.
     */
    static private void onNextStationDurations(RouteStationPresenter presenter, Response it) {
        if (it.isSuccessful()) {
            // Only the stop-code map is cleared. Entries in the order map are overwritten by
            // order, not removed.
            presenter.durationsByStopCode.clear();
            Object data = it.body();
            Iterator<NextStationDuration> iterator = ((Iterable<NextStationDuration>) data).iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                NextStationDuration nextStationDuration = iterator.next();
                presenter.durationsByStopCode.put(
                        Integer.parseInt(nextStationDuration.getBusStopCode()),
                        nextStationDuration
                );
                presenter.durationsByOrder.put(nextStationDuration.getOrder(), nextStationDuration);
            } while (true);
            // Recomputes rows in case the ETA arrived first.
            presenter.refreshEtaList();
        }
    }

    static private void onNextStationDurationsError(RouteStationPresenter presenter, Throwable it) {
        presenter.getView().showError(it);
    }

    /**
     * Resets etaData and cancels any earlier request before asking again, so refreshEtaList cannot
     * mix a stale ETA with new durations. The map, ETA list and rows are cleared so the old
     * station's data disappears immediately.
     */
    private void loadEtaData(Route route, int stationCode, StationType stationType) {
        this.etaData = null;
        if (this.etaDisposable != null) {
            etaDisposable.dispose();
        }
        this.getView().clearRouteMap();
        showEtaPlaceholder(stationType);
        clearListItems();
        RouteStationPresenter presenterObj = this;
        this.etaDisposable = etaService.getRouteEta(route, stationCode, stationType)
                .observeOn(scheduler.ui())
                .observeOn(scheduler.ui())
                .subscribe(
                        data -> onEtaDataLoaded(presenterObj, stationType, data),
                        e1 -> onEtaDataError(presenterObj, stationCode, e1)
                );
        CompositeDisposable disposables = this.getDisposables();
        DisposableKt.plusAssign(disposables, etaDisposable);
    }

    /**
     * Stores the ETA before refreshEtaList runs, because refreshEtaList reads etaData.
     */
    static private void onEtaDataLoaded(RouteStationPresenter presenter,
                                        StationType stationType,
                                        RouteStationData it
    ) {
        presenter.etaData = it;
        presenter.getView().hideEta();

        Timber.d("udeygfytsgfydt  presenter 790");
        presenter.getView().showEtaDetails(it.getEtaDetails(), stationType);
        presenter.refreshEtaList();
    }

    /**
     * Disposes the failed request, clears the ETA display, marks the route subtitle with a
     * warning, and offers the error dialog for this station code.
     */
    static private void onEtaDataError(RouteStationPresenter presenter, int stationCode, Throwable e1) {
        if (presenter.etaDisposable != null) {
            presenter.etaDisposable.dispose();
        }

        presenter.getView().clearEtaList();
        presenter.getView().hideEta();
        presenter.getView().showWarningRouteSubtitle();
        presenter.showEtaErrorDialog(String.valueOf(stationCode));
    }

    /**
     * The result sets isFavorite through onFavoriteStatusLoaded; errors go to
     * onFavoriteStatusError.
     */
    private void loadFavoriteStatus(int routeCode, int stationCode, String direction, StationType stationType) {
        CompositeDisposable disposables = this.getDisposables();
        RouteStationPresenter presenterObj = this;
        Disposable disposable = this.favoriteService.getFavorite(stationCode, routeCode, direction, stationType)
                .observeOn(this.scheduler.ui())
                .subscribe(favorite -> onFavoriteStatusLoaded(presenterObj, favorite), e1 -> onFavoriteStatusError(presenterObj, e1));
        DisposableKt.plusAssign(disposables, disposable);
    }

    static private void onFavoriteStatusLoaded(RouteStationPresenter presenter, Favorite favorite) {
        presenter.isFavorite = favorite.isFavorite();
        presenter.getView().setFavoriteState(presenter.isFavorite);
    }

    /**
     * On failure the icon shows "not favourite" while isFavorite keeps its previous value.
     */
    static private void onFavoriteStatusError(RouteStationPresenter presenter, Throwable it) {
        presenter.getView().setFavoriteState(false);
    }

    /**
     * The loaded route is handled in onRouteStationsLoaded with these same routeCode, stationCode
     * and stationType values.
     */
    private void loadRouteStations(int routeCode, String direction, int stationCode, StationType stationType) {
        CompositeDisposable disposables = this.getDisposables();
        RouteStationPresenter presenterObj = this;
        Disposable disposable = this.routeStationRepository.getRouteWithStations(
                            routeCode, direction, stationCode, stationType
                        )
                        .observeOn(this.scheduler.ui())
                        .subscribe(
                                rs -> onRouteStationsLoaded(presenterObj, routeCode, stationCode, stationType, rs),
                                e1 -> onRouteStationsError(presenterObj, e1)
                        );
        DisposableKt.plusAssign(disposables, disposable);
    }

    /**
     * Order matters here: the maps and route are filled first, because selectStation and
     * onMarkerSelected read them, and only then are the follow-up loads started.
     */
    static private void onRouteStationsLoaded(RouteStationPresenter presenter,
                                              int routeCode,
                                              int stationCode,
                                              StationType stationType,
                                              RouteWithStations rs
    ) {
        presenter.route = rs;
        // If two stations share a code, the later one in route order wins.
        for (RouteStationModel stationModel : rs.getRouteStations()) {
            presenter.stationsByCode.put(stationModel.getStationCode(), stationModel);
        }

        // Positions count from 0 in the order getRouteStations returns.
        Iterator<RouteStationModel> iterator = rs.getRouteStations().iterator();
        int index = 0;
        do {
            if (!iterator.hasNext()) {
                break;
            }

            RouteStationModel stationModel = iterator.next();
            int position = index++;

            Integer stationCodeItem = stationModel.getStationCode();

            String stationNameItem = stationModel.getStationName();

            StationWithDuration row = new StationWithDuration(
                    stationModel,
                    position,
                    MarkerType.Default.INSTANCE,
                    stationNameItem
            );

            presenter.stationRows.put(stationCodeItem, row);

        } while (true);

        RouteStationView view = presenter.getView();

        // The route line is parsed from the route's vertex text into map coordinates.
        view.showRouteShapes(CollectionsKt.listOf(
                new MapRoute(
                        CommonExtensionsKt.parseLatLngList(rs.getRoute().getVertices()),
                        rs.getRoute().getRouteID(),
                        rs.getRoute().getType()
                )
        ));

        // Null origin or destination names show as empty strings.
        presenter.getView().showRouteHeader(
                String.valueOf(rs.getRoute().getRouteCode()),
                rs.getRoute().getOriginationName() != null ? rs.getRoute().getOriginationName() : "",
                rs.getRoute().getDestinationName() != null ? rs.getRoute().getDestinationName() : "",
                rs.getRoute().getType()
        );

        // The favourite lookup uses the presenter's fields rather than the parameters.
        // reloadSelectedStation, swapPendingRoute and onRouteLoadedForStation all set those fields
        // before loading.
        int routeCodeI = presenter.routeCode;

        int stationCodeI = presenter.stationCode;

        // The favourite check uses the direction reported by the loaded route.
        String directionOverride = rs.getRoute().getDirection();

        presenter.loadFavoriteStatus(
                routeCodeI,
                stationCodeI,
                directionOverride,
                presenter.getView().getStationType()
        );

        // CollectionsKt.first throws on an empty station list, so the route must contain at least
        // one station.
        Integer firstStationCode = ((RouteStationModel) CollectionsKt.first(rs.getRouteStations())).getStationCode();
        presenter.loadStationDetail(routeCode, firstStationCode);
        // Selects the requested station and zooms the camera to it.
        presenter.selectStation(stationCode, stationType, true);
        presenter.checkRouteSaved(rs.getRoute());
        // The first load only clears the flag; every later load calls showLoadedRoute.
        if (!presenter.firstLoad) {
            presenter.getView().showLoadedRoute();
        } else {
            presenter.firstLoad = false;
        }
    }

    static private void onRouteStationsError(RouteStationPresenter presenter, Throwable it) {
        presenter.getView().showError(it);
    }

    // First call remembers the current selection and loads the matching station; the next call restores it
    private void swapPendingRoute() {
        Integer stationCode;
        // Nothing happens until a route is loaded and a station is selected.
        if (route != null
                && (stationCode = this.stationCode) != null
        ) {
            Integer pendingStationCode = this.pendingStationCode;
            // With no snapshot stored, the current station, route code and direction are saved.
            // The repository is then asked for a route and station matching the current route and
            // station, and the result is loaded in onRouteLoadedForStation.
            if (pendingStationCode == null) {
                this.pendingStationCode = stationCode;
                this.pendingRouteCode = this.routeCode;

                this.pendingDirection = this.direction;
                getView().showPendingRouteSelect();

                CompositeDisposable disposables = this.getDisposables();
                RouteStationPresenter presenterObj = this;
                Disposable disposable = this.routeStationRepository.observeRouteNearestStation(
                                this.route.getRoute(), this.stationCode)
                                .observeOn(this.scheduler.ui())
                                .subscribe(
                                        pair -> onRouteLoadedForStation(presenterObj, pair),
                                        e1 -> onRouteLoadError(presenterObj, e1)
                                );
                DisposableKt.plusAssign(disposables, disposable);
            } else {
                this.stationCode = pendingStationCode;
                this.routeCode = pendingRouteCode;
                this.direction = pendingDirection;
                this.pendingStationCode = null;
                this.pendingRouteCode = null;
                this.pendingDirection = null;
                loadRouteStations(
                        routeCode,
                        direction,
                        this.stationCode,
                        getView().getStationType()
                );
            }
        }
    }

    /**
     * Takes the route code only from bus or subway routes; other route kinds keep the current
     * routeCode. Direction and station come from the emitted pair, and the route is then loaded.
     * The snapshot stays stored, so the next BusyState action restores the original selection.
     */
    static private void onRouteLoadedForStation(RouteStationPresenter presenter, Pair pair) {
        Integer code;

        Route route = ((RouteWithStations) pair.getFirst()).getRoute();

        if (route instanceof Route.BusRoute) {
            code = ((RouteWithStations) pair.getFirst()).getRoute().getRouteCode();
            presenter.routeCode = code;
        } else {
            if (route instanceof Route.SubwayRoute) {
                code = ((RouteWithStations) pair.getFirst()).getRoute().getRouteCode();
                presenter.routeCode = code.intValue();
            }
        }

        presenter.direction = ((RouteWithStations) pair.getFirst()).getRoute().getDirection();
        presenter.stationCode = ((RouteStationModel) pair.getSecond()).getStationCode();

        int routeCodeI = presenter.routeCode;

        String directionOverride = presenter.direction;

        int stationCodeI = presenter.stationCode;

        presenter.loadRouteStations(
                routeCodeI,
                directionOverride,
                stationCodeI,
                presenter.getView().getStationType()
        );
    }

    static private void onRouteLoadError(RouteStationPresenter presenter, Throwable it) {
        presenter.getView().showError(it);
    }

    /**
     * Runs only when the view reports location as enabled. Each Boolean from the settings check is
     * turned into one last-known-location lookup, so this gives a single fix rather than
     * continuous updates.
     */
    @SuppressLint({"MissingPermission"})
    private void startLocationUpdates() {
        if (getView().isLocationEnabled()) {
            CompositeDisposable disposables = getDisposables();
            RouteStationPresenter presenterObj = this;
            Disposable disposable = this.rxLocation.settings()
                    .checkAndHandleResolution(locationRequest)
                    .toObservable()
                    .flatMap(enabled -> requestLocationStream(presenterObj, enabled))
                    .subscribe(
                            location -> onLocationUpdate(presenterObj, location),
                            throwable -> logLocationError(throwable)
                    );
            DisposableKt.plusAssign(disposables, disposable);
        }
    }

    /**
     * The enabled value is not inspected. The last-location lookup is retried once, and if it
     * still fails an empty result is used, so a missing fix emits nothing instead of an error.
     */
    static private ObservableSource<Location> requestLocationStream(RouteStationPresenter presenter, Boolean enabled) {
        return presenter.rxLocation.location()
                    .lastLocation()
                    .retry(1L)
                    .onErrorResumeNext(Maybe.empty())
                    .toObservable();
    }

    /**
     * The fix is always cached; the distance is shown only when a station is selected.
     */
    static private void onLocationUpdate(RouteStationPresenter presenter, Location it) {
        presenter.lastLocation = it;
        if (presenter.selectedStation != null) {
            RouteStationView view = presenter.getView();
            Location currentLocation = it;
            RouteStationModel selectedStation = presenter.selectedStation;
            double lat = selectedStation.getLatitude();
            RouteStationModel selectedStationModel = presenter.selectedStation;
            double lng = selectedStationModel.getLongitude();

            view.showDistanceToStation(currentLocation, lat, lng);
        }

    }

    static private void logLocationError(Throwable it) {
        ErrorReportingKt.reportError(it);
    }

    /**
     * The code a timetable is asked and stored by: bus routes use the route code, other routes
     * their route id, so route must be loaded for non-bus stations.
     */
    private int timeTableRouteCode(StationType stationType, Integer busRouteCode) {
        // For bus stations busRouteCode is unboxed, so it must be non-null. For other types the
        // route id is narrowed with an int cast. For example, a bus station with code 112 gives
        // 112.
        return stationType instanceof StationType.BusStationType ? busRouteCode : (int) this.route.getRoute().getRouteID();
    }

    /**
     * Shows loading and empties the sections before requesting, so old times never show beside new
     * ones. Each emitted pair of day type and times fills one section in onTimeTableLoaded.
     */
    private void loadTimeTable(int routeCode, int stationCode, StationType stationType, String direction) {
        getView().showTimeTableLoading();
        getView().clearTimeTableSection();
        clearTimeTables();

        CompositeDisposable disposables = this.getDisposables();
        RouteStationPresenter presenterObj = this;

        Disposable disposable = this.staticTimeRepository.getStaticTimes(
                        stationCode, routeCode, direction, stationType
                        )
                                .observeOn(this.scheduler.ui())
                                .subscribe(
                                     pair -> onTimeTableLoaded(presenterObj, pair),
                                     e1 -> onTimeTableError(presenterObj, e1)
                                );
        DisposableKt.plusAssign(disposables, disposable);
    }

    /**
     * The first value of the pair picks the section. Day types other than the three listed are
     * ignored after the progress indicator is hidden.
     */
    private static void onTimeTableLoaded(RouteStationPresenter presenter, Pair pair) {
        presenter.getView().hideProgress();
        DayType dayType = (DayType) pair.getFirst();
        switch (dayType) {
            case NORMAL:
                presenter.getView().showNormalTimeTable((List<StaticTime>) pair.getSecond());
                break;
            case HALF_HOLIDAY:
                presenter.getView().showHalfHolidayTimes((List<StaticTime>) pair.getSecond());
                break;
            case HOLIDAY:
                presenter.getView().showHolidayTimes((List<StaticTime>) pair.getSecond());
                break;
            default:
                break;
        }
    }

    /**
     * Hides progress and shows both the static-time error and the generic error.
     */
    static private void onTimeTableError(RouteStationPresenter presenter, Throwable error) {
        presenter.getView().hideProgress();
        presenter.getView().showStaticTimeError();
        presenter.getView().showError(error);
    }

    /**
     * Subway stations return before any loading state is shown, so the view keeps whatever it
     * showed before. For other stations the stop details are requested and shown in
     * onBusStopInfoLoaded.
     */
    private void loadBusStopInfo(int stationCode, StationType stationType) {
        if (Objects.equals(stationType, StationType.SubwayStationType.INSTANCE)) {
            return;
        }

        this.getView().showBusStopInfoLoading();
        this.getView().clearBusStopFeatures();
        showEtaLoadingState();

        CompositeDisposable disposables = getDisposables();
        RouteStationPresenter presenterObj = this;
        Disposable disposable = this.routeStationService.getBusStopFeature(stationCode)
                        .observeOn(this.scheduler.ui())
                        .subscribe(
                                (response) -> onBusStopInfoLoaded(presenterObj, response),
                                (e1) -> onBusStopInfoError(presenterObj, e1)
                        );
        DisposableKt.plusAssign(disposables, disposable);
    }

    /**
     * A null body shows a generic station-info error. Non-empty dataNotExistText is shown as the
     * error message. Otherwise the features are shown as a map of labels to value lists.
     */
    static private void onBusStopInfoLoaded(RouteStationPresenter presenter, Response response) {
        presenter.getView().hideBusStopLoading();
        BusStopFeature stops = (BusStopFeature) response.body();
        if (stops != null) {
            boolean hasMessage = stops.getDataNotExistText().length() > 0;
            RouteStationView view = presenter.getView();

            if (hasMessage) {
                view.showStationInfoError(stops.getDataNotExistText());
            } else {
                view.showBusStopFeatures(stops.toShowingMap());
            }
        } else {
            presenter.getView().showStationInfoError(null);
        }
    }

    static private void onBusStopInfoError(RouteStationPresenter presenter, Throwable it) {
        presenter.getView().hideBusStopLoading();

        presenter.getView().showStationInfoError(null);

        presenter.getView().showError(it);
    }

    /**
     * Same flow as loadBusStopInfo, but requests the stops near the station; subway stations are
     * skipped.
     */
    private void loadPoiStations(int stationCode, StationType stationType) {
        if (Objects.equals(stationType, StationType.SubwayStationType.INSTANCE)) {
            return;
        }

        getView().showBusStopInfoLoading();
        getView().clearBusStopFeatures();
        showEtaLoadingState();

        CompositeDisposable disposables = this.getDisposables();
        RouteStationPresenter presenterObj = this;
        Disposable disposable = this.routeStationService.getNearbyBusStops(stationCode)
                .observeOn(this.scheduler.ui())
                .subscribe(
                        (response) -> onPoiStationsLoaded(presenterObj, response),
                        (e1) -> onPoiStationsError(presenterObj, e1)
                );
        DisposableKt.plusAssign(disposables, disposable);
    }

    /**
     * The body is cast to a list and converted to the same label-to-values map format used by stop
     * details.
     */
    static private void onPoiStationsLoaded(RouteStationPresenter presenter, Response response) {
        presenter.getView().hideBusStopLoading();

        Object stations = response.body();
        RouteStationView view = presenter.getView();
        if (stations != null) {
            view.showBusStopFeatures(
                    BustStopNearPOIKt.toShowingMap(
                            (List) response.body()
                    )
            );
        } else {
            view.showStationInfoError(null);
        }
    }

    static private void onPoiStationsError(RouteStationPresenter presenter, Throwable it) {
        presenter.getView().hideBusStopLoading();
        presenter.getView().showStationInfoError(null);
        presenter.getView().showError(it);
    }

    /**
     * The emitted Boolean controls favourite visibility or the disabled-location message, through
     * onSettingsChecked.
     */
    private void checkRouteSaved(Route route) {
        CompositeDisposable disposables = getDisposables();
        RouteStationPresenter presenterObj = this;
        Disposable disposable = routeStationRepository.observeOppositeRouteExists(route)
                        .observeOn(scheduler.ui())
                        .subscribe(
                                isSaved -> onSettingsChecked(presenterObj, isSaved),
                                e1 -> onSettingsError(presenterObj, e1)
                        );
        DisposableKt.plusAssign(disposables, disposable);
    }

    /**
     * A tab's view setup. setViewState runs execute before storing the instance, and onViewAction
     * compares the stored instance by type.
     */
    public interface ViewState {
        void execute();
    }

    /**
     * The screen the presenter drives. actions() feeds onViewAction. The route code, station code,
     * direction and station type getters are read when loading or refreshing data, and the dialog
     * methods return streams that the presenter subscribes to for the user's choice.
     */
    public interface RouteStationView extends BasePresenter.BaseView {
        Observable<MapMarkerState> actions();

        StationType getStationType();

        void clearRouteMap();

        MapTab getViewMode();

        String getDirection();

        int getRouteCode();

        int getStationCode();

        boolean isLocationEnabled();

        void showLocationDisabled();

        void showStationInfo(String name, String uniqueCode, StationType stationType);

        void showDistanceToStation(Location location, double latitude, double longitude);

        void showFavoriteLoading();

        void hideFavoriteLoading();

        void setFavoriteState(boolean isFavorite);

        void showError(Throwable throwable);

        void showFavoriteError(Throwable throwable);

        void showStationInfoError(String message);

        void showInfoPanel();

        void showBusStopInfoLoading();

        void clearBusStopFeatures();

        void showBusStopLoading();

        void hideBusStopLoading();

        void showBusStopFeatures(Map<String, ? extends List<String>> stops);

        void showNormalTimeTable(List<StaticTime> times);

        void showHalfHolidayTimes(List<StaticTime> times);

        void showHolidayTimes(List<StaticTime> times);

        void hideTimeTableLoading();

        void showTimeTableLoading();

        void clearTimeTableSection();

        void showTimeTableDone();

        void showAddedToFavorites();

        void showRemovedFromFavorites();

        BehaviorSubject<MessageDialogAction> promptStationNickname(String stationName);

        void showStopEtaDetails(String stopId);

        Observable<MessageDialogAction> showEtaErrorDialog();

        Observable<MessageDialogAction> showWatchEtaDialog(StationType type,
                                          String routeName,
                                          String biggestEta);

        void showEtaDetails(List<EtaDetail> eta, StationType type);

        void showEtaList();

        void showWarningRouteSubtitle();

        void showEtaHint(StationType type);

        void addEtaWatch(int stop, int route, String direction, StationType type);

        void showStaticTimeError();

        void hideEta();

        void showStationRows(List<StationWithDuration> rows);

        void clearEtaList();

        void showEmptyState();

        void hideListLoading();

        void showRouteHeader(String routeCode, String from, String to, RouteType type);

        void showDefaultLayout();

        void showLoadedRoute();

        boolean isEtaAvailable();

        void showRouteStationData(RouteStationData data);

        void dismissDialog();

        void openRouteSearch();

        void zoomToLocation(LatLng latLng, float zoom);

        void showStationDetailsSheet();

        void hideProgress();

        void showRouteMap();

        void centerOnStation(double latitude, double longitude);

        void showRouteShapes(List<MapRoute> routes);

        void showPoiList();

        void showLiveMode();

        void showRouteStationDetails(List<MapMarker> markers);

        void showPendingRouteSelect();

        void setFavoriteVisible(boolean visible);
    }

    /**
     * The ETA list is shown only if refreshEtaList has already produced rows; otherwise
     * refreshEtaList shows it later while this state is active.
     */
    public final class LiveViewState implements ViewState {

        @Override
        public void execute() {
            if (!RouteStationPresenter.this.listItems.isEmpty()) {
                RouteStationPresenter.this.getView().showEtaList();
            }
            RouteStationPresenter.this.getView().showDefaultLayout();
            RouteStationPresenter.this.getView().showLiveMode();
            RouteStationPresenter.this.getView().hideListLoading();
        }
    }

    /**
     * Clears and hides the live ETA display while the timetable loads separately. listItems itself
     * is kept for a later return to live.
     */
    public final class TimeTableViewState implements ViewState {

        @Override
        public void execute() {
            RouteStationPresenter.this.getView().clearEtaList();
            RouteStationPresenter.this.getView().hideEta();
            RouteStationPresenter.this.getView().showLiveMode();
            RouteStationPresenter.this.getView().hideListLoading();
            RouteStationPresenter.this.getView().showTimeTableDone();
        }
    }

    /**
     * Hides the ETA display and shows the info panel. Stored rows are kept so LiveViewState can
     * show them again.
     */
    public final class InfoViewState implements ViewState {

        @Override
        public void execute() {
            RouteStationPresenter.this.getView().clearEtaList();
            RouteStationPresenter.this.getView().showDefaultLayout();
            RouteStationPresenter.this.getView().hideEta();
            RouteStationPresenter.this.getView().showInfoPanel();
        }
    }

    /**
     * Same as the info state but shows the nearby-stops list.
     */
    public final class PoiViewState implements ViewState {

        @Override
        public void execute() {
            RouteStationPresenter.this.getView().clearEtaList();
            RouteStationPresenter.this.getView().showDefaultLayout();
            RouteStationPresenter.this.getView().hideEta();
            RouteStationPresenter.this.getView().showPoiList();
        }
    }
}
