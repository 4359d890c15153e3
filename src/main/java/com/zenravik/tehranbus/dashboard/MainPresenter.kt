/*
 * Drives the main map screen by turning each action from the view's single action stream into view
 * calls and into repository, ETA, favorite, message and location requests. Async results are
 * observed on mainScheduler, and their subscriptions go into the shared disposables. Picking a
 * station loads its routes and builds one RouteStationData per route. It then starts the ETA
 * stream, puts the preferred route first and highlights it by loading that route's stations.
 * selectedRouteStation and prefferedRouteCodeString carry the current selection between these
 * calls, and every handler reads view, so attachView must run before anything else.
 */
package com.zenravik.tehranbus.dashboard

import android.annotation.SuppressLint
import android.location.Location
import com.crashlytics.android.Crashlytics
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.zenravik.tehranbus.common.base.Presenter
import com.zenravik.tehranbus.common.data.network.response.RouteStationData
import com.zenravik.tehranbus.common.data.prefs.SharedModel
import com.zenravik.tehranbus.common.model.StationModelWithRoutes
import com.zenravik.tehranbus.common.model.StationTypeFilter
import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.model.entity.Station
import com.zenravik.tehranbus.common.repository.RouteStationRepository
import com.zenravik.tehranbus.common.service.AuthService
import com.zenravik.tehranbus.common.service.EtaService
import com.zenravik.tehranbus.common.service.FavoriteService
import com.zenravik.tehranbus.common.service.MessageService
import com.zenravik.tehranbus.common.utils.getBoundryForRadius
import com.zenravik.tehranbus.common.utils.maphelper.MapHelper
import com.zenravik.tehranbus.common.utils.maphelper.MapMarker
import com.zenravik.tehranbus.common.utils.maphelper.MapRoute
import com.zenravik.tehranbus.common.utils.maphelper.MarkerType
import com.zenravik.tehranbus.common.utils.maphelper.StationType
import com.zenravik.tehranbus.common.utils.toMapRoute
import com.zenravik.tehranbus.common.view.dialog.MessageDialogAction
import com.zenravik.tehranbus.search.SearchAction
import com.patloew.rxlocation.RxLocation
import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import java.util.Date

/**
 * Presenter for the main map View; the internal dependencies and fields are readable from the same
 * module, the private ones only here.
 */
class MainPresenter(
    private val routeStationRepository: RouteStationRepository,
    internal val favoriteService: FavoriteService,
    internal val authService: AuthService,
    private val etaService: EtaService,
    private val messageService: MessageService,
    internal val mainScheduler: Scheduler,
    private val rxLocation: RxLocation,
    private val sharedModel: SharedModel

) : Presenter<View>() {
    /**
     * Holds the one live ETA subscription so fetchEta can dispose the previous stream before
     * starting a new one and OnPause can stop it; the same Disposable is also added to
     * disposables.
     */
    private var etaTimerDisposable: Disposable? = null
    /**
     * Compared with each routeCodeString when a station's routes load; the matching route is moved
     * to the front and highlighted. Set by highlightRoute and by picking a favorite, cleared by
     * closeCardAndCallout.
     */
    internal var prefferedRouteCodeString: String? = null
    /**
     * Currently highlighted card; null means nothing is selected, which makes highlightRoute zoom
     * to ZOOM_LEVEL on its next call. OnResume reloads the station of this value.
     */
    internal var selectedRouteStation: RouteStationData? = null
    private val ZOOM_LEVEL = 15F
    /**
     * MapIdle fetches station markers only at or above this zoom; at 12.5 the markers are cleared,
     * at 13 the visible box is queried.
     */
    internal val FETCH_STATION_LIMIT_ZOOM_LEVEL = 13F
    internal val TEHRAN_ZOOM_LEVEL = 11F
    /**
     * Initial camera target, used on MapReady with TEHRAN_ZOOM_LEVEL before any user location is
     * known.
     */
    internal val tehranLatLng: LatLng = LatLng(35.700793, 51.377549)
    private var lastLocation: Location? = null
    /**
     * Passed to the location settings check in getLocation.
     */
    private val locationRequest: LocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
    /**
     * 50000 meters, used both as the offset for the station box query and as the radius given to
     * getBoundryForRadius.
     */
    private val offsetMeter = 50000

    /**
     * 5 * 60 * 1000 = 300000 ms between ETA error dialogs; because lastShownEtaErrorDialog starts
     * at 0, the first failure always passes the check.
     */
    private val SHOW_ETA_ERROR_MINIMUM_TRY_MILLIS = (5 * 60 * 1000)
    private var lastShownEtaErrorDialog: Long = 0

    /**
     * Registers one subscription on view.actions() and dispatches on the action type; several
     * branches add nested dialog or permission subscriptions to disposables. The unread message
     * check runs once right after registration.
     */
    override fun attachView(view: View) {
        super.attachView(view)
        disposables += view.actions().subscribe { action ->
            when (action) {
                // Camera jumps to Tehran without animation, then either locates the user at once
                // (permission already held) or waits for the permission result; in both paths
                // getLocation(true) also looks for a nearby station.
                Action.MapReady -> {
                    view.moveCamera(tehranLatLng, TEHRAN_ZOOM_LEVEL, animate = false)
                    if (view.haveLocationPermission()) {
                        view.hideNeedPermission()
                        getLocation(true)
                        showHelpIfIsFirstTime()
                    } else {
                        // Runs on every permission emission; help is offered whether the
                        // permission was granted or denied, and the flag in showHelpIfIsFirstTime
                        // keeps it to one launch.
                        disposables += view.observeLocationPermission().subscribe { permission ->
                            if (permission.granted) {
                                view.hideNeedPermission()
                                view.setMyLocationEnable()
                                getLocation(true)
                            }
                            showHelpIfIsFirstTime()
                        }
                    }
                }
                is Action.MapIdle -> {
                    // Zoom threshold check, so a zoomed-out map does not request every station in
                    // a large box.
                    if (action.mapZoomLevel >= FETCH_STATION_LIMIT_ZOOM_LEVEL) {
                        showMarkersInBox(action.latLngBounds, action.centerOfMap)
                    } else {
                        view.clearMarkers()
                    }
                }
                // Drops the selection and preferred route so the next highlight zooms in again.
                Action.MapClicked -> {
                    closeCardAndCallout()
                    view.closeSearchList()
                }
                Action.DrawerButtonClicked -> {
                    view.openDrawer()
                }
                Action.CloseDrawerButtonClicked -> {
                    view.closeDrawer()
                }
                Action.ProfileButtonCLicked -> {
                    if (authService.isLoggedIn) {
                        view.launchProfileActivity()
                    } else {
                        view.launchRegistrationActivity()
                    }
                }
                Action.HelpButtonCLicked -> {
                    view.launchHelpActivity()
                }
                Action.AboutButtonCLicked -> {
                    view.launchAboutActivity()
                }
                Action.MessagesButtonCLicked -> {

                    // Unread count is rechecked only when the Maybe from launchMessagesActivity
                    // emits a value; an empty completion triggers no recheck.
                    if (authService.isLoggedIn) {
                        disposables += view.launchMessagesActivity().subscribe {
                            checkForUnreadMessage()
                        }
                    } else {
                        // Not logged in: only the positive button leads anywhere, to registration.
                        disposables += view.showYouShouldRegisterFirstDialog().subscribe {
                            when (it) {
                                is MessageDialogAction.PositiveButtonClicked -> {
                                    view.launchRegistrationActivity()
                                }
                                MessageDialogAction.NegativeButtonClicked -> {

                                }
                            }
                        }
                    }
                }
                // Logs out and updates the drawer; the unread badge is not refreshed here.
                Action.ExitProfileButtonCLicked -> {
                    authService.logout()
                    view.closeDrawer()
                    view.hideExitButton()
                }
                is Action.CardSwitch -> {
                    // Uses highlightRoute's default moveCamera = true, so swiping to a card
                    // animates the camera to that card's station.
                    highlightRoute(action.routeStation)
                    view.setVisibleCard(action.position)
                    view.closeSearchList()
                }
                is Action.CardSelected -> {
                    selectRouteStationCard(action.routeStation)
                    view.closeSearchList()
                }
                is Action.CardFavoriteButtonSelected -> {
                    toggleFavorite(action.routeStation)
                    view.closeSearchList()
                }
                is Action.CardAlertButtonSelected -> {
                    // The watch dialog appears only when notifications are enabled and biggestEta
                    // is above 0; an ETA of 0 or less silently does nothing. The station and route
                    // codes are parsed with toInt, which throws NumberFormatException on
                    // non-numeric strings.
                    if (view.isNotificationEnabled) {
                        if (action.routeStation.biggestEta > 0) {
                            disposables += view.showWatchEtaDialog(action.routeStation.routeCodeString, action.routeStation.biggestEta.toString()).subscribe {
                                when (it) {
                                    is MessageDialogAction.PositiveButtonClicked -> {
                                        view.startWatchEtaService(
                                            action.routeStation.stationCodeString.toInt(),
                                            action.routeStation.routeCodeString.toInt(),
                                            action.routeStation.directionn,
                                            action.routeStation.stationType
                                        )
                                    }
                                    MessageDialogAction.NegativeButtonClicked -> {

                                    }
                                }
                            }
                        }
                    } else {
                        view.showNotificationIsDisabled()
                    }
                    view.closeSearchList()
                }
                is Action.CardTimeTableButtonSelected -> {
                    // Passes openStaticTable = true, unlike a plain card tap, which goes through
                    // selectRouteStationCard with false.
                    view.launchRouteStationDetail(
                        action.routeStation.stationCodeString.toInt(),
                        action.routeStation.routeCodeString.toInt(),
                        action.routeStation.directionn, action.routeStation.stationType, true
                    )
                    view.closeSearchList()
                }
                is Action.CardEtaErrorSelected -> {
                    // Only bus route-stations get the ETA error dialog; other types ignore this
                    // action.
                    if (action.routeStation is RouteStationData.BusRouteStationData) {
                        showEtaErrorDialog(action.routeStation.stationCodeString)
                    }
                }
                is Action.MarkerSelected -> {
                    // A null marker selects nothing, but the search list is still closed.
                    if (action.mapMarker != null)
                        selectStation(action.mapMarker.stationCode, action.mapMarker.stationType)
                    view.closeSearchList()
                }
                // Clears routes, markers and cards, then refetches the box with the new layer
                // filter; if the view returns null bounds or a null center, nothing is refetched.
                Action.MapFilterChanged -> {
                    view.clearRoutes()
                    view.clearMarkers()
                    view.clearAdapter()
                    val visibleLatLngBounds = view.getVisibleLatLngBounds()
                    val centerOfCameraPosition = view.getCenterOfCameraPosition()
                    if (visibleLatLngBounds != null && centerOfCameraPosition != null) {
                        showMarkersInBox(visibleLatLngBounds, centerOfCameraPosition)
                    }
                }
                // Same permission flow as MapReady, except that hideNeedPermission is not called
                // and no help is offered.
                Action.MyLocationClicked -> {
                    if (view.haveLocationPermission()) {
                        getLocation(true)
                    } else {
                        disposables += view.observeLocationPermission().subscribe { permission ->
                            if (permission.granted) {
                                view.setMyLocationEnable()
                                getLocation(true)
                            }
                        }
                    }
                    view.closeSearchList()
                }
                Action.SearchBackgroundClicked -> {
                    view.hideSearchBackground()
                    view.closeSearchList()
                }
                is Action.OnSearchAction -> {
                    view.closeKeypad()
                    when (action.searchAction) {
                        is SearchAction.RouteSelected -> {
                            // bestFitRoute = true makes the route overload zoom to all of the
                            // route's stations after it moves to the first one.
                            highlightRoute(action.searchAction.route, bestFitRoute = true)
                            view.closeSearchList()
                            view.hideSearchBackground()
                        }
                        is SearchAction.StationSelected -> {
                            val station = action.searchAction.station
                            // Subway stations are identified by stationID and bus stations by
                            // stationCode, both forced non-null; other station subclasses are
                            // ignored. moveCamera = true animates to the chosen station.
                            if (station is Station.SubwayStation) {
                                selectStation(station.stationID!!, StationType.Subway, true)
                            } else if (station is Station.BusStation) {
                                selectStation(station.stationCode!!, StationType.Bus, true)
                            }
                            view.closeSearchList()
                            view.hideSearchBackground()
                        }
                        is SearchAction.FavoriteSelected -> {
                            // Set before selectStation so that, when the station's routes load,
                            // the favorite's route card is placed first and highlighted.
                            prefferedRouteCodeString = action.searchAction.favorite.routeCode.toString()
                            selectStation(action.searchAction.favorite.stationCode, action.searchAction.favorite.stationType, true)
                            view.closeSearchList()
                            view.hideSearchBackground()
                        }
                        is SearchAction.PoiSelected -> {
                            closeCardAndCallout()
                            // Latitude and longitude are forced non-null. The marker id is the
                            // millisecond timestamp truncated by toInt, so only its low 32 bits
                            // are kept and it can be negative.
                            val latLng = LatLng(action.searchAction.poi.latitude!!, action.searchAction.poi.longitude!!)
                            view.moveCamera(latLng, null, animate = true)
                            view.setFixedMarkers(
                                listOf(
                                    MapMarker(
                                        latLng,
                                        action.searchAction.poi.name ?: "",
                                        Date().time.toInt(),
                                        StationType.Bus,
                                        MarkerType.POI
                                    )
                                )
                            )
                            view.closeSearchList()
                            view.hideSearchBackground()
                        }
                        // Opening search or favorites shows the dimmed background; the matching
                        // close actions hide it.
                        SearchAction.SearchFocused -> {
                            view.showSearchBackground()
                        }
                        SearchAction.FavoriteOpened -> {
                            view.showSearchBackground()
                        }
                        SearchAction.FavoriteClosed -> {
                            view.hideSearchBackground()
                        }
                        SearchAction.SearchClosed -> {
                            view.hideSearchBackground()
                        }
                    }
                }
                // Reselecting the stored station reloads its routes and restarts the ETA stream
                // that OnPause disposed; the exit button then follows the login state.
                Action.OnResume -> {
                    selectedRouteStation?.let { updateEtaCardData(it) }
                    if (authService.isLoggedIn) {
                        view.showExitButton()
                    } else {
                        view.hideExitButton()
                    }
                }
                // Stops ETA updates while the screen is paused.
                Action.OnPause -> {
                    stopGettingEta()
                }
            }
        }
        checkForUnreadMessage()
    }

    /**
     * Called from the card error action and from fetchEta's error path; only the positive button
     * sends the SMS ETA request for the given station code.
     */
    internal fun showEtaErrorDialog(stationCode: String) {
        disposables += view.showEtaErrorDialog().subscribe {
            when (it) {
                is MessageDialogAction.PositiveButtonClicked -> {
                    view.sendGetEtaSms(stationCode)
                }
                MessageDialogAction.NegativeButtonClicked -> {

                }
            }
        }
    }

    /**
     * Flag is stored in SharedModel after the launch, so later calls, including repeated
     * permission emissions, do nothing.
     */
    internal fun showHelpIfIsFirstTime() {
        if (!sharedModel.notFirstOpen) {
            view.launchHelpActivity()
            sharedModel.notFirstOpen = true
        }
    }

    /**
     * The badge is hidden first so a stale count is not shown while the request runs. A successful
     * response with count 0 keeps it hidden, an unsuccessful response leaves it hidden, and an
     * error hides it again.
     */
    internal fun checkForUnreadMessage() {
        view.hideHastUnreadMessage()
        if (authService.isLoggedIn) {
            disposables += messageService.hasUnreadMessage()
                    .observeOn(mainScheduler)
                    .subscribe({ response ->
                        if (response.isSuccessful) {
                            if (response.body()!!.unreadCount > 0) {
                                view.showHastUnreadMessage(response.body()!!.unreadCount)
                            }
                            else {
                                view.hideHastUnreadMessage()
                            }
                        }
                    }, { throwable ->
                        view.hideHastUnreadMessage()
                    })

        } else {
            view.hideHastUnreadMessage()
        }

    }

    /**
     * Resets selection state so the next highlightRoute call zooms to ZOOM_LEVEL and no route is
     * preferred, then hides the keypad and the ETA cards.
     */
    internal fun closeCardAndCallout() {
        selectedRouteStation = null
        prefferedRouteCodeString = null
        view.closeKeypad()
        view.clearEtaCards()
    }

    /**
     * Opens the detail screen without the static timetable; both codes are parsed with toInt.
     */
    internal fun selectRouteStationCard(routeStation: RouteStationData) {
        view.launchRouteStationDetail(
            routeStation.stationCodeString.toInt(),
            routeStation.routeCodeString.toInt(),
            routeStation.directionn, routeStation.stationType, false
        )
    }

    /**
     * Thin entry point for selecting a station; moveCamera defaults to false, in which case the
     * camera moves only if nothing was selected before.
     */
    internal fun selectStation(
        stationCode: Int,
        stationType: StationType,
        moveCamera: Boolean = false
    ) {
        showSelectedStationRoutesAndHighlightFirstRouteStation(stationCode, stationType, moveCamera)
    }

    /**
     * Queries the repository with the checked layers and the 50000 meter offset; errors are
     * ignored and leave the current markers as they are.
     */
    internal fun showMarkersInBox(latLngBounds: LatLngBounds, centerOfMap: LatLng) {
        disposables += routeStationRepository.observeGetStationsInBox(
            latLngBounds,
            centerOfMap,
            getStationTypeFilter(), offsetMeter
        )
            .observeOn(mainScheduler)
            .subscribe({ markers ->
                view.setMarkers(MapHelper.convertToMarker(markers))
            }, { throwable ->
            })
    }

    /**
     * Loads the station's routes, adds their markers, builds one card per route, starts ETA and
     * highlights the preferred or first route. Errors are passed to view.showError.
     */
    private fun showSelectedStationRoutesAndHighlightFirstRouteStation(
        stationCode: Int,
        stationType: StationType, moveCamera: Boolean = false
    ) {

        disposables += routeStationRepository.getRoutesByStation(stationCode, stationType)
            .observeOn(mainScheduler)
            .subscribe({ routeStations ->

                val waysAndMarkers = MapHelper.convertToMarkerAndRoute(routeStations, stationType)
                val markers = waysAndMarkers.first
                val ways = waysAndMarkers.second
                // Markers come from the first element of the pair returned by MapHelper.
                view.addMarkers(markers)

                // Each route of the station becomes one RouteStationData paired with the same
                // station.
                var routeStationDatas = routeStations.routes.map {
                    RouteStationData.create(
                        routeStations.station,
                        it
                    )
                }
                // ETA polling starts for all cards before they are reordered; each emission is a
                // single RouteStationData handed to updateEtaResponse.
                fetchEta(routeStations, routeStationDatas)
                var firstRouteStation: RouteStationData? = null
                // Linear search for the first card whose route code equals the preferred one. With
                // codes "110", "220", "330" and preferred "220", the list becomes 220, 110, 330
                // and 220 is highlighted; with no match the order is kept and 110 is used. An
                // empty route list makes first() throw NoSuchElementException.
                for (i in routeStationDatas.indices) {
                    if (routeStationDatas[i].routeCodeString == prefferedRouteCodeString) {
                        firstRouteStation = routeStationDatas[i]
                        break
                    }
                }
                if (firstRouteStation == null) {
                    firstRouteStation = routeStationDatas.first()
                } else {
                    // Rebuilds the list with the chosen card at index 0 and every element equal to
                    // it removed from the rest, so the pager's page 0 is the highlighted route.
                    routeStationDatas = mutableListOf<RouteStationData>().apply {
                        add(firstRouteStation!!)
                        addAll(routeStationDatas.filter { it != firstRouteStation })
                    }
                }
                firstRouteStation!!.let {

                    // Even when moveCamera is false, highlightRoute still moves the camera if
                    // nothing was selected before.
                    highlightRoute(it, moveCamera)
                    view.setInfoWindowAdapterMarkerData(it)
                    view.setPagerAdapterItems(routeStationDatas, 0)
                    // When moveCamera is true the camera is animated a second time, to the chosen
                    // station at the current zoom.
                    if (moveCamera) {
                        view.moveCamera(it.latLng, null, true)
                    }
                }


            }, { throwable ->
                view.showError(throwable)
            })
    }


    /**
     * Takes the first station returned by the box query with applyFilterOnCount = true; any
     * ordering comes from the repository. An empty result selects nothing, and errors are ignored.
     */
    private fun findNearestStationAndHighlightFirstRoute(
        latLngBounds: LatLngBounds,
        centerOfMap: LatLng
    ) {

        disposables += routeStationRepository.observeGetStationsInBox(
            latLngBounds,
            centerOfMap, getStationTypeFilter(), offsetMeter, applyFilterOnCount = true
        ).observeOn(mainScheduler)
            .subscribe({ stations ->
                stations.firstOrNull()?.let {
                    if (it is Station.SubwayStation) {
                        // Selected without an explicit camera move, but highlightRoute still zooms
                        // to it when no card is selected yet.
                        selectStation(it.stationID!!, StationType.Subway)
                    } else if (it is Station.BusStation) {
                        selectStation(it.stationCode!!, StationType.Bus)
                    }
                }
            }, { throwable ->
            })
    }

    /**
     * Only checked layers are put in the map, with value true; unchecked layers are absent rather
     * than false, so with all layers unchecked the map is empty.
     */
    private fun getStationTypeFilter(): java.util.HashMap<StationTypeFilter, Boolean> {
        val stationTypeFilter = java.util.HashMap<StationTypeFilter, Boolean>()
        if (view.isBusBrtLayerChecked) {
            stationTypeFilter[StationTypeFilter.BusBrt] = true
        }
        if (view.isBusNightlyLayerChecked) {
            stationTypeFilter[StationTypeFilter.BusNight] = true
        }
        if (view.isBusNormalLayerChecked) {
            stationTypeFilter[StationTypeFilter.BusNormal] = true
        }
        if (view.isSubwayLayerChecked) {
            stationTypeFilter[StationTypeFilter.Subway] = true
        }
        return stationTypeFilter
    }

    private fun fetchEta(
        routeStation: StationModelWithRoutes,
        etaResponses: List<RouteStationData>
    ) {
        Timber.d("fetchEta")

        // Disposing first ensures that only one ETA stream updates the cards at a time.
        etaTimerDisposable?.let {
            it.dispose()
        }
        etaTimerDisposable =
                etaService.getEta(routeStation, etaResponses).observeOn(mainScheduler).observeOn(
                    mainScheduler
                ).subscribe({ etaResponse ->
                    view.updateEtaResponse(etaResponse)

                }, { ex ->
                    etaTimerDisposable?.let { it.dispose() }
                    // On failure the cards get the error state right away, but the dialog is
                    // throttled. With a failure at time t the dialog shows; another at t + 2 min
                    // shows none; one at t + 6 min shows it again.
                    view.showEtaError()
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - lastShownEtaErrorDialog > SHOW_ETA_ERROR_MINIMUM_TRY_MILLIS) {
                        // Uses the code of the loaded station, whatever its type.
                        showEtaErrorDialog(routeStation.station.stationCode.toString())
                        lastShownEtaErrorDialog = currentTimeMillis
                    }

                })
        // Also tracked in the shared disposables alongside the direct reference.
        disposables += etaTimerDisposable!!
    }

    /**
     * Disposes the ETA stream but keeps the reference; disposing it again in a later fetchEta call
     * does nothing further.
     */
    internal fun stopGettingEta() {
        Timber.d("stopGettingEta")
        etaTimerDisposable?.let { it.dispose() }
    }

    /**
     * Moves the camera when asked, or always when nothing is selected; the zoom is set to
     * ZOOM_LEVEL only in the no-selection case, otherwise null is passed. A route-station equal to
     * the current selection changes only the camera; a different one becomes the selection and
     * preferred route, and its route and stations are drawn.
     */
    private fun highlightRoute(routeStation: RouteStationData, moveCamera: Boolean = true) {
        // Route and station codes are parsed with toInt.
        val routeCode = routeStation!!.routeCodeString.toInt()
        val stationCode = routeStation!!.stationCodeString.toInt()
        val stationType = routeStation!!.stationType
        val latLng = routeStation!!.latLng
        val direction = routeStation!!.directionn

        if (moveCamera || selectedRouteStation == null) {
            view.moveCamera(latLng, if (selectedRouteStation == null) ZOOM_LEVEL else null, true)
        }
        Timber.d("highlightRoute: routeCode:" + routeCode)
        // Equality check avoids reloading and redrawing the same route when, for example,
        // updateEtaCardData reselects the current card.
        if (selectedRouteStation != routeStation) {
            Timber.d("highlightRoute: notEqual")

            selectedRouteStation = routeStation
            prefferedRouteCodeString = routeStation.routeCodeString

            highlightRoute(
                routeCode, direction,
                stationCode, stationType
            )

            view.setInfoWindowAdapterMarkerData(routeStation)
        }
    }

    private fun highlightRoute(
        routeCode: Int, direction: String,
        stationCode: Int, stationType: StationType
    ) {
        // Loads the route and its ordered stations for this direction, then replaces the drawn
        // route; errors are ignored and the previous drawing stays.
        disposables += routeStationRepository.getRouteWithStations(
            routeCode,
            direction, stationCode, stationType
        )
            .observeOn(mainScheduler)
            .subscribe({ routeWithStations ->


                view.clearRoutes()
                view.replaceRoutes(listOf(toMapRoute(routeWithStations.route)))
                // stations before the selected one are previous, the ones after it are next
                var passed = false
                view.setFixedMarkers(
                    routeWithStations.routeStations.map {
                        var markerType: MarkerType
                        // Marking follows list order: with stations A, B, C, D and selected C, A
                        // and B are previous, C is current and D is next. If the selected code
                        // never appears, every station is previous.
                        if (!passed) {
                            if(it.stationCode!=null&&it.stationCode==stationCode){
                                markerType =
                                        MarkerType.CurrentStation
                                passed=true
                            }
                            else {
                                markerType =
                                        MarkerType.PreviousStation
                            }
                        } else {
                            markerType =
                                    MarkerType.NextStation
                        }
                        // Station name and code are forced non-null; the station type is derived
                        // from the route, not from the selected station.
                        MapMarker(
                            LatLng(it.latitude, it.longitude),
                            it.stationName!!,
                            it.stationCode!!,
                            StationType.getType(routeWithStations.route),
                            markerType
                        )
                    })
            }, { throwable ->
            })
    }


    /**
     * Used for a route picked in search, where no station is selected. All stations are marked
     * previous, the camera jumps to the first station at ZOOM_LEVEL, and the cards are emptied.
     * The camera then fits every station if bestFitRoute is set, and errors are ignored.
     */
    private fun highlightRoute(
        route: Route,
        bestFitRoute: Boolean = false
    ) {
        disposables += routeStationRepository.getRouteWithStations(route)
            .observeOn(mainScheduler)
            .subscribe({ routeWithStations ->
                view.clearRoutes()
                view.replaceRoutes(listOf(toMapRoute(routeWithStations.route)))
                val mapMarkers = routeWithStations.routeStations.map {
                    MapMarker(
                        LatLng(it.latitude, it.longitude),
                        it.stationName!!,
                        it.stationCode!!, StationType.getType(routeWithStations.route),
                        MarkerType.PreviousStation
                    )
                }
                view.setFixedMarkers(mapMarkers)

                if (routeWithStations.routeStations.isNotEmpty()) {
                    val latLng = routeWithStations.routeStations.first().let {
                        LatLng(it.latitude, it.longitude)
                    }
                    view.moveCamera(latLng, ZOOM_LEVEL, false)
                }

                // Clears the card pager, while selectedRouteStation keeps its previous value.
                view.setPagerAdapterItems(emptyList(), 0)
                if (bestFitRoute) {
                    view.bestFitZoom(
                        mapMarkers.map {
                            it.latLng
                        }
                    )
                }


            }, { throwable ->
            })
    }

    /**
     * One toggle call serves both directions. For a favorite it is called with an empty nickname
     * to remove it; otherwise a nickname dialog runs first. After success the station is reloaded
     * through updateEtaCardData, so the cards show the new favorite state.
     */
    internal fun toggleFavorite(routeStation: RouteStationData) {
        if (routeStation.isFavorite) {
            disposables += favoriteService.toggleFavorite("", routeStation)
                .observeOn(mainScheduler)
                .subscribe({
                    view.hideLoading()
                    view.showFavoriteWasRemoved()
                    updateEtaCardData(routeStation)
                }, { throwable ->
                    view.showError(throwable)
                })
        } else {
            disposables += view.showSetNickNameForFavoriteDialog(routeStation.stationNamee)
                .subscribe {
                    when (it) {
                        is MessageDialogAction.PositiveButtonClicked -> {
                            view.showLoading()
                            // inputValue is forced non-null on the positive button; loading is
                            // shown only on this add path and hidden on both its outcomes.
                            disposables += favoriteService.toggleFavorite(
                                it.inputValue!!,
                                routeStation
                            )
                                .observeOn(mainScheduler)
                                .subscribe({
                                    view.hideLoading()
                                    view.showFavoriteWasAdded()
                                    updateEtaCardData(routeStation)
                                }, { throwable ->
                                    view.hideLoading()
                                    view.showError(throwable)
                                })
                        }
                        MessageDialogAction.NegativeButtonClicked -> {

                        }
                    }

                }

        }
    }

    /**
     * The permission is checked before any location call, which is what the MissingPermission
     * suppression relies on.
     */
    @SuppressLint("MissingPermission")
    internal fun getLocation(findNearestStation: Boolean = false) {

        if (view.haveLocationPermission()) {
            // The settings check and resolution run first; only after it emits is the last known
            // location requested.
            disposables += rxLocation.settings().checkAndHandleResolution(locationRequest)
                    .toObservable()
                    .flatMap {
                        // One retry, then any error becomes an empty Maybe, so no location is
                        // emitted and nothing below runs.
                        rxLocation.location().lastLocation()
                                .retry(1)
                                .onErrorResumeNext(Maybe.empty())
                                .toObservable()
                    }
                    .subscribe({ location ->
                        lastLocation = location
                        val latLng = LatLng(location.latitude, location.longitude)
                        // The station search is started before the camera move, and its async
                        // result arrives later.
                        if (findNearestStation) {
                            // Searches a 50 km box around the user. Its result moves the camera
                            // to the station when nothing is selected yet.
                            val latLngBounds = getBoundryForRadius(offsetMeter, latLng)
                            findNearestStationAndHighlightFirstRoute(latLngBounds, latLng)
                        }
                        // Jumps without animation to the user at ZOOM_LEVEL, then passes the
                        // location to search and to the info window.
                        view.moveCamera(latLng, ZOOM_LEVEL, animate = false)
                        view.setSearchLocation(location)
                        view.setInfoWindowAdapterLocation(location)
                    }) {
                        // Errors reaching the subscriber, such as from the settings check, are
                        // only logged to Crashlytics.
                        Crashlytics.logException(it)
                    }
        } else {
            // Without permission the view just shows its permission prompt.
            view.showNeedPermission()
        }
    }

    /**
     * Reselects the card's station without moving the camera. This reloads its routes, restarts
     * ETA through fetchEta and rebuilds the pager with the preferred route first.
     */
    internal fun updateEtaCardData(routeStation: RouteStationData) {
        selectStation(
            routeStation.stationCodeString.toInt(), routeStation.stationType, false
        )
    }

    /**
     * Contract the screen implements. The presenter reads layer and notification flags from it,
     * receives input through actions() and dialog streams, and sends it display commands.
     */
    interface View : Presenter.View {

        fun updateEtaResponse(etaResponse: RouteStationData)
        fun addMarkers(mapMarkers: List<MapMarker>)
        fun setMarkers(mapMarkers: List<MapMarker>)
        val isBusNormalLayerChecked: Boolean
        val isBusBrtLayerChecked: Boolean
        val isSubwayLayerChecked: Boolean
        val isBusNightlyLayerChecked: Boolean
        /**
         * Subscribed once in attachView; every user and lifecycle event reaches the presenter
         * through this stream.
         */
        fun actions(): Observable<Action>

        /**
         * Emits the button the user picks; the presenter starts watching only on the positive
         * button.
         */
        fun showWatchEtaDialog(routeCode: String, etaValue: String): Observable<MessageDialogAction>
        fun launchMessagesActivity(): Maybe<Any>
        /**
         * Called with a null zoomLevel wherever the presenter does not choose a zoom.
         */
        fun moveCamera(latLng: LatLng, zoomLevel: Float?, animate: Boolean)
        fun closeInfoWindow()
        fun replaceFixedMarkersToDefault()
        fun openDrawer()
        fun closeDrawer()
        fun launchAboutActivity()
        fun launchHelpActivity()
        fun launchProfileActivity()
        fun closeSearchList()
        fun launchRouteStationDetail(
            stationCode: Int, routeCode: Int,
            direction: String, type: StationType, openStaticTable: Boolean
        )

        fun hideNeedPermission()
        fun showNeedPermission()

        fun showError(throwable: Throwable?)
        fun showFavoriteWasAdded()
        fun showFavoriteWasRemoved()
        fun clearEtaCards()
        fun haveLocationPermission(): Boolean
        /**
         * Each emission's granted flag decides whether location is requested.
         */
        fun observeLocationPermission(): Observable<Permission>
        fun hideExitButton()
        fun setVisibleCard(position: Int)
        /**
         * The presenter passes 0 in every call, so the first item is the visible page after
         * loading.
         */
        fun setPagerAdapterItems(etaItems: List<RouteStationData>, position: Int)

        fun setInfoWindowAdapterMarkerData(routeStation: RouteStationData)
        fun setInfoWindowAdapterLocation(location: Location)

        fun setSearchLocation(location: Location)

        fun launchRegistrationActivity()

        fun setMyLocationEnable()

        fun clearRoutes()
        fun clearMarkers()

        fun clearMapMarkers()

        fun showLoading()
        fun hideLoading()
        fun setFixedMarkers(mapMarkers: List<MapMarker>)
        fun clearAdapter()
        /**
         * May be null; MapFilterChanged skips the refetch when either this or the center is null.
         */
        fun getVisibleLatLngBounds(): LatLngBounds?
        fun getCenterOfCameraPosition(): LatLng?
        fun closeKeypad()
        fun hideSearchBackground()
        fun replaceRoutes(mapRoutes: List<MapRoute>)
        fun bestFitZoom(latLngs: List<LatLng>)
        /**
         * Emits the dialog result; the positive button triggers sendGetEtaSms.
         */
        fun showEtaErrorDialog(): Observable<MessageDialogAction>
        fun sendGetEtaSms(stationCode: String)
        /**
         * The positive result carries the entered nickname in inputValue, which the presenter
         * forces non-null.
         */
        fun showSetNickNameForFavoriteDialog(stationNamee: String): BehaviorSubject<MessageDialogAction>

        fun showNotificationIsDisabled()
        fun startWatchEtaService(
            stationCode: Int,
            routeCode: Int,
            direction: String,
            stationType: StationType
        )

        fun showEtaError()
        fun addPolyline(rectOptions: PolylineOptions): Polyline

        fun showExitButton()


        fun showHastUnreadMessage(count: Int)
        fun showSearchBackground()
        fun hideHastUnreadMessage()
        /**
         * Checked before the ETA watch dialog is offered; when false, showNotificationIsDisabled
         * is called instead.
         */
        val isNotificationEnabled: Boolean
        /**
         * Shown when the messages button is pressed while logged out.
         */
        fun showYouShouldRegisterFirstDialog(): Observable<MessageDialogAction>

        fun showSuccess()


    }

}
