/*
 * Drives a screen that shows one route and a chosen station on a map, with a live arrival estimate
 * for that station, estimated arrivals at the later stations, a static timetable, favorites and a
 * switch to the opposite station. The view's actions stream feeds the dispatcher in attachView.
 * MapReady calls init, which loads the route with its stations, and selectStation then draws the
 * markers and either fetches the live ETA or the timetable. The live ETA and the per-stop travel
 * durations arrive separately and are stored in fields, and calculateStationsEta combines them
 * whenever either one lands, so their arrival order does not matter. The state property switches
 * between live and timetable modes, and most subscriptions are collected in the base presenter's
 * disposables.
 */
package com.zenravik.tehranbus.routestation

import android.annotation.SuppressLint
import android.location.Location
import com.crashlytics.android.Crashlytics
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.model.LatLng
import com.zenravik.tehranbus.common.base.Presenter
import com.zenravik.tehranbus.common.data.network.response.EtaDetail
import com.zenravik.tehranbus.common.data.network.response.NextStationDuration
import com.zenravik.tehranbus.common.data.network.response.RouteStationData
import com.zenravik.tehranbus.common.model.DayType
import com.zenravik.tehranbus.common.model.RouteStationModel
import com.zenravik.tehranbus.common.model.RouteWithStations
import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.model.entity.StaticTime
import com.zenravik.tehranbus.common.repository.RouteStationRepository
import com.zenravik.tehranbus.common.repository.StaticTimeRepository
import com.zenravik.tehranbus.common.service.BusRouteStationService
import com.zenravik.tehranbus.common.service.EtaService
import com.zenravik.tehranbus.common.service.FavoriteService
import com.zenravik.tehranbus.common.utils.extention.parseVertices
import com.zenravik.tehranbus.common.utils.maphelper.MapHelper
import com.zenravik.tehranbus.common.utils.maphelper.MapMarker
import com.zenravik.tehranbus.common.utils.maphelper.MapRoute
import com.zenravik.tehranbus.common.utils.maphelper.MarkerType
import com.zenravik.tehranbus.common.utils.maphelper.RouteType
import com.zenravik.tehranbus.common.utils.maphelper.StationType
import com.zenravik.tehranbus.common.view.dialog.MessageDialogAction
import com.patloew.rxlocation.RxLocation
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject
import java.util.Date

class RouteStationPresenter(private val routeStationRepository: RouteStationRepository,
                            @JvmField
                            val favoriteService: FavoriteService,
                            private val routeStationService: BusRouteStationService,
                            @JvmField
                            val staticTimeRepository: StaticTimeRepository,
                            private val rxLocation: RxLocation,
                            private val etaService: EtaService,
                            @JvmField
                            val mainScheduler: Scheduler) : Presenter<RouteStationPresenter.View>() {

    /**
     * Priority for the settings check in getLocation, which runs before the last known location is
     * read.
     */
    private val locationRequest = LocationRequest.create().apply {
        priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
    }
    /**
     * Keyed by station code, holding each station's index in the loaded route's station list. It
     * is filled on every route load and never cleared.
     */
    private val stationsMap = HashMap<Int, StationWithDuration>()
    /**
     * Looked up by station code in selectMarker and selectStation. It is never cleared, so after a
     * switch to the opposite route it also keeps the earlier route's stations.
     */
    private val stations = HashMap<Int, RouteStationModel>()
    /**
     * Keyed by bus stop code. calculateStationsEta uses it to find the order of the station that
     * has the live ETA. It is cleared on each successful duration response.
     */
    private val durationToNextStationMap = HashMap<Int, NextStationDuration>()
    /**
     * Keyed by stop order, so the durations between consecutive orders can be summed. Entries are
     * overwritten and never cleared.
     */
    private val orderToStationMap = HashMap<Int, NextStationDuration>()
    /**
     * Lets the first route load skip the down animation of the detail container. Later loads, such
     * as opposite-station switches, animate.
     */
    private var isFirstTime = true;
    @JvmField
    var routeWithStation: RouteWithStations? = null
    @JvmField
    var currentRouteStation: RouteStationModel? = null
    // Applies the new state's view changes before storing it
    var state: State? = null
        set(value) {
            value?.execute()
            field = value
        }
    @JvmField
    var etaData: RouteStationData? = null
    /**
     * Holds the current ETA subscription, so fetchEta can dispose the old one before starting a
     * new one.
     */
    private var etaTimerDisposable: Disposable? = null
    private var lastLocation: Location? = null
    @JvmField
    var isFavorite = false
    private val stationsWithDuration = ArrayList<StationWithDuration>()
    /**
     * The previous* fields keep the originally shown route, station and direction while the
     * opposite station is displayed. A non-null previousStationCode marks that the opposite
     * station is being viewed.
     */
    private var previousRouteCode: Int? = null
    private var previousStationCode: Int? = null
    private var previousDirection: String? = null
    @JvmField
    var currentStationCode: Int? = null
    @JvmField
    var currentRouteCode: Int? = null
    @JvmField
    var currentDirection: String? = null
    /**
     * Makes the view's openStaticTable request apply only to the first station selection. Later
     * selections start in live mode.
     */
    private var firstTimeShownTimeTable: Boolean = false

    override fun attachView(view: RouteStationPresenter.View) {
        super.attachView(view)
        // Every user action is handled here. Most branches use the current* fields with !!, so
        // they assume init has already run after MapReady.
        disposables += view.actions()
            .subscribe {
                when (it) {
                    Action.MapReady -> init()
                    Action.FavoriteIconClicked -> toggleFavorite()
                    Action.TimeTableClicked -> {
                        // Toggles between the two modes. Leaving the timetable refetches the live
                        // ETA. For bus stations the route code is currentRouteCode; for other
                        // types it is the loaded route's routeID parsed as an Int.
                        if (state !is StaticTimeTableState) {
                            state = StaticTimeTableState()
                            getStaticTimeTables(if (view.stationTypeFromIntent is StationType.Bus) currentRouteCode!! else (routeWithStation!!.route.routeID.toInt()),
                                    currentStationCode!!, view.stationTypeFromIntent, currentDirection!!)
                        } else {
                            state = LiveState()
                            fetchEta(routeWithStation!!.route, currentStationCode!!,view.stationTypeFromIntent)
                        }
                    }
                    Action.OppositeStationClicked -> {
                        view.animateUpDetailContainer()
                    }
                    Action.AlertClicked -> {
                        if (view.isNotificationEnabled) {
                            // The watch dialog only appears when an ETA with a positive largest
                            // value is loaded. Otherwise the alert tap does nothing.
                            if (etaData != null && etaData!!.biggestEta > 0) {
                                view.showWatchEtaDialog(currentRouteCode!!.toString(), etaData!!.biggestEta.toString())
                                    .subscribe { action ->
                                        if (action is MessageDialogAction.PositiveButtonClicked) {
                                            // A positive answer starts watching the currently
                                            // selected station on the current route and direction,
                                            // which may be the opposite one.
                                            view.startWatchEtaService(currentRouteStation!!.stationCode!!,
                                                currentRouteCode!!, currentDirection!!
                                                ,view.stationTypeFromIntent)
                                        } else if (action is MessageDialogAction.NegativeButtonClicked) {

                                        }
                                    }
                            }
                        } else {
                            view.showNotificationIsDisabled()
                        }
                    }
                    Action.BackPressed -> {
                        view.closeActivity()
                    }
                    is Action.MarkerSelected -> {
                        // Marker events without a marker are ignored.
                        it.mapMarker?.let { marker ->
                            selectMarker(marker.stationCode, marker.markerType)
                        }
                    }
                    Action.MapClicked -> {
                        view.showLastInfoWindow()
                    }
                    Action.SyncTimeTablePressed -> {
                        // The sync uses the values the screen was opened with, not the current
                        // ones. After a switch to the opposite station, it still syncs the
                        // original station.
                        staticTimeRepository.syncTimeTable(view.stationCodeFromIntent, view.routeCodeFromIntent
                                , view.directionFromIntent, view.stationTypeFromIntent, true)
                    }
                    Action.ErrorOnEtaClicked -> {
                        // The SMS fallback dialog is offered here only for bus stations.
                        if (view.stationTypeFromIntent is StationType.Bus)
                            showEtaErrorDialog(currentStationCode.toString())
                    }
                    Action.AnimateUpEnded -> {
                        // The switch to the opposite station starts only once the up animation
                        // finishes. OppositeStationClicked itself only starts that animation.
                        findOppositeStation()
                    }
                    Action.OnResume -> {
                        // Refreshes the live ETA on resume once a route is loaded. Before that,
                        // nothing happens.
                        if (routeWithStation != null && currentStationCode != null) {
                            fetchEta(routeWithStation!!.route, currentStationCode!!,view.stationTypeFromIntent)
                        }
                    }
                }
            }


        // Whenever stored timetables change, the message is shown and the timetable for the
        // current selection is reloaded. The !! values require init to have run. Errors are
        // ignored.
        disposables += staticTimeRepository.observeStaticTimeUpdated().observeOn(mainScheduler).subscribe({
            view.showStaticTimeUpdatedMessage()
            getStaticTimeTables(if (view.stationTypeFromIntent is StationType.Bus) currentRouteCode!! else (routeWithStation!!.route.routeID.toInt()),
                currentStationCode!!, view.stationTypeFromIntent, currentDirection!!)

        }, {})

        // Both panels stay hidden until a station is selected and a state is set.
        view.hideNextStationDurationView()
        view.hideTimeTableView()
    }

    fun showEtaErrorDialog(stationCode: String) {
        // Any exception thrown while showing or subscribing to the dialog is swallowed.
        try {
            disposables += view.showEtaErrorDialog().subscribe { action ->
                if (action is MessageDialogAction.PositiveButtonClicked) {
                    view.sendGetEtaSms(stationCode)
                } else if (action is MessageDialogAction.NegativeButtonClicked) {

                }
            }
        } catch (e: Throwable) {

        }
    }

    /**
     * Copies the opening values into the current* fields that the rest of the presenter reads. It
     * then starts the route load and the location lookup in parallel.
     */
    fun init() {
        currentRouteCode = view.routeCodeFromIntent
        currentDirection = view.directionFromIntent
        currentStationCode = view.stationCodeFromIntent
        fetchRouteAndStations(currentRouteCode!!, view.directionFromIntent,
            currentStationCode!!, view.stationTypeFromIntent)
        getLocation()

    }

    fun selectMarker(stationCode: Int, markerType: MarkerType) {
        // Taps on stations that are not in the stations map are ignored. Selection from a marker
        // keeps the camera where it is.
        if (routeWithStation != null && stations.containsKey(stationCode)) {
            selectStation(stationCode, StationType.getType(routeWithStation!!.route), false)
        }
    }

    fun toggleFavorite() {
        // Does nothing until a route and a station are loaded.
        if (routeWithStation == null || currentRouteStation == null) {
            return
        }
        // Removal runs at once without a dialog, while adding first asks for confirmation in the
        // nickname dialog. In both cases the flag and icon only change when the service returns
        // true, but the added or removed message is shown either way.
        if (isFavorite) {
            view.showProgressDialog()
            disposables += favoriteService.toggleFavorite(currentRouteStation!!.stationName!!,
                    routeWithStation!!.route, currentRouteStation!!, view.stationTypeFromIntent)
                    .observeOn(mainScheduler)
                    .subscribe({
                        view.hideProgressDialog()
                        view.showFavoriteWasRemoved()
                        if (it) {
                            isFavorite = false
                            view.showFavorite(isFavorite)
                        }
                    }, {
                        view.showProgressError(it)
                    })
        } else {
            disposables += view.showSetNickNameForFavoriteDialog(currentRouteStation!!.stationName!!)
                    .subscribe { action ->
                        if (action is MessageDialogAction.PositiveButtonClicked) {
                           view.showProgressDialog()
                           disposables += favoriteService.toggleFavorite(currentRouteStation!!.stationName!!,
                                    routeWithStation!!.route, currentRouteStation!!, view.stationTypeFromIntent)
                                    .observeOn(mainScheduler)
                                    .subscribe({
                                        view.hideProgressDialog()
                                        view.showFavoriteWasAdded()
                                        if (it) {
                                            isFavorite = true
                                            view.showFavorite(isFavorite)
                                        }
                                    }, {
                                        view.showProgressError(it)
                                    })
                        } else if (action is MessageDialogAction.NegativeButtonClicked) {

                        }
                    }
        }
    }

    /**
     * Works as a toggle. The first call saves the current selection and looks up the opposite
     * station. The next call restores the saved values and reloads them.
     */
    fun findOppositeStation() {
        if (routeWithStation != null && currentStationCode != null) {
            if (previousStationCode == null) {
                previousStationCode = currentStationCode
                previousRouteCode = currentRouteCode
                previousDirection = currentDirection
                view.showChangeToOpppositeStationToast()
                disposables += routeStationRepository.findOppositeStation(routeWithStation!!.route,currentStationCode!!)
                        .observeOn(mainScheduler)
                        .subscribe({
                            // Bus routes carry an Int route code. A subway route code is parsed
                            // from a string, which throws if it is not numeric.
                            if (it.first.route is Route.BusRoute) {
                                currentRouteCode = it.first.route.routeCode
                            } else if (it.first.route is Route.SubwayRoute) {
                                currentRouteCode = it.first.route.routeCode!!.toInt()
                            }
                            currentDirection = it.first.route.direction
                            currentStationCode = it.second.stationCode
                            fetchRouteAndStations(currentRouteCode!!, currentDirection!!,
                                currentStationCode!!, view.stationTypeFromIntent)
                        }, {
                            view.showError(it)
                        })
            } else {
                currentStationCode = previousStationCode
                currentRouteCode = previousRouteCode
                currentDirection = previousDirection
                previousRouteCode = null
                previousStationCode = null
                previousDirection = null
                fetchRouteAndStations(currentRouteCode!!, currentDirection!!,
                    currentStationCode!!, view.stationTypeFromIntent)
            }
        }
    }

    private fun fetchIsFavoriteRouteStation(routeCode: Int, stationCode: Int, direction: String
                                            , stationType: StationType) {
        disposables += favoriteService.getFavorite(stationCode, routeCode, direction, stationType)
                .observeOn(mainScheduler)
                .subscribe({
                    isFavorite = it.isFavorite
                    view.showFavorite(isFavorite)
                }, {
                    view.showFavorite(false)
                })
    }

    private fun fetchRouteAndStations(routeCode: Int, direction: String
                                      , stationCode: Int, stationType: StationType) {
        disposables += routeStationRepository.getRouteWithStations(routeCode, direction
            , stationCode, stationType)
                .observeOn(mainScheduler)
                .subscribe({
                    // routeWithStation and the stations map must be filled before selectStation
                    // below, which reads both with !!.
                    routeWithStation = it
                    it.routeStations.forEach {
                        stations[it.stationCode!!] = it
                    }
                    it.routeStations.forEachIndexed { index, routeStation ->
                        stationsMap[routeStation.stationCode!!] = StationWithDuration(routeStation, index, MarkerType.MapStation, routeStation.stationName!!)
                    }
                    view.addRoutes(listOf(MapRoute(it.route.vertices!!.parseVertices(), it.route.routeID, it.route.type)))
                    view.showRouteDetail(it.route.routeCode.toString(), it.route.originationName
                            ?: "", it.route.destinationName
                            ?: "", it.route.type)
                    // Uses the current* fields rather than the parameters. Every caller here
                    // passes those same current values.
                    fetchIsFavoriteRouteStation(currentRouteCode!!, currentStationCode!!
                        , it.route.direction!!, view.stationTypeFromIntent)
                    // Durations are requested starting from the first station of the route, so the
                    // response covers the whole route.
                    fetchDurationToNextBusStops(routeCode, it.routeStations.first().stationCode!!)
                    selectStation(stationCode, stationType, true)
                    haveOppositeRoute(it.route)
                    // Animates the detail container down on every load except the first.
                    if(!isFirstTime)
                    view.animateDownDetailContainer()
                    else
                        isFirstTime = false
                }, {
                    view.showError(it)
                })
    }

    private fun selectStation(stationCode: Int, stationType: StationType, moveCamera: Boolean = false) {
        // Only the markers are used. Their order and highlighting come from the selected station
        // code.
        val (_, markers) = MapHelper.convertToRouteAndMarkersWithOrder(stationCode, routeWithStation!!)
        val selectedStationCode = stationCode
        currentStationCode = selectedStationCode
        // Throws if the code was never loaded. Callers pass codes that come from a loaded route.
        val selectedStation = stations[selectedStationCode]!!
        val type = StationType.getType(routeWithStation!!.route)
        view.setInfoWindowAdapterMarkerData(RouteStationData.create(selectedStation, type, routeWithStation!!.route))
        view.setFixMarkers(markers)
        currentRouteStation = routeWithStation!!.routeStations.find { selectedStationCode == it.stationCode }
        view.showStationDetail(currentRouteStation?.stationName ?: "", currentRouteStation?.stationCode?.toString() ?: "", stationType)
        // Distance to the station is shown only if a location has already arrived. Otherwise
        // getLocation shows it when the location comes in.
        if (lastLocation != null) {
            view.setLocation(lastLocation!!, currentRouteStation!!.latitude, currentRouteStation!!.longitude)
        }
        // Only route loads pass true, so marker taps do not move the camera. 15F is the zoom
        // level.
        if (moveCamera) {
            view.moveCamera(LatLng(currentRouteStation!!.latitude, currentRouteStation!!.longitude), 15F)
        }
        // The first selection opens in timetable mode if the view asked for it. Every other
        // selection switches to live mode and fetches the ETA.
        if (view.openStaticTable && !firstTimeShownTimeTable) {
            state = StaticTimeTableState()
            getStaticTimeTables(if (view.stationTypeFromIntent is StationType.Bus) currentRouteCode!! else (routeWithStation!!.route.routeID.toInt()),
                stationCode, stationType, currentDirection!!)
            firstTimeShownTimeTable = true
        } else {
            state = LiveState()
            fetchEta(routeWithStation!!.route, stationCode, stationType)
        }
    }

    private fun haveOppositeRoute(route: Route) {
        disposables += routeStationRepository.isThereOppositeRoute(route).observeOn(mainScheduler)
                .subscribe({
                    if (it)
                    // The icon shows as selected while the opposite station is displayed, that is,
                    // while previousRouteCode is set.
                    view.enableOppositeIcon(previousRouteCode != null)
                    else
                    view.disableOppositeIcon()
                }, {
                    view.showError(it)
                })
    }

    private fun fetchDurationToNextBusStops(routeCode: Int, stationCode: Int) {
        disposables += routeStationService.getDurationToNextBusStops(routeCode, stationCode)
            .observeOn(mainScheduler)
                .subscribe({
                    // Unsuccessful responses are ignored without an error. Each entry is stored
                    // twice, by stop code and by order, before the ETA estimate is recalculated.
                    if (it.isSuccessful) {
                        durationToNextStationMap.clear()
                        it.body()!!.forEach {
                            durationToNextStationMap[it.busStopCode.toInt()] = it
                            orderToStationMap[it.order] = it
                        }
                        calculateStationsEta()
                    }
                }, {
                    view.showError(it)
                })
    }

    // Estimates arrival times at the stations after the one with a live ETA
    // by adding up the travel durations between consecutive stations
    private fun calculateStationsEta() {
        stationsWithDuration.clear()

        // Needs durations, a live ETA and a loaded route. If any is missing, the list stays empty
        // and the panel may be hidden below.
        if (durationToNextStationMap.isNotEmpty() && etaData != null && routeWithStation != null) {
            val etaData = etaData
            // The ETA's station code is parsed from its string form to match the keys of
            // durationToNextStationMap.
            val busStopCode = etaData?.stationCodeString?.toInt()
            val now = Date().time
            if (etaData?.etaDetails?.isNotEmpty() == true) {
                // etaValue is in minutes. For example, 3 minutes gives 180000 ms.
                val etaMils = etaData.etaDetails.first().etaValue * 60000
                // A zero ETA is still used when the first ETA text contains the fixed marker
                // string. Any other zero ETA produces no estimates.
                if (etaMils != 0 || etaData.etaDetails.first().etaString.contains("ورود")) {
                    if (durationToNextStationMap.containsKey(busStopCode)) {
                        val nextStationDuration = durationToNextStationMap[busStopCode]!!
                        val first = nextStationDuration.order
                        routeWithStation!!.routeStations.forEach {
                            val stationCode = it.stationCode!!
                            val stationOrder = it.stationOrder!!
                            // Only stations after the ETA station get an estimate. For example, if
                            // that station has order 4 and this one has order 7, the durations
                            // stored for orders 4, 5 and 6 (say 60, 90 and 45 s) sum to 195, and
                            // etaTime is now + 180000 + 195000 ms. A missing order in between
                            // throws on the !!.
                            if (stationOrder > first) {
                                var etaTime: Long
                                var sum = 0
                                for (i in first until stationOrder) {
                                    sum += orderToStationMap[i]!!.durationToNext
                                }
                                etaTime = etaMils + now + sum * 1000
                                stationsWithDuration
                                        .add(StationWithDuration(it
                                                , 0
                                                ,MarkerType.NextStation
                                                ,it.stationName?:""
                                        ,sum
                                        ,etaTime))
                            }
                        }
                    }
                }
            }
        }
        // The durations are always handed to the view, but the panel is shown or hidden only in
        // live mode, so the timetable mode is not disturbed.
        if (stationsWithDuration.isNotEmpty()) {
            view.setNexStationDurations(stationsWithDuration)
            if (state is LiveState) {
                view.showNextStationDurationView()
            }
        } else {
            if (state is LiveState) {
                view.hideNextStationDurationView()
            }
        }
    }

    fun fetchEta(route: Route, stationCode: Int, stationType: StationType) {
        // Clearing etaData first means a duration response that arrives in the meantime produces
        // no estimates from a stale ETA.
        etaData = null
        // Disposing the previous subscription keeps only one ETA request alive when stations
        // change or the screen resumes.
        etaTimerDisposable?.dispose()
        view.showEtaProgress()
        etaTimerDisposable = etaService.getEta(route, stationCode, stationType)
                .observeOn(mainScheduler)
                .observeOn(mainScheduler)
                .subscribe({ data ->
                    etaData = data
                    view.hideEtaProgress()
                    view.showCurrentSelectedStationEta(data.etaDetails, stationType)
                    calculateStationsEta()
                }, {
                    // On failure the next-station panel is hidden and the SMS dialog is offered
                    // for any station type. ErrorOnEtaClicked offers it only for bus stations.
                    etaTimerDisposable?.dispose()
                    view.hideNextStationDurationView()
                    view.hideEtaProgress()
                    view.showEtaError()
                    showEtaErrorDialog(stationCode.toString())
                })
        // Also added to the shared disposables, so it is released with them as well as when the
        // next fetchEta runs.
        disposables += etaTimerDisposable!!

    }

    /**
     * The result pairs a day type with its times, and each day type fills its own list. Unknown
     * day types are ignored, but the progress indicator is still hidden.
     */
    fun getStaticTimeTables(routeCode: Int, stationCode: Int, stationType: StationType, direction: String) {
        view.showStaticTimeTableProgress()
        disposables += staticTimeRepository.getStaticTimeTable(stationCode, routeCode, direction, stationType)
                .observeOn(mainScheduler)
                .subscribe({ (first, second) ->
                    view.hideStaticTimeTableProgress()
                    when (first) {
                        DayType.NORMAL -> view.showNormalStaticTimes(second)
                        DayType.HALF_HOLIDAY -> view.showHalfHolidayStaticTimes(second)
                        DayType.HOLIDAY -> view.showHolidayStaticTimes(second)
                        else -> {}
                    }
                }, {
                    view.hideStaticTimeTableProgress()
                    view.showStaticTimeTableError()
                    view.showError(it)
                })
    }


    /**
     * The permission is checked through the view before any location call is made.
     */
    @SuppressLint("MissingPermission")
    private fun getLocation() {
        if (view.haveLocationPermission()) {
            // The location settings are checked first, then the last known location is read, with
            // one retry. If that still fails, the result becomes empty, so no location and no
            // error are reported. Settings failures go to the error logger.
            disposables += rxLocation.settings().checkAndHandleResolution(locationRequest).toObservable()
                    .flatMap {
                        rxLocation.location().lastLocation().retry(1).onErrorResumeNext(Maybe.empty()).toObservable()
                    }.subscribe({
                        lastLocation = it
                        if (currentRouteStation != null) {
                            view.setLocation(it, currentRouteStation!!.latitude, currentRouteStation!!.longitude)
                        }
                    }, {
                        Crashlytics.logException(it)
                    })
        }
    }

    /**
     * Contract the screen implements. The *FromIntent values are the route, direction, station and
     * type the screen was opened with.
     */
    interface View : Presenter.View {
        val openStaticTable: Boolean
        val isNotificationEnabled: Boolean
        val stationCodeFromIntent: Int
        val routeCodeFromIntent: Int
        val directionFromIntent: String
        val stationTypeFromIntent: StationType
        fun actions(): Observable<Action>
        fun addRoutes(mapRoutes: List<MapRoute>)
        fun setInfoWindowAdapterMarkerData(routeStation: RouteStationData)
        fun closeActivity()
        fun haveLocationPermission(): Boolean
        fun setLocation(location: Location, currentStationLatitude: Double, currentStationLongitude: Double)
        fun showStationDetail(stationName: String, stationCode: String, stationType: StationType)
        fun showRouteDetail(routeCode: String, originationName: String, destinationName: String, routeType: RouteType)
        fun setFixMarkers(mapMarkers: List<MapMarker>)
        fun moveCamera(latLng: LatLng, zoomLevel: Float)
        fun showError(it: Throwable)
        fun showEtaError()
        fun enableOppositeIcon(selected: Boolean)
        fun disableOppositeIcon()
        fun setNexStationDurations(durations: List<StationWithDuration>)
        fun showEtaProgress()
        fun hideEtaProgress()
        fun hideNextStationDurationView()
        fun showNextStationDurationView()
        fun showCurrentSelectedStationEta(etaData: List<EtaDetail>, stationType: StationType)
        fun showTimeTableView()
        fun hideTimeTableView()
        fun showNormalStaticTimes(staticTimes: List<StaticTime>)
        fun showHalfHolidayStaticTimes(staticTimes: List<StaticTime>)
        fun showHolidayStaticTimes(staticTimes: List<StaticTime>)
        fun showNotificationIsDisabled()
        fun showWatchEtaDialog(routeCode: String, etaValue: String): Observable<MessageDialogAction>
        fun showLastInfoWindow()
        fun animateUpDetailContainer()
        fun animateDownDetailContainer()
        fun startWatchEtaService(stationCode: Int, routeCode: Int, direction: String, stationType: StationType)
        fun showStaticTimeTableProgress()
        fun hideStaticTimeTableProgress()
        fun showStaticTimeTableError()
        fun moveNormalStaticTimesToPosition(preferredPosition: Int)
        fun moveHalfHolidayStaticTimesToPosition(preferredPosition: Int)
        fun moveHolidayStaticTimesToPosition(preferredPosition: Int)
        fun showStaticTimeUpdatedMessage()
        fun showChangeToOpppositeStationToast()
        fun showSetNickNameForFavoriteDialog(stationNamee: String): BehaviorSubject<MessageDialogAction>
        fun showFavoriteWasAdded()
        fun showFavoriteWasRemoved()
        fun showFavorite(isFavorite: Boolean)
        fun showProgressSuccess()
        fun showProgressError(throwable: Throwable?)
        fun showProgressDialog()
        fun hideProgressDialog()
        fun sendGetEtaSms(stationCode: String)
        fun showEtaErrorDialog(): Observable<MessageDialogAction>
    }

    /**
     * A mode of the screen. Assigning it to state runs execute immediately.
     */
    interface State {
        fun execute()
    }

    /**
     * Live mode shows the next-station panel only if estimates have already been computed, and
     * hides the timetable.
     */
    inner class LiveState : State {
        override fun execute() {
            if (stationsWithDuration.isNotEmpty()) {
                view.showNextStationDurationView()
            }
            view.hideTimeTableView()
        }

    }

    /**
     * Timetable mode hides the live panels and the ETA spinner, even if an ETA request is still
     * running.
     */
    inner class StaticTimeTableState : State {
        override fun execute() {
            view.hideNextStationDurationView()
            view.showTimeTableView()
            view.hideEtaProgress()

        }

    }

}
