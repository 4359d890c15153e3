/*
 * Drives the main map screen from the single MapEvent stream subscribed in attach: onEvent
 * dispatches each event to location, search, marker, card, favorite, drawer and message handling.
 * Selecting a station loads its routes, builds one card per route, puts the preferred route first,
 * highlights it and starts one ETA stream. Highlighting a route station loads and draws its route
 * line and station markers. The fields selectedRouteStation, preferredRouteCode, etaDisposable,
 * areaMarkers, lastLocation and the three mode flags carry state from one event to the next. Every
 * subscription the presenter opens is added to its disposables.
 */
package app.routes.ui;

import android.location.Location;

import app.analytics.AnalyticsEventTracker;
import app.base.BasePresenter;
import app.di.SchedulerProvider;
import app.eta2.AuthService;
import app.eta2.EtaRepository;
import app.eta2.FavoriteSync;
import app.eta2.MessageSync;
import app.events.EventManager;
import app.map.model.ErrorReportingKt;
import app.map.model.MapDataFactory;
import app.map.model.MapMarker;
import app.map.model.MapRoute;
import app.map.model.MarkerType;
import app.map.model.StationType;
import app.qualanor.StationRepository;
import app.stationmap.MapTab;
import app.ui.MapBoundsKt;

import com.google.android.gms.location.LocationRequest;
import com.patloew.rxlocation.RxLocation;
import com.tbruyelle.rxpermissions2.Permission;
import com.zenravik.tehranbus.common.data.network.response.RouteStationData;
import com.zenravik.tehranbus.common.data.network.response.UnreadMessageResponse;
import com.zenravik.tehranbus.common.data.prefs.SharedModel;
import com.zenravik.tehranbus.common.model.RouteForStationModel;
import com.zenravik.tehranbus.common.model.RouteStationModel;
import com.zenravik.tehranbus.common.model.RouteWithStations;
import com.zenravik.tehranbus.common.model.StationModelWithRoutes;
import com.zenravik.tehranbus.common.model.StationTypeFilter;
import com.zenravik.tehranbus.common.model.entity.Favorite;
import com.zenravik.tehranbus.common.model.entity.Poi;
import com.zenravik.tehranbus.common.model.entity.Route;
import com.zenravik.tehranbus.common.model.entity.Station;
import com.zenravik.tehranbus.common.view.dialog.MessageDialogAction;
import com.zenravik.tehranbus.search.SearchAction;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

import org.neshan.common.model.LatLng;
import org.neshan.common.model.LatLngBounds;

import retrofit2.Response;

/**
 * Presenter of the main map screen. It turns the view's MapEvents into repository and service
 * calls, and applies every asynchronous result on the ui scheduler before touching the view.
 */
public final class DashboardPresenter extends BasePresenter<DashboardPresenter.DashboardView> {
    /**
     * Zoom used when centring on the user's location, on the first highlighted route station and
     * on a searched route's first station. At 15 it is above FETCH_STATION_LIMIT_ZOOM_LEVEL, so
     * the next idle at that zoom loads station markers.
     */
    private static final float ZOOM_LEVEL = 15f;
    /**
     * Stations are fetched only at zoom 13 or closer. Below that, markers are cleared.
     */
    private static final float FETCH_STATION_LIMIT_ZOOM_LEVEL = 13f;
    /**
     * At 11 this is below FETCH_STATION_LIMIT_ZOOM_LEVEL, so the starting Tehran view shows no
     * station markers until the camera reaches zoom 13 or closer.
     */
    private static final float TEHRAN_ZOOM_LEVEL = 11f;
    /**
     * Camera target set on MapSetupStarted, before any location is known.
     */
    private static final LatLng TEHRAN_LAT_LNG = new LatLng(35.700793, 51.377549);
    /**
     * 50000 m, used for the station query and for the box around the user's location.
     */
    private static final int OFFSET_METER = 50000;
    /**
     * 5 * 60 * 1000 = 300000 ms, which is 5 minutes.
     */
    private static final long SHOW_ETA_ERROR_MINIMUM_TRY_MILLIS = 5 * 60 * 1000;

    /**
     * Collaborators from the constructor; all are final and none is replaced afterwards.
     */
    private final StationRepository stationRepository;
    private final FavoriteSync favoriteSync;
    private final AuthService authService;
    private final EtaRepository etaRepository;
    private final MessageSync messageSync;
    private final SchedulerProvider scheduler;
    private final RxLocation rxLocation;
    private final SharedModel sharedModel;
    private final AnalyticsEventTracker analyticsEventTracker;
    private final EventManager eventManager;

    /**
     * Used only by the location settings check in getLocation. The fix itself comes from
     * lastLocation(), not from updates made with this request.
     */
    private final LocationRequest locationRequest =
            LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

    /**
     * Holds the only live ETA stream. fetchEta disposes the previous one before replacing it, so
     * switching stations never leaves two streams polling.
     */
    private Disposable etaDisposable;
    /**
     * Route code whose card should come first when a station's routes load.
     */
    private String preferredRouteCode;
    /**
     * null means no card is selected; highlightRoute relies on that to choose whether to zoom.
     */
    private RouteStationData selectedRouteStation;
    /**
     * Last fix stored by onLocation. It stays null until a location arrives, and
     * loadNearbyStations then falls back to the camera target.
     */
    private Location lastLocation;
    /**
     * Wall-clock millis of the last ETA error dialog shown from fetchEta. The CardEtaErrorSelected
     * path shows the same dialog without updating this value.
     */
    private long lastShownEtaErrorDialog = 0;
    /**
     * Station markers added for the visible area, so the next idle can remove those that left it.
     */
    private List<MapMarker> areaMarkers = new ArrayList<>();
    /**
     * Mirrors whether the station list is shown. onLocation, showNeedPermission and the route
     * search highlight read it to decide whether to touch the list.
     */
    private boolean listMode = false;
    /**
     * Set only when the view allows the drawer, so BackPressed closes the drawer before handling
     * search or leaving the screen.
     */
    private boolean drawerOpen = false;
    /**
     * Set by search focus or shown favorites. BackPressed checks it together with the view's own
     * text and result checks.
     */
    private boolean searchMode = false;

    /**
     * Only stores the collaborators; nothing is subscribed until attach.
     */
    public DashboardPresenter(StationRepository stationRepository, FavoriteSync favoriteSync,
            AuthService authService, EtaRepository etaRepository, MessageSync messageSync,
            SchedulerProvider scheduler, RxLocation rxLocation, SharedModel sharedModel,
            AnalyticsEventTracker analyticsEventTracker, EventManager eventManager) {
        this.stationRepository = stationRepository;
        this.favoriteSync = favoriteSync;
        this.authService = authService;
        this.etaRepository = etaRepository;
        this.messageSync = messageSync;
        this.scheduler = scheduler;
        this.rxLocation = rxLocation;
        this.sharedModel = sharedModel;
        this.analyticsEventTracker = analyticsEventTracker;
        this.eventManager = eventManager;
    }

    @Override
    public void attach(DashboardView view) {
        // The base attach must run first, because every handler below reads the view through
        // getView().
        super.attach(view);
        // The single subscription through which every MapEvent reaches onEvent. No error consumer
        // is given, so onEvent is the whole handling path.
        getDisposables().add(view.getEvents().subscribe(this::onEvent));
        // When the view already reports a map at attach time, it is told the map is ready at once.
        if (view.isMapAvailable()) {
            view.onMapReady();
        }
        // The list mode chosen at the first start (or by the user later) is restored.
        if (view.isListModeEnabled() && sharedModel.getListModeActivated()) {
            // showListMode also loads nearby stations. While lastLocation is still null that load
            // lists around the camera target and shows the finding-location text.
            showListMode();
        } else {
            // Otherwise the list stays hidden and only the button to switch to it is offered.
            view.showListModeButton();
        }
    }

    /**
     * Central dispatcher. Object events are compared with ==, since each one is a single instance.
     * Events that carry data are matched with instanceof and then cast.
     */
    private void onEvent(MapEvent event) {
        DashboardView view = getView();
        // Events that arrive while no view is attached are dropped.
        if (view == null) {
            return;
        }
        if (event == MapEvent.MapSetupStarted.INSTANCE) {
            // Start on Tehran so the map has a view before any location arrives or when
            // permission is refused.
            view.moveCameraTo(TEHRAN_LAT_LNG, TEHRAN_ZOOM_LEVEL, false);
            // With permission, the location is read at once and the nearest-station search runs.
            // Help is checked immediately, not after a permission answer.
            if (view.hasLocationPermission()) {
                getLocation(true);
                showHelpIfFirstTime();
            } else {
                // Help is shown after the answer, granted or not.
                requestLocationPermission(true);
            }
        } else if (event instanceof MapEvent.MapIdle) {
            // The idle event carries the zoom, the visible bounds and the centre used for the box
            // query.
            MapEvent.MapIdle idle = (MapEvent.MapIdle) event;
            // Example: zoom 13.0 fetches markers for the box, while 12.9 clears them.
            if (idle.getMapZoomLevel() >= FETCH_STATION_LIMIT_ZOOM_LEVEL) {
                showMarkersInBox(idle.getLatLngBounds(), idle.getCenterOfMap());
            } else {
                view.clearMarkers();
                // A fresh empty list means the next fetch above the limit has nothing to remove
                // and treats every returned station as new.
                areaMarkers = new ArrayList<>();
            }
        } else if (event == MapEvent.MapClicked.INSTANCE) {
            // Clears the cards and the selection but leaves any drawn route line and markers in
            // place.
            closeCardAndCallout();
            closeSearchList();
        } else if (event == MapEvent.DrawerMenuClicked.INSTANCE) {
            // When the view disables the drawer, the click is ignored and drawerOpen stays false.
            if (view.isDrawerEnabled()) {
                drawerOpen = true;
                view.openDrawer();
            }
        } else if (event == MapEvent.CloseDrawerClicked.INSTANCE) {
            closeDrawer();
        } else if (event == MapEvent.ProfileClicked.INSTANCE) {
            // The login state picks the destination: profile when logged in, registration
            // otherwise.
            if (authService.isLoggedIn()) {
                view.openProfile();
            } else {
                view.openRegistration();
            }
        } else if (event == MapEvent.HelpClicked.INSTANCE) {
            view.openHelp();
        } else if (event == MapEvent.AboutClicked.INSTANCE) {
            view.openAbout();
        } else if (event == MapEvent.MessagesClicked.INSTANCE) {
            if (authService.isLoggedIn()) {
                // The unread count is refreshed when the messages screen returns its result.
                getDisposables().add(view.openMessagesScreen().subscribe(it -> checkForUnreadMessage(), this::ignoreError));
            } else {
                // Not logged in: only the dialog's positive button opens registration; any other
                // result does nothing.
                getDisposables().add(view.showRegisterDialog().subscribe(result -> {
                    if (result instanceof MessageDialogAction.PositiveButtonClicked) {
                        getView().openRegistration();
                    }
                }));
            }
        } else if (event == MapEvent.ExitProfileClicked.INSTANCE) {
            // The token is cleared first, so the two calls below see the logged-out state: the
            // drawer name goes blank and no unread request is made.
            authService.clearToken();
            closeDrawer();
            showDrawerUserName();
            checkForUnreadMessage();
        } else if (event instanceof MapEvent.CardSwitch) {
            // A swipe between cards passes moveCamera true, so the camera follows each card. Once
            // a card is selected, the zoom is left as the user set it.
            MapEvent.CardSwitch cardSwitch = (MapEvent.CardSwitch) event;
            highlightRoute(cardSwitch.getRouteStation(), true);
            // The view is told which card position is now selected after the highlight has updated
            // selectedRouteStation.
            view.selectRouteStation(cardSwitch.getPosition());
            closeSearchList();
        } else if (event instanceof MapEvent.CardSelected) {
            // Opens the route-station screen on the live tab. Unlike the other tab buttons, no
            // analytics event is sent here.
            openRouteStation(((MapEvent.CardSelected) event).getRouteStation(), MapTab.LIVE);
            closeSearchList();
        } else if (event instanceof MapEvent.CardFavoriteButtonSelected) {
            toggleFavorite(((MapEvent.CardFavoriteButtonSelected) event).getRouteStation());
            closeSearchList();
        } else if (event instanceof MapEvent.CardAlertButtonSelected) {
            watchEta(((MapEvent.CardAlertButtonSelected) event).getRouteStation());
            closeSearchList();
        } else if (event instanceof MapEvent.CardTimeTableButtonSelected) {
            RouteStationData routeStation = ((MapEvent.CardTimeTableButtonSelected) event).getRouteStation();
            // Analytics takes numeric codes, so the card's string codes are parsed before the
            // screen opens on the timetable tab.
            analyticsEventTracker.trackTimeTable(Integer.parseInt(routeStation.getStationCodeString()),
                    Integer.parseInt(routeStation.getRouteCodeString()), routeStation.getDirectionn(),
                    routeStation.getStationType());
            openRouteStation(routeStation, MapTab.TIME_TABLE);
            closeSearchList();
        } else if (event instanceof MapEvent.CardPoiButtonSelected) {
            RouteStationData routeStation = ((MapEvent.CardPoiButtonSelected) event).getRouteStation();
            // Only the station code and type are tracked for the POI tab.
            analyticsEventTracker.trackPoi(Integer.parseInt(routeStation.getStationCodeString()), routeStation.getStationType());
            openRouteStation(routeStation, MapTab.POI);
            closeSearchList();
        } else if (event instanceof MapEvent.CardInfoButtonSelected) {
            RouteStationData routeStation = ((MapEvent.CardInfoButtonSelected) event).getRouteStation();
            // Only the station code and type are tracked for the info tab.
            analyticsEventTracker.trackInfo(Integer.parseInt(routeStation.getStationCodeString()), routeStation.getStationType());
            openRouteStation(routeStation, MapTab.INFO);
            closeSearchList();
        } else if (event instanceof MapEvent.CardEtaErrorSelected) {
            RouteStationData routeStation = ((MapEvent.CardEtaErrorSelected) event).getRouteStation();
            // The SMS ETA fallback is offered only for bus route stations.
            if (routeStation instanceof RouteStationData.BusRouteStationData) {
                showEtaErrorDialog(routeStation.getStationCodeString());
            }
        } else if (event instanceof MapEvent.CardNavigationClicked) {
            // Navigation uses the card's own coordinates, not the camera position or the user's
            // location.
            LatLng latLng = ((MapEvent.CardNavigationClicked) event).getRouteStation().getLatLng();
            view.openNavigation(latLng.getLatitude(), latLng.getLongitude());
        } else if (event instanceof MapEvent.MarkerSelected) {
            // The event may carry no marker; then only the search list is closed.
            MapMarker mapMarker = ((MapEvent.MarkerSelected) event).getMapMarker();
            if (mapMarker != null) {
                // moveCamera is false, but highlightRoute still moves the camera when nothing was
                // selected before.
                selectStation(mapMarker.getStationCode(), mapMarker.getStationType(), false);
            }
            closeSearchList();
        } else if (event == MapEvent.MyLocationClicked.INSTANCE
                || event == MapEvent.ListModeInformationClicked.INSTANCE) {
            // Both events take this path, and getLocation(true) also runs the nearest-station
            // search.
            if (view.hasLocationPermission()) {
                getLocation(true);
            } else {
                // false here so that the first-launch help check is not repeated after this
                // answer.
                requestLocationPermission(false);
            }
            closeSearchList();
        } else if (event == MapEvent.SearchBackgroundClicked.INSTANCE) {
            hideSearchMode();
            closeSearchList();
        } else if (event instanceof MapEvent.OnSearchAction) {
            onSearchAction(((MapEvent.OnSearchAction) event).getSearchAction());
        } else if (event == MapEvent.SwitchModeClicked.INSTANCE) {
            // Toggles between the two modes; each mode stores its choice in sharedModel.
            if (listMode) {
                showMapMode();
            } else {
                showListMode();
            }
        } else if (event == MapEvent.ListModeRefreshed.INSTANCE) {
            // Reloads around the last location, or around the camera target while none is known.
            loadNearbyStations();
        } else if (event == MapEvent.Resumed.INSTANCE) {
            // Re-running the selection restarts ETA polling, which Paused stopped, and refreshes
            // the cards.
            if (selectedRouteStation != null) {
                updateEtaCardData(selectedRouteStation);
            }
            showDrawerUserName();
            checkForUnreadMessage();
        } else if (event == MapEvent.Paused.INSTANCE) {
            // Stops the ETA stream. The selection is kept so that Resumed can restart it.
            stopGettingEta();
        } else if (event == MapEvent.BackPressed.INSTANCE) {
            // Back closes the drawer first, then leaves search (dropping focus with
            // resetSearch(true)), and only then closes the screen.
            if (drawerOpen) {
                closeDrawer();
            } else if (searchMode || view.hasSearchText() || view.hasSearchResults()) {
                hideSearchMode();
                view.resetSearch(true);
            } else {
                view.closeScreen();
            }
        }
    }

    /**
     * Handles the actions coming from the search box. The keyboard is hidden for every action
     * before it is dispatched.
     */
    private void onSearchAction(SearchAction action) {
        DashboardView view = getView();
        view.hideKeyboard();
        if (action instanceof SearchAction.RouteClick) {
            Route route = ((SearchAction.RouteClick) action).getRoute();
            // bestFitRoute true: after centring on the first station, the camera fits the whole
            // route.
            highlightRoute(route, true);
            closeSearchList();
            hideSearchMode();
            view.showRouteSummary(route.getRouteCode(), route.getOriginationName(), route.getDestinationName());
        } else if (action instanceof SearchAction.StationClick) {
            Station station = ((SearchAction.StationClick) action).getStation();
            // moveCamera true: once the station's routes load, the camera animates to the first
            // card's station.
            selectStation(station.getStationCode(), station.getStationType(), true);
            closeSearchList();
            hideSearchMode();
            String stationName = station.getStationName();
            // A station with a null name shows an empty name instead.
            view.showStationSearchResult(station.getStationCode(), stationName == null ? "" : stationName);
        } else if (action instanceof SearchAction.FavoriteClick) {
            Favorite favorite = ((SearchAction.FavoriteClick) action).getFavorite();
            // Set before selectStation, so that the favorite's route becomes the first card once
            // the routes load.
            preferredRouteCode = String.valueOf(favorite.getRouteCode());
            // The camera moves to the station once its routes load, as with a station click.
            selectStation(favorite.getStationCode(), favorite.getStationType(), true);
            closeSearchList();
            hideSearchMode();
            view.setSearchText(favorite.getNickName());
        } else if (action instanceof SearchAction.PoiClick) {
            Poi poi = ((SearchAction.PoiClick) action).getPoi();
            // The selection is cleared first, so a later highlight zooms in again as on a first
            // selection.
            closeCardAndCallout();
            LatLng latLng = new LatLng(poi.getLatitude(), poi.getLongitude());
            // Zoom is null, so the camera pans to the POI at the current zoom.
            view.moveCameraTo(latLng, null, true);
            // The marker code is the current millisecond time cut to int, not a station code.
            List<MapMarker> markers = new ArrayList<>();
            markers.add(new MapMarker(latLng, poi.getName() == null ? "" : poi.getName(), (int) new Date().getTime(),
                    StationType.BusStationType.INSTANCE, MarkerType.Destination.INSTANCE, null));
            // Replacing rather than adding leaves the POI marker as the only marker shown.
            view.replaceMapMarkers(markers);
            closeSearchList();
            hideSearchMode();
            view.setSearchText(poi.getName() == null ? "" : poi.getName());
        } else if (action == SearchAction.Focused.INSTANCE || action == SearchAction.FavoritesShown.INSTANCE) {
            // Focusing the search box or showing favorites both enter search mode.
            showSearchMode();
        } else if (action == SearchAction.FavoritesHidden.INSTANCE || action == SearchAction.Idle.INSTANCE) {
            // Hiding favorites or an idle search both leave search mode.
            hideSearchMode();
        }
    }

    /**
     * Keeps the searchMode flag and the view in step; BackPressed reads the flag.
     */
    private void showSearchMode() {
        searchMode = true;
        getView().showSearchMode();
    }

    /**
     * Clears the flag together with the view's search mode, so back no longer treats search as
     * open.
     */
    private void hideSearchMode() {
        searchMode = false;
        getView().hideSearchMode();
    }

    /**
     * Closes the result list and the keyboard; text typed in an unfocused field is kept.
     */
    private void closeSearchList() {
        getView().resetSearch(false);
    }

    /**
     * Clears drawerOpen along with the view so that the next BackPressed does not try to close the
     * drawer again.
     */
    private void closeDrawer() {
        drawerOpen = false;
        getView().closeDrawer();
    }

    /**
     * Example: a first name "A" with an empty last name gives "A " and is trimmed to "A". Logged
     * out, the name is blank.
     */
    private void showDrawerUserName() {
        if (authService.isLoggedIn()) {
            getView().setDrawerUserName((sharedModel.getFirstName() + " " + sharedModel.getLastName()).trim());
        } else {
            getView().setDrawerUserName("");
        }
    }

    /**
     * Persists the mode so that attach restores it on the next start.
     */
    private void showListMode() {
        DashboardView view = getView();
        listMode = true;
        sharedModel.setListModeActivated(true);
        // The my-location button is hidden here; in list mode, ListModeInformationClicked asks for
        // the location instead.
        view.hideMyLocationButton();
        view.showListModeBackground();
        view.showListMode();
        view.showMapModeButton();
        // Loads the list right away, at the location known at this moment.
        loadNearbyStations();
    }

    /**
     * Persists map mode. No markers are reloaded here; they return on the next map idle.
     */
    private void showMapMode() {
        DashboardView view = getView();
        listMode = false;
        sharedModel.setListModeActivated(false);
        view.hideListMode();
        view.hideListModeInformation();
        view.hideListModeBackground();
        view.showListModeButton();
        view.showMyLocationButton();
    }

    /**
     * Lists the stations around the user's last location, or around the map's centre while no
     * location is known.
     */
    private void loadNearbyStations() {
        // The list is centred on the last fix when there is one.
        DashboardView view = getView();
        LatLng center;
        if (lastLocation != null) {
            center = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        } else {
            // Without a fix, the finding-location text stays until the result below replaces or
            // hides it.
            view.showListModeInformation(view.getFindingLocationText());
            center = view.getCameraTargetPosition();
        }
        // The spinner is hidden again on both success and error.
        view.showRefreshing();
        getDisposables().add(stationRepository.observeStationsNearby(center, getStationTypeFilter())
                .observeOn(scheduler.ui())
                .subscribe(stations -> {
                    DashboardView v = getView();
                    v.hideRefreshing();
                    // An empty result shows the not-found text but still passes the empty list to
                    // the view.
                    if (stations.isEmpty()) {
                        v.showListModeInformation(v.getStationNotFoundText());
                    } else {
                        v.hideListModeInformation();
                    }
                    v.showStations(stations);
                }, throwable -> {
                    DashboardView v = getView();
                    v.hideRefreshing();
                    v.showListModeInformation(v.getStationNotFoundText());
                }));
    }

    /**
     * showHelp is true only for the request made at map setup.
     */
    private void requestLocationPermission(boolean showHelp) {
        // Both permissions are asked together; the location is read once every answer is in.
        getDisposables().add(getView().requestLocationPermissions()
                .toList()
                .subscribe(permissions -> {
                    // Granted only if every answer is granted. Example: one granted and one denied
                    // gives false. An empty answer list leaves granted true.
                    boolean granted = true;
                    for (Permission permission : permissions) {
                        granted = granted && permission.granted;
                    }
                    if (granted) {
                        getLocation(true);
                    } else {
                        showNeedPermission();
                    }
                    // Help is checked whether or not permission was granted.
                    if (showHelp) {
                        showHelpIfFirstTime();
                    }
                }, this::ignoreError));
    }

    /**
     * Shown when location permission is missing or refused.
     */
    private void showNeedPermission() {
        DashboardView view = getView();
        if (listMode) {
            // In list mode a refresh spinner may be showing; it is hidden because no location will
            // follow.
            view.hideRefreshing();
        }
        // The dialog's positive button asks for permission again, with the help check off.
        getDisposables().add(view.showNeedPermissionDialog(view.isSearchEnabled()).subscribe(result -> {
            if (result instanceof MessageDialogAction.PositiveButtonClicked) {
                requestLocationPermission(false);
            }
        }));
    }

    /**
     * Shown when the settings check reports location as disabled.
     */
    private void showNeedLocation() {
        DashboardView view = getView();
        getDisposables().add(view.showNeedLocationDialog(view.isSearchEnabled()).subscribe(result -> {
            if (result instanceof MessageDialogAction.PositiveButtonClicked) {
                // The positive button retries the whole read, starting with the settings check.
                getLocation(true);
            }
        }));
    }

    /**
     * Checks location settings first, which may prompt the user, then reads the last known
     * location. That read is retried once; a second failure gives no location, so nothing moves.
     */
    private void getLocation(boolean findNearestStation) {
        // Permission is checked again because this is also reached from the dialogs, after the
        // first check.
        DashboardView view = getView();
        if (!view.hasLocationPermission()) {
            showNeedPermission();
            return;
        }
        getDisposables().add(rxLocation.settings().checkAndHandleResolution(locationRequest)
                .toObservable()
                .flatMap(enabled -> {
                    // A disabled result becomes a LocationDisabled error, so the subscriber's
                    // error branch can tell it apart from other failures.
                    if (!enabled) {
                        return Observable.<Location>error(new LocationDisabled());
                    }
                    return rxLocation.location().lastLocation()
                            .retry(1)
                            .onErrorResumeNext(Maybe.empty())
                            .toObservable();
                })
                .observeOn(scheduler.ui())
                .subscribe(location -> onLocation(location, findNearestStation), throwable -> {
                    // Only the disabled case prompts the user. Any other error, such as a failing
                    // settings check, is reported and the user sees nothing.
                    if (throwable instanceof LocationDisabled) {
                        showNeedLocation();
                    } else {
                        ErrorReportingKt.reportError(throwable);
                    }
                }));
    }

    /**
     * Receives the fix on the ui scheduler. findNearestStation is true on every current path into
     * getLocation.
     */
    private void onLocation(Location location, boolean findNearestStation) {
        DashboardView view = getView();
        // Stored first, so that loadNearbyStations below and any later list refresh use this fix.
        lastLocation = location;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (findNearestStation) {
            // Searches a 50 km box around the user. Its result later moves the camera again, to
            // the station.
            findNearestStationAndHighlightFirstRoute(MapBoundsKt.boundsAround(OFFSET_METER, latLng), latLng);
        }
        // The camera goes to the user at once, without waiting for the nearest-station search.
        view.moveCameraTo(latLng, ZOOM_LEVEL, false);
        // The view gets the fix through both setLocation and onLocationChanged.
        view.setLocation(location);
        view.onLocationChanged(location);
        // In list mode the list is reloaded around the new fix.
        if (listMode) {
            loadNearbyStations();
        }
    }

    private void showHelpIfFirstTime() {
        // Help opens only on the first launch. The flag is written right after launching, so it
        // never opens twice.
        if (!sharedModel.getNotFirstOpen()) {
            getView().openHelp();
            sharedModel.setNotFirstOpen(true);
        }
    }

    private void checkForUnreadMessage() {
        // Hidden first so a stale count does not linger during the request. Errors and non-success
        // responses leave it hidden.
        getView().hideNewMessageBadge();
        if (authService.isLoggedIn()) {
            getDisposables().add(messageSync.getUnreadMessages()
                    .observeOn(scheduler.ui())
                    .subscribe((Response<UnreadMessageResponse> response) -> {
                        if (response.isSuccessful()) {
                            // Example: a count of 3 shows the badge with 3, and a count of 0 hides
                            // it.
                            int unreadCount = response.body().getUnreadCount();
                            if (unreadCount > 0) {
                                getView().showNewMessageBadge(unreadCount);
                            } else {
                                getView().hideNewMessageBadge();
                            }
                        }
                    }, throwable -> getView().hideNewMessageBadge()));
        }
    }

    private void closeCardAndCallout() {
        // Clearing both fields makes the next highlightRoute treat it as a first selection and
        // zoom in again.
        selectedRouteStation = null;
        preferredRouteCode = null;
        // Hides the keyboard and removes the cards; the route line and markers stay drawn.
        getView().hideKeyboard();
        getView().clearEtaCards();
    }

    /**
     * The card keeps its codes as strings; the route-station screen takes ints, so they are parsed
     * here.
     */
    private void openRouteStation(RouteStationData routeStation, MapTab tab) {
        getView().openRouteStation(Integer.parseInt(routeStation.getRouteCodeString()),
                Integer.parseInt(routeStation.getStationCodeString()), routeStation.getDirectionn(),
                routeStation.getStationType(), tab);
    }

    /**
     * Starts an arrival watch after three gates: notifications enabled, a positive ETA, and a
     * confirmed dialog.
     */
    private void watchEta(RouteStationData routeStation) {
        DashboardView view = getView();
        if (!view.areNotificationsEnabled()) {
            view.showNotificationDisabled();
            return;
        }
        // Example: a biggest ETA of 0 or -1 shows the cannot-alert message and opens no dialog.
        int biggestEta = routeStation.getBiggestEta();
        // The watch dialog needs a positive ETA to count down from.
        if (biggestEta <= 0) {
            view.showCantShowAlert(routeStation.getStationType());
            return;
        }
        // The dialog receives the route code and the ETA as strings for its text.
        getDisposables().add(view.showWatchEtaDialog(routeStation.getStationType(), routeStation.getRouteCodeString(),
                String.valueOf(biggestEta)).subscribe(result -> {
            if (result instanceof MessageDialogAction.PositiveButtonClicked) {
                // Codes are parsed only after confirmation, then used for the analytics event and
                // the watch itself.
                int stationCode = Integer.parseInt(routeStation.getStationCodeString());
                int routeCode = Integer.parseInt(routeStation.getRouteCodeString());
                analyticsEventTracker.trackEtaWatch(stationCode, routeCode, routeStation.getDirectionn(),
                        routeStation.getStationType());
                getView().startEtaWatch(routeCode, stationCode, routeStation.getDirectionn(), routeStation.getStationType());
            }
        }));
    }

    /**
     * Shared by the card's ETA-error button and by fetchEta's throttled failure branch. The
     * positive button sends the given station code.
     */
    private void showEtaErrorDialog(String stationCode) {
        getDisposables().add(getView().showEtaErrorDialog().subscribe(result -> {
            if (result instanceof MessageDialogAction.PositiveButtonClicked) {
                getView().sendStationCode(stationCode);
            }
        }));
    }

    /**
     * The card's favorite flag picks the branch: a favorite takes the first branch, anything else
     * asks for a nickname.
     */
    private void toggleFavorite(RouteStationData routeStation) {
        DashboardView view = getView();
        // Removing needs no nickname, so an empty one is sent. Adding asks for a nickname first.
        if (routeStation.isFavorite()) {
            getDisposables().add(favoriteSync.addFavoriteFromStation("", routeStation)
                    .observeOn(scheduler.ui())
                    .subscribe(done -> {
                        getView().dismissLoadingDialog();
                        getView().showFavoriteRemoved();
                        // Reloads the station's cards so that the favorite state shown on them is
                        // refreshed.
                        updateEtaCardData(routeStation);
                    }, throwable -> getView().showError(throwable)));
        } else {
            // The nickname dialog reports its result as a PositiveButtonClicked that carries the
            // typed input.
            BehaviorSubject<MessageDialogAction> nickname = view.promptStationNickname(routeStation.getStationNamee());
            getDisposables().add(nickname.subscribe(result -> {
                if (result instanceof MessageDialogAction.PositiveButtonClicked) {
                    // Loading is shown only while adding, after the dialog is confirmed.
                    getView().showLoadingDialog();
                    // The typed input becomes the favorite's nickname.
                    getDisposables().add(favoriteSync.addFavoriteFromStation(((MessageDialogAction.PositiveButtonClicked) result).getInputValue(), routeStation)
                            .observeOn(scheduler.ui())
                            .subscribe(done -> {
                                getView().dismissLoadingDialog();
                                getView().showFavoriteAdded();
                                // Reloads the station so that the card shows its new favorite
                                // state.
                                updateEtaCardData(routeStation);
                            }, throwable -> {
                                getView().dismissLoadingDialog();
                                getView().showError(throwable);
                            }));
                }
            }));
        }
    }

    /**
     * Reselects the station without moving the camera. This reloads its routes and restarts ETA
     * polling.
     */
    private void updateEtaCardData(RouteStationData routeStation) {
        selectStation(Integer.parseInt(routeStation.getStationCodeString()), routeStation.getStationType(), false);
    }

    /**
     * Loads a station with its routes and hands them to onStationRoutesLoaded on the ui scheduler.
     * Errors are dropped.
     */
    private void selectStation(int stationCode, StationType stationType, boolean moveCamera) {
        // Loading is shown until showEtaItems replaces it with cards.
        getView().showStationsLoading();
        getDisposables().add(stationRepository.observeStationWithRoutes(stationCode, stationType)
                .observeOn(scheduler.ui())
                .subscribe(stationWithRoutes -> onStationRoutesLoaded(stationWithRoutes, stationType, moveCamera),
                        this::ignoreError));
    }

    /**
     * Turns a station's routes into markers, cards, a highlight and an ETA stream.
     */
    private void onStationRoutesLoaded(StationModelWithRoutes stationWithRoutes, StationType stationType, boolean moveCamera) {
        DashboardView view = getView();
        Pair<List<MapMarker>, List<MapRoute>> markersAndRoutes =
                MapDataFactory.companion.stationWithRoutesToMarkers(stationWithRoutes, stationType);
        // Markers are added to those on the map, not replaced.
        view.addMapMarkers(markersAndRoutes.getFirst());
        // One card per route that serves the station.
        List<RouteStationData> routeStations = new ArrayList<>();
        for (RouteForStationModel route : stationWithRoutes.getRoutes()) {
            routeStations.add(RouteStationData.Companion.create(stationWithRoutes.getStation(), route));
        }
        // With no routes the cards are emptied, and neither ETA nor highlight runs.
        if (routeStations.isEmpty()) {
            view.showEtaItems(routeStations, 0);
            return;
        }
        // ETA is requested for all routes in repository order, before the reordering below.
        fetchEta(stationWithRoutes, routeStations);
        RouteStationData firstRouteStation = null;
        // Example: cards for routes "12" and "7" with preferredRouteCode "7" are reordered to "7",
        // "12".
        for (RouteStationData routeStation : routeStations) {
            if (routeStation.getRouteCodeString().equals(preferredRouteCode)) {
                firstRouteStation = routeStation;
                break;
            }
        }
        if (firstRouteStation == null) {
            firstRouteStation = routeStations.get(0);
        } else {
            // Moves the preferred route to the front, so position 0 below shows it.
            routeStations.remove(firstRouteStation);
            routeStations.add(0, firstRouteStation);
        }
        // highlightRoute may already move the camera, zooming in on a first selection.
        highlightRoute(firstRouteStation, moveCamera);
        view.showEtaItems(routeStations, 0);
        if (moveCamera) {
            // This second move animates to the same station with zoom null, after highlightRoute
            // has set selectedRouteStation.
            view.moveCameraTo(firstRouteStation.getLatLng(), null, true);
        }
    }

    /**
     * Starts the station's ETA stream and keeps it in etaDisposable, so the next selection or
     * Paused can stop it.
     */
    private void fetchEta(StationModelWithRoutes stationWithRoutes, List<RouteStationData> etaResponses) {
        // Dispose the old stream first. Otherwise updates for the previous station would keep
        // reaching the cards.
        stopGettingEta();
        // A copy of the cards is passed, so the reordering done after this call in
        // onStationRoutesLoaded does not change the list the repository holds.
        etaDisposable = etaRepository.getStationEta(stationWithRoutes, new ArrayList<>(etaResponses), 30)
                .observeOn(scheduler.ui())
                .subscribe(etaResponse -> getView().showEta(etaResponse), throwable -> {
                    // On error the stream is stopped and polling does not restart until the
                    // station is selected again.
                    stopGettingEta();
                    long currentTimeMillis = System.currentTimeMillis();
                    // Throttles the dialog to once per 5 minutes. lastShownEtaErrorDialog starts
                    // at 0, so the very first failure always shows it.
                    if (currentTimeMillis - lastShownEtaErrorDialog > SHOW_ETA_ERROR_MINIMUM_TRY_MILLIS) {
                        // Example: a failure 200000 ms after the last dialog shows nothing, while
                        // one 300001 ms after it shows the dialog.
                        showEtaErrorDialog(String.valueOf(stationWithRoutes.getStation().getStationCode()));
                        lastShownEtaErrorDialog = currentTimeMillis;
                    }
                });
        // Also kept in the disposables, so detaching the view ends the stream even without Paused.
        getDisposables().add(etaDisposable);
    }

    /**
     * etaDisposable keeps its reference after dispose; a second dispose of the same stream has no
     * further effect.
     */
    private void stopGettingEta() {
        if (etaDisposable != null) {
            etaDisposable.dispose();
        }
    }

    /**
     * The route station's codes must be numeric strings; parseInt throws otherwise.
     */
    private void highlightRoute(RouteStationData routeStation, boolean moveCamera) {
        // Both codes are parsed before the camera is moved.
        int routeCode = Integer.parseInt(routeStation.getRouteCodeString());
        int stationCode = Integer.parseInt(routeStation.getStationCodeString());
        // The camera moves when asked or when nothing was selected yet. It zooms to ZOOM_LEVEL
        // only on the first selection; later moves pass null and keep the user's zoom.
        if (moveCamera || selectedRouteStation == null) {
            getView().moveCameraTo(routeStation.getLatLng(), selectedRouteStation == null ? ZOOM_LEVEL : null, true);
        }
        // Reselecting the current route station skips reloading the route line and markers.
        if (!routeStation.equals(selectedRouteStation)) {
            selectedRouteStation = routeStation;
            // Keeps the preferred route in step with the highlight, so that reloading this station
            // puts the same card first.
            preferredRouteCode = routeStation.getRouteCodeString();
            getDisposables().add(stationRepository.getRouteWithStations(routeCode, routeStation.getDirectionn(),
                    stationCode, routeStation.getStationType())
                    .observeOn(scheduler.ui())
                    .subscribe(routeWithStations -> showRoute(stationCode, routeWithStations), this::ignoreError));
            // The view is told the new selection at once, before the route line loads.
            getView().showRouteStation(routeStation);
        }
    }

    /**
     * Draws the route line and marks each of its stations relative to stationCode: stations
     * before it are Upcoming, the rest Passed.
     */
    private void showRoute(int stationCode, RouteWithStations routeWithStations) {
        // Called on the ui scheduler once a route station's route has loaded.
        DashboardView view = getView();
        Pair<MapRoute, List<MapMarker>> routeAndMarkers = MapDataFactory.companion.routeToMapData(stationCode, routeWithStations);
        // The old line is cleared first, so only one route line is drawn at a time.
        view.clearRoutes();
        view.showMapRoutes(Collections.singletonList(routeAndMarkers.getFirst()));
        // The route's markers replace every marker on the map.
        view.replaceMapMarkers(routeAndMarkers.getSecond());
    }

    /**
     * Route chosen from search with no station selected: all its stations are Upcoming and the
     * cards are emptied. In list mode the route's stations are listed.
     */
    private void highlightRoute(Route route, boolean bestFitRoute) {
        // Loads the route's stations and applies them on the ui scheduler.
        getDisposables().add(stationRepository.observeRouteStations(route)
                .observeOn(scheduler.ui())
                .subscribe(routeWithStations -> {
                    DashboardView view = getView();
                    // No station code matches -1, so every station stays Upcoming.
                    Pair<MapRoute, List<MapMarker>> routeAndMarkers = MapDataFactory.companion.routeToMapData(-1, routeWithStations);
                    view.clearRoutes();
                    view.showMapRoutes(Collections.singletonList(routeAndMarkers.getFirst()));
                    List<MapMarker> mapMarkers = routeAndMarkers.getSecond();
                    view.replaceMapMarkers(mapMarkers);
                    if (!mapMarkers.isEmpty()) {
                        // Centres on the first station. When bestFitRoute is set, the best fit
                        // below replaces this view.
                        view.moveCameraTo(mapMarkers.get(0).getLatLng(), ZOOM_LEVEL, false);
                    }
                    // The cards are emptied, since no station is selected.
                    view.showEtaItems(new ArrayList<>(), 0);
                    if (bestFitRoute) {
                        List<LatLng> latLngs = new ArrayList<>();
                        for (MapMarker marker : mapMarkers) {
                            latLngs.add(marker.getLatLng());
                        }
                        // All station coordinates are passed so that the view can fit the whole
                        // route.
                        view.moveToBounds(latLngs);
                    }
                    if (listMode) {
                        view.hideListModeInformation();
                        view.showRouteStations(routeWithStations.getRoute(), routeWithStations.getRouteStations());
                    }
                }, this::ignoreError));
    }

    /**
     * Adds markers for the stations in the box and removes those of the last box that are no
     * longer in it. Errors are ignored and leave the existing markers.
     */
    private void showMarkersInBox(LatLngBounds latLngBounds, LatLng centerOfMap) {
        // The boolean argument is the only difference from the nearest-station query.
        getDisposables().add(stationRepository.observeGetStationsInBox(latLngBounds, centerOfMap, getStationTypeFilter(), OFFSET_METER, false)
                .observeOn(scheduler.ui())
                .subscribe(stations -> {
                    // Example: the previous box held codes 1, 2 and 3 and the new one holds 2, 3
                    // and 4. Marker 1 is removed and markers 2, 3 and 4 are added.
                    List<MapMarker> markers = MapDataFactory.companion.toMarkers(stations);
                    Set<Integer> stationCodes = new HashSet<>();
                    for (MapMarker marker : markers) {
                        stationCodes.add(marker.getStationCode());
                    }
                    List<MapMarker> leftArea = new ArrayList<>();
                    for (MapMarker marker : areaMarkers) {
                        if (!stationCodes.contains(marker.getStationCode())) {
                            leftArea.add(marker);
                        }
                    }
                    // The new list is kept for comparison on the next idle.
                    areaMarkers = markers;
                    getView().removeMapMarkers(leftArea);
                    getView().addMapMarkers(markers);
                }, this::ignoreError));
    }

    /**
     * Runs after a location fix, over a box around the user.
     */
    private void findNearestStationAndHighlightFirstRoute(LatLngBounds latLngBounds, LatLng centerOfMap) {
        // The stations come sorted by distance, so the first one is the nearest.
        getDisposables().add(stationRepository.observeGetStationsInBox(latLngBounds, centerOfMap, getStationTypeFilter(), OFFSET_METER, true)
                .observeOn(scheduler.ui())
                .subscribe(stations -> {
                    if (!stations.isEmpty()) {
                        Station station = stations.get(0);
                        // moveCamera is false. The camera still moves to the station when nothing
                        // was selected before, because highlightRoute checks that.
                        selectStation(station.getStationCode(), station.getStationType(), false);
                    }
                }, this::ignoreError));
    }

    /**
     * The screen has no layer switches, so every station layer is on.
     */
    private HashMap<StationTypeFilter, Boolean> getStationTypeFilter() {
        // A new map is built on each call; the four layers are bus BRT, bus night, normal bus and
        // subway.
        HashMap<StationTypeFilter, Boolean> stationTypeFilter = new HashMap<>();
        stationTypeFilter.put(StationTypeFilter.BusBrt.INSTANCE, true);
        stationTypeFilter.put(StationTypeFilter.BusNight.INSTANCE, true);
        stationTypeFilter.put(StationTypeFilter.BusNormal.INSTANCE, true);
        stationTypeFilter.put(StationTypeFilter.Subway.INSTANCE, true);
        return stationTypeFilter;
    }

    /**
     * Passed as the error consumer so that failures of these streams are not raised as unhandled
     * errors. They are dropped without a trace.
     */
    private void ignoreError(Throwable throwable) {
    }

    /**
     * Ends the location stream when the location settings check answers false.
     */
    private static final class LocationDisabled extends Exception {
    }

    /**
     * The screen contract. Dialog methods return streams of button results, and the presenter
     * subscribes to them.
     */
    public interface DashboardView extends BasePresenter.BaseView {
        void addMapMarkers(List<MapMarker> mapMarkers);

        void clearActiveMarkers();

        void clearAllMarkers();

        void clearMarkers();

        void clearRoutes();

        void closeDrawer();

        void closeScreen();

        /**
         * Subscribed once in attach.
         */
        Observable<MapEvent> getEvents();

        String getFindingLocationText();

        LatLng getCameraTargetPosition();

        String getStationNotFoundText();

        LatLngBounds getVisibleBounds();

        void hideKeyboard();

        void hideListMode();

        void hideListModeBackground();

        void hideListModeInformation();

        void hideMyLocationButton();

        void hideNewMessageBadge();

        void hideRefreshing();

        void hideSearchMode();

        void notifyStationsChanged();

        void clearEtaCards();

        boolean hasLocationPermission();

        /**
         * The presenter collects the answers with toList, so the stream must complete before
         * anything happens.
         */
        Observable<Permission> requestLocationPermissions();

        boolean hasSearchResults();

        /**
         * Zoom null keeps the current zoom; the presenter passes a value only on first selections
         * and location moves.
         */
        void moveCameraTo(LatLng latLng, Float zoom, boolean animate);

        void moveToBounds(List<? extends LatLng> latLngs);

        void onDataCleared();

        void onLocationChanged(Location location);

        void onMapReady();

        void onRefreshDone();

        void onResultsCleared();

        void onRouteCleared();

        void onViewsReady();

        void openAbout();

        void dismissLoadingDialog();

        void openDrawer();

        /**
         * Called with false when closing the result list and with true when back leaves search.
         */
        void resetSearch(boolean removeFocus);

        void openHelp();

        void openNavigation(double lat, double lng);

        void openProfile();

        void openRegistration();

        void openRouteStation(int routeId, int stationId, String direction, StationType type, MapTab routeStationState);

        void selectRouteStation(int position);

        void sendStationCode(String stationCode);

        void setDrawerUserName(String value);

        void setLocation(Location location);

        void setSearchText(String value);

        void showCantShowAlert(StationType stationType);

        void showEta(RouteStationData etaResponse);

        /**
         * The presenter always passes 0, so the first card, which is the preferred route after
         * reordering, is selected.
         */
        void showEtaItems(List<? extends RouteStationData> etaItems, int scrollToIndex);

        void showFavoriteAdded();

        void showFavoriteRemoved();

        void showListMode();

        Observable<MessageDialogAction> showNeedLocationDialog(boolean canUseSearch);

        Observable<MessageDialogAction> showNeedPermissionDialog(boolean canUseSearch);

        void showListModeBackground();

        void showListModeButton();

        void showListModeInformation(String message);

        void showLoadingDialog();

        void showMapModeButton();

        void showMapRoutes(List<MapRoute> mapRoutes);

        void showMyLocationButton();

        void showNewMessageBadge(int unreadMessageCount);

        void showNotificationDisabled();

        void showRefreshing();

        Observable<MessageDialogAction> showRegisterDialog();

        void showRouteStation(RouteStationData routeStation);

        void showRouteStations(Route route, List<RouteStationModel> routeStations);

        void showRouteSummary(Integer routeId, String from, String to);

        void showSearchMode();

        void showStationSearchResult(int id, String name);

        void showStations(List<StationModelWithRoutes> stationsWithRoutes);

        void showStationsLoading();

        void startEtaWatch(int routeId, int stationId, String direction, StationType stationType);

        Observable<MessageDialogAction> showWatchEtaDialog(StationType stationType, String routeCode, String etaValue);

        /**
         * The badge is refreshed only when the screen emits an item; an empty completion refreshes
         * nothing.
         */
        Maybe<Object> openMessagesScreen();

        Observable<MessageDialogAction> showEtaErrorDialog();

        boolean isAccessibilityEnabled();

        boolean hasSearchText();

        boolean isListModeEnabled();

        boolean isMapAvailable();

        boolean isSearchEnabled();

        boolean isDrawerEnabled();

        boolean areNotificationsEnabled();

        /**
         * Replaces every marker, unlike addMapMarkers, which adds to those shown.
         */
        void replaceMapMarkers(List<MapMarker> mapMarkers);

        void removeMapMarkers(List<MapMarker> mapMarkers);

        /**
         * The presenter subscribes to this subject and acts only on a PositiveButtonClicked
         * result.
         */
        BehaviorSubject<MessageDialogAction> promptStationNickname(String stationName);

        void showError(Throwable t);
    }
}
