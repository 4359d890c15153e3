/*
 * Turns synchronous DataAccess queries for bus and subway stations, routes and points of interest
 * into RxJava Observables. Each one emits a single value and completes, or fails with one error.
 * Every public method wraps its work in Observable.fromPublisher and applies
 * subscribeOn(ioScheduler), so the blocking queries run on that scheduler when a caller
 * subscribes, not when the method is called. StationType, either passed in or derived from a
 * Route, picks between the bus and subway DAOs at each step. The map-box path is layered:
 * getStationsInBox collects and distance-filters stations, getStationsWithRoutesInBox attaches
 * routes and filters by route type, and the two observe methods turn a null from those helpers
 * into an error.
 */
package com.zenravik.tehranbus.common.repository

import android.location.Location

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.zenravik.locationengine.base.LocationHelper
import com.zenravik.tehranbus.common.data.db.DataAccess
import com.zenravik.tehranbus.common.model.RouteForStationModel
import com.zenravik.tehranbus.common.model.RouteStationModel
import com.zenravik.tehranbus.common.model.RouteWithStations
import com.zenravik.tehranbus.common.model.SearchResult
import com.zenravik.tehranbus.common.model.StationModelWithRoutes
import com.zenravik.tehranbus.common.model.StationTypeFilter
import com.zenravik.tehranbus.common.model.StationWithRoutes
import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.model.entity.Station
import com.zenravik.tehranbus.common.utils.extention.toLatin
import com.zenravik.tehranbus.common.utils.maphelper.RouteType
import com.zenravik.tehranbus.common.utils.maphelper.StationType

import io.reactivex.Observable
import io.reactivex.Scheduler

import org.reactivestreams.Publisher

import timber.log.Timber

/**
 * Keeps no state beyond the DAO entry point and the scheduler. ioScheduler is the only place the
 * public Observables choose their thread, so passing a different scheduler moves all query work
 * with it.
 */
class RouteStationRepository(
    private val dataAccess: DataAccess,
    private val ioScheduler: Scheduler
) {


    /**
     * Emits the stations inside latLngBounds that lie within offsetMeter of centerOfMap, in query
     * order, or nearest first when needSort is true. A failure inside the helper surfaces as a
     * Throwable with no message, so the original exception does not reach the subscriber.
     */
    fun observeGetStationsInBox(
        latLngBounds: LatLngBounds,
        centerOfMap: LatLng,
        stationTypeFilter: HashMap<StationTypeFilter, Boolean>,
        offsetMeter: Int,
        needSort: Boolean = false
    ): Observable<List<Station>> {
        // The lambda runs once per subscription, so each subscriber triggers a fresh query on
        // ioScheduler.
        return Observable.fromPublisher<List<Station>> { emitter ->
            val result =
                getStationsInBox(latLngBounds, centerOfMap, stationTypeFilter, offsetMeter, needSort)
            // getStationsInBox reports every caught exception by returning null, so null is the
            // only failure case here.
            if (result != null) {
                emitter.onNext(result)
                emitter.onComplete()
            } else {
                emitter.onError(Throwable())
            }
        }.subscribeOn(ioScheduler)
    }


    /**
     * Has the same contract as observeGetStationsInBox. Here each emitted station also carries its
     * routes, and stations are further dropped by route type and by the bus entries of
     * stationTypeFilter.
     */
    fun observeGetStationsWithRoutesInBox(
        latLngBounds: LatLngBounds,
        centerOfMap: LatLng,
        stationTypeFilter: HashMap<StationTypeFilter, Boolean>,
        offsetMeter: Int,
        needSort: Boolean = false
    ): Observable<List<StationWithRoutes>> {
        return Observable.fromPublisher<List<StationWithRoutes>> { emitter ->
            val result = getStationsWithRoutesInBox(
                latLngBounds,
                centerOfMap,
                stationTypeFilter,
                offsetMeter,
                needSort
            )
            if (result != null) {
                emitter.onNext(result)
                emitter.onComplete()
            } else {
                emitter.onError(Throwable())
            }
        }.subscribeOn(ioScheduler)
    }

    /**
     * Queries bus stations in the box every time, and subway stations only when stationTypeFilter
     * contains the Subway key. Each station is paired with its distance to centerOfMap, optionally
     * sorted, then cut by offsetMeter. Any exception from the DAOs or the distance helper yields
     * null instead of propagating.
     */
    private fun getStationsInBox(
        latLngBounds: LatLngBounds,
        centerOfMap: LatLng,
        stationTypeFilter: HashMap<StationTypeFilter, Boolean>,
        offsetMeter: Int,
        needSort: Boolean = false
    ): List<Station>? {
        return try {
            // Bus and subway stations share this one list, so with needSort the two kinds are
            // interleaved by distance rather than grouped by type.
            val stations = ArrayList<Pair<Station, Int>>()

            // The box is passed as north-east latitude and longitude, followed by south-west
            // latitude and longitude.
            val busStationsSync = dataAccess.busStations().allInBox(
                latLngBounds.northeast.latitude,
                latLngBounds.northeast.longitude,
                latLngBounds.southwest.latitude,
                latLngBounds.southwest.longitude
            )

            busStationsSync.forEach { station ->
                val distance = LocationHelper.calculateDistance(
                    LatLng(station.latitude, station.longitude), centerOfMap
                )
                stations.add(station to distance)
            }

            // Only the key's presence is checked. A Subway entry mapped to false still enables the
            // subway query, because the map's Boolean value is never read.
            val subwayStationsSync: List<Station.SubwayStation>? =
                if (stationTypeFilter[StationTypeFilter.Subway] != null) {
                    dataAccess.subwayStations().allInBox(
                        latLngBounds.northeast.latitude,
                        latLngBounds.northeast.longitude,
                        latLngBounds.southwest.latitude,
                        latLngBounds.southwest.longitude
                    )
                } else {
                    null
                }

            subwayStationsSync?.forEach { station ->
                val distance = LocationHelper.calculateDistance(
                    LatLng(station.latitude, station.longitude), centerOfMap
                )
                stations.add(station to distance)
            }

            // Sorting happens before filtering, and filter keeps order, so a sorted result stays
            // nearest first.
            if (needSort)
                stations.sortBy { it.second }

            // The bound is inclusive: with offsetMeter 500, stations at 320 or 500 are kept and
            // one at 501 is dropped.
            stations.filter { it.second <= offsetMeter }.map { it.first }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Reuses getStationsInBox for the box and distance filtering. It then looks up each station's
     * routes and keeps the station only if those routes pass the type filter. A null from the
     * inner call, or any exception such as a null station key hit by the !! below, makes the whole
     * result null.
     */
    private fun getStationsWithRoutesInBox(
        latLngBounds: LatLngBounds, centerOfMap: LatLng,
        stationTypeFilter: HashMap<StationTypeFilter, Boolean>,
        offsetMeter: Int,
        needSort: Boolean = false
    ): List<StationWithRoutes>? {
        return try {

            val stations = getStationsInBox(
                latLngBounds, centerOfMap,
                stationTypeFilter,
                offsetMeter,
                needSort
            ) ?: return null

            // mapNotNull drops every station for which the branches below produce null, so the
            // result can be shorter than the station list.
            stations.mapNotNull { station ->
                val routes: List<Route> = when (station) {
                    is Station.SubwayStation -> dataAccess.subwayRouteStations()
                        .findRoutesSync(station.stationID!!)
                    is Station.BusStation -> dataAccess.busRouteStations()
                        .findRoutesSync(station.stationCode!!)
                }

                // Stations with no routes are dropped. Only the first route's type decides the
                // rest. For example, a station whose first route is a night route is kept only
                // when BusNight is a key in the filter, even if its later routes are normal ones.
                if (routes.isNotEmpty())
                    when (routes.first().type) {
                        RouteType.BusRoute -> {
                            if (stationTypeFilter[StationTypeFilter.BusNormal] != null) {
                                StationWithRoutes(station, routes)
                            } else {
                                null
                            }
                        }
                        RouteType.BusNightRoute -> {
                            if (stationTypeFilter[StationTypeFilter.BusNight] != null) {
                                StationWithRoutes(station, routes)
                            } else {
                                null
                            }
                        }
                        RouteType.BusBrtRoute -> {
                            if (stationTypeFilter[StationTypeFilter.BusBrt] != null) {
                                StationWithRoutes(station, routes)
                            } else {
                                null
                            }
                        }
                        // Subway stations are kept without a further check, since the Subway key
                        // in getStationsInBox already gated their inclusion.
                        RouteType.SubwayRoute -> {
                            StationWithRoutes(station, routes)
                        }
                        // Stations whose first route has the default type are always excluded.
                        RouteType.DefaultRoute -> null
                    }
                else null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Looks up one station by code in the bus or subway table. It then loads that station's routes
     * using the code stored on the found station, and emits both together. A missing station gives
     * an error with "Station Not found"; any exception from the DAOs is forwarded as is.
     */
    fun getRoutesByStation(
        stationCode: Int,
        stationType: StationType
    ): Observable<StationModelWithRoutes> {
        return Observable.fromPublisher<StationModelWithRoutes> { emitter ->
            try {
                when (stationType) {
                    is StationType.Bus -> {
                        val station = dataAccess.busStations().find(stationCode)
                        if (station != null) {
                            val routes: List<RouteForStationModel> =
                                dataAccess.busRouteStations().findRoutesForStationSync(
                                    station.stationCode
                                )
                            emitter.apply {
                                onNext(StationModelWithRoutes(station, routes))
                                onComplete()
                            }
                        } else {
                            emitter.onError(Throwable("Station Not found"))
                        }
                    }
                    is StationType.Subway -> {
                        val station = dataAccess.subwayStations().find(stationCode)
                        if (station != null) {
                            val routes: List<RouteForStationModel> =
                                dataAccess.subwayRouteStations().findRoutesForStationSync(
                                    station.stationCode
                                )
                            emitter.apply {
                                onNext(StationModelWithRoutes(station, routes))
                                onComplete()
                            }
                        } else {
                            emitter.onError(Throwable("Station Not found"))
                        }
                    }
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.subscribeOn(ioScheduler)
    }

    /**
     * Resolves the route from its code, direction and a station on it, then loads that route's
     * stations by the found route's routeID. The route must be resolved first because the station
     * query needs its routeID.
     */
    fun getRouteWithStations(
        routeCode: Int, direction: String, stationCode: Int, stationType: StationType
    ): Observable<RouteWithStations> {
        return Observable.fromPublisher<RouteWithStations> { emitter ->
            try {
                // The same stationType picks both the route lookup and the station lookup below,
                // so the two queries always hit the same transit kind.
                val route: Route = when (stationType) {
                    is StationType.Bus -> dataAccess.busRouteStations()
                        .findRouteByRouteCodeAndStationCode(routeCode, direction, stationCode)
                    is StationType.Subway -> dataAccess.subwayRouteStations()
                        .findRouteByRouteIdAndStationId(routeCode, direction, stationCode)
                }

                val stations: List<RouteStationModel> = when (stationType) {
                    is StationType.Bus -> dataAccess.busRouteStations()
                        .findStationsByOrderId(route.routeID)
                    is StationType.Subway -> dataAccess.subwayRouteStations()
                        .findStationsByOrderId(route.routeID)
                }
                emitter.apply {
                    onNext(RouteWithStations(route, stations))
                    onComplete()
                }

            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.subscribeOn(ioScheduler)
    }

    /**
     * Works like the other overload, but for a Route already in hand, so only the station list is
     * queried. StationType.getType(route) decides whether the bus or subway table is used.
     */
    fun getRouteWithStations(route: Route): Observable<RouteWithStations> {
        return Observable.fromPublisher<RouteWithStations> { emitter ->
            try {
                val stations: List<RouteStationModel> = when (StationType.getType(route)) {
                    is StationType.Bus -> dataAccess.busRouteStations()
                        .findStationsByOrderId(route.routeID)
                    is StationType.Subway -> dataAccess.subwayRouteStations()
                        .findStationsByOrderId(route.routeID)
                }
                emitter.apply {
                    onNext(RouteWithStations(route, stations))
                    onComplete()
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.subscribeOn(ioScheduler)
    }

    /**
     * Searches routes, stations and points of interest for searchText and emits them together in
     * one SearchResult. The bus and subway parts are filled only when their flags are set;
     * otherwise those lists stay empty.
     */
    fun search(
        searchText: String,
        includeBusStations: Boolean,
        includeSubwayStations: Boolean,
        lastLocation: Location?
    ): Observable<SearchResult> {
        return Observable.fromPublisher<SearchResult> { emitter ->
            try {
                // Without a location, distances are measured from latitude 0, longitude 0. They
                // are then unused, because the sort below only runs when lastLocation is present.
                val centerOfMap = if (lastLocation == null) {
                    LatLng(0.0, 0.0)
                } else {
                    LatLng(lastLocation.latitude, lastLocation.longitude)
                }

                // The route and station queries receive this converted text as their second
                // argument, next to the raw text.
                val persianSearchText = toLatin(searchText)

                val mutableBusStations: MutableList<Pair<Station, Int>> = mutableListOf()
                val mutableSubwayStations: MutableList<Pair<Station, Int>> = mutableListOf()

                val busRoutes: MutableList<Route> = mutableListOf()
                val subwayRoutes: MutableList<Route> = mutableListOf()

                if (includeBusStations) {
                    // Routes get the raw text wrapped in '%' on both ends plus the converted text
                    // unchanged. Stations below get the same raw pattern, but the converted text
                    // carries only a trailing '%'.
                    val routes: List<Route> = dataAccess.busRouteStations()
                        .findRoutes("%$searchText%", persianSearchText)
                    busRoutes.addAll(routes)

                    val stations = dataAccess.busStations()
                        .findStations("%$searchText%", "$persianSearchText%")
                    stations.forEach { station ->
                        val distance = LocationHelper.calculateDistance(
                            LatLng(station.latitude, station.longitude), centerOfMap
                        )
                        mutableBusStations.add(station to distance)
                    }
                }
                if (includeSubwayStations) {
                    val routes: List<Route> = dataAccess.subwayRouteStations()
                        .findRoutes("%$searchText%", persianSearchText)
                    subwayRoutes.addAll(routes)

                    val stations = dataAccess.subwayStations()
                        .findStations("%$searchText%", "$persianSearchText%")
                    stations.forEach { station ->
                        val distance = LocationHelper.calculateDistance(
                            LatLng(station.latitude, station.longitude), centerOfMap
                        )
                        mutableSubwayStations.add(station to distance)
                    }
                }

                // With a location, each list is ordered nearest first. Without one, bus and subway
                // stations keep the order the DAO returned.
                if (lastLocation != null) {
                    mutableBusStations.sortBy { it.second }
                    mutableSubwayStations.sortBy { it.second }
                }

                // Points of interest are queried only for text of two or more characters: "a"
                // yields an empty list, while "ab" runs the query.
                val poiData = if (searchText.length > 1) {
                    dataAccess.poi().find("%$searchText%")
                } else {
                    listOf()
                }
                Timber.d("poiData count:${poiData.size} ")

                // Distances are discarded once ordering is done, since SearchResult carries only
                // the stations.
                val busStations = mutableBusStations.map { it.first }
                val subwayStations = mutableSubwayStations.map { it.first }
                emitter.apply {
                    onNext(
                        SearchResult(
                            busStations,
                            subwayStations,
                            busRoutes,
                            subwayRoutes,
                            poiData
                        )
                    )
                    onComplete()
                }
            } catch (e: Throwable) {
                // The catch takes Throwable rather than Exception, so errors as well as exceptions
                // reach onError.
                emitter.onError(e)
            }
        }.subscribeOn(ioScheduler)
    }

    /**
     * Emits true when the DAO finds a route for this route's routeCode and direction, and false
     * when it returns null. Which route counts as the opposite one is decided inside
     * findByRouteCodeAndDirection. A null routeCode or direction throws inside runCatching and is
     * emitted as an error.
     */
    fun isThereOppositeRoute(route: Route): Observable<Boolean> {
        return Observable.fromPublisher<Boolean> { emitter ->
            kotlin.runCatching {
                val oppositeRoute = when (StationType.getType(route)) {
                    is StationType.Bus -> dataAccess.busRoutes()
                        .findByRouteCodeAndDirection(route.routeCode!!, route.direction!!)
                    is StationType.Subway -> dataAccess.subwayRoutes()
                        .findByRouteCodeAndDirection(route.routeCode!!, route.direction!!)
                }

                emitter.apply {
                    onNext(oppositeRoute != null)
                    onComplete()
                }
            }.onFailure {
                emitter.onError(it)
            }
        }.subscribeOn(ioScheduler)
    }

    /**
     * Looks up the route matching the given route's code and direction and loads its stations. It
     * picks the one nearest to the given station and emits the route with its stations alongside
     * that station.
     */
    fun findOppositeStation(route: Route, stationCode: Int): Observable<Pair<RouteWithStations, RouteStationModel>> {
        return Observable.fromPublisher<Pair<RouteWithStations, RouteStationModel>> { emitter ->
            kotlin.runCatching {
                val stationType = StationType.getType(route)
                // Bus stations are matched by station code and subway stations by station ID, both
                // using the same stationCode argument.
                val station = when (stationType) {
                    is StationType.Bus -> dataAccess.busStations().findByStationCode(stationCode)
                    is StationType.Subway -> dataAccess.subwayStations().findByStationId(stationCode)
                }
                if (station == null) {
                    emitter.onError(Throwable("Station not found"))
                    // return@runCatching leaves the block normally, so onFailure does not run and
                    // the subscriber receives exactly one error.
                    return@runCatching
                }

                val oppositeRoute = when (stationType) {
                    is StationType.Bus -> dataAccess.busRoutes()
                        .findByRouteCodeAndDirection(route.routeCode!!, route.direction!!)
                    is StationType.Subway -> dataAccess.subwayRoutes()
                        .findByRouteCodeAndDirection(route.routeCode!!, route.direction!!)
                }

                if (oppositeRoute == null) {
                    emitter.onError(Throwable("There is no opposite route"))
                    return@runCatching
                }

                // Stations are loaded with the matched route's routeID, not the given route's.
                val oppositeRouteStations: List<RouteStationModel> = when (stationType) {
                    is StationType.Bus -> dataAccess.busRouteStations()
                        .findStationsByOrderId(oppositeRoute.routeID)
                    is StationType.Subway -> dataAccess.subwayRouteStations()
                        .findStationsByOrderId(oppositeRoute.routeID)
                }

                val stationWithDistance = mutableListOf<Pair<RouteStationModel, Int>>()
                oppositeRouteStations.forEach { s ->
                    val distance = LocationHelper.calculateDistance(
                        LatLng(s.latitude, s.longitude),
                        LatLng(station.latitude, station.longitude)
                    )
                    stationWithDistance.add(s to distance)
                }

               // The nearest station is chosen by calculateDistance: with distances 40, 15 and
               // 300, the station at 15 wins. An empty station list makes first() throw
               // NoSuchElementException, which runCatching turns into an error.
               val result = stationWithDistance.sortedBy { it.second }.first().first

                emitter.apply {
                    onNext(RouteWithStations(oppositeRoute, oppositeRouteStations) to result )
                    onComplete()
                }
            }.onFailure {
                emitter.onError(it)
            }
        }.subscribeOn(ioScheduler)
    }

    /**
     * Emits the routes passing through the station with this code, from the bus or subway table
     * chosen by stationType. Any exception, including one from the DAO, becomes onError.
     */
    fun getRoutes(stationCode: Int, stationType: StationType): Observable<List<Route>> {
        return Observable.fromPublisher<List<Route>> { emitter ->
            kotlin.runCatching {
                val routes = when(stationType) {
                    StationType.Bus -> {
                        dataAccess.busRouteStations().findRoutes(stationCode)
                    }
                    StationType.Subway -> {
                        dataAccess.subwayRouteStations().findRoutes(stationCode)
                    }
                }
                emitter.apply {
                    onNext(routes)
                    onComplete()
                }
            }.onFailure {
                emitter.onError(it)
            }
        }.subscribeOn(ioScheduler)
    }

}
