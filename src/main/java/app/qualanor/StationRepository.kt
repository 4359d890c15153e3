/*
 * Looks up bus and subway stations, routes and points of interest through the DAOs of `DataAccess`
 * and hands each result to callers as an `Observable`. Every public method wraps blocking DAO
 * calls in `Observable.fromPublisher` and subscribes on `scheduler.IOScheduler`, so queries run
 * off the caller's thread and emit one value followed by completion, or an error. Bus and subway
 * data live in separate DAOs, so most methods first pick a `StationType` and then branch to the
 * matching pair of DAOs. `observeStationsNearby` chains the other methods: it builds a box from
 * `offset`, gets the stations in it, sorted and filtered by `observeGetStationsInBox`, and then
 * loads each station's routes through `observeStationWithRoutes`.
 */
package app.qualanor

import android.location.Location
import app.di.SchedulerProvider
import app.extension.replaceDigitsWithLatin
import app.map.model.GeoUtilsKt
import app.map.model.StationType
import com.zenravik.tehranbus.common.data.db.DataAccess
import com.zenravik.tehranbus.common.model.RouteForStationModel
import com.zenravik.tehranbus.common.model.RouteStationModel
import com.zenravik.tehranbus.common.model.RouteWithStations
import com.zenravik.tehranbus.common.model.SearchResult
import com.zenravik.tehranbus.common.model.StationModel
import com.zenravik.tehranbus.common.model.StationModelWithRoutes
import com.zenravik.tehranbus.common.model.StationTypeFilter
import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.model.entity.Station
import io.reactivex.Observable
import org.neshan.common.model.LatLng
import org.neshan.common.model.LatLngBounds
import timber.log.Timber
import java.util.ArrayList
import java.util.HashMap

class StationRepository(private val dataAccess: DataAccess, private val scheduler: SchedulerProvider) {

    /**
     * Serves two purposes: `init` derives the box size in `offset` from it, and
     * `observeStationsNearby` passes it as `limitToRange`, which cuts that box down to a circle.
     */
    private val searchRadius = 500

    /**
     * offset in degrees used to calculate bounding box around a center
     */
    private val offset: Double

    init {
        // size of the box around the center, derived from the search radius
        val areaSize = (searchRadius / 100f).toDouble()
        // Worked example: 500 / 100f gives 5.0, so `offset` is 0.005 degrees on each side of the
        // center, a box 0.01 degrees wide.
        offset = 0.001 * areaSize
    }

    /**
     * Emits one `SearchResult` holding the bus and subway stations, the bus and subway routes, and
     * the POIs that match `searchText`. Each flag turns off the queries for its mode, and those
     * lists then stay empty.
     */
    fun searchStations(searchText: String, showBusStations: Boolean, showSubwayStations: Boolean, myLocation: Location?): Observable<SearchResult> {
        return Observable.fromPublisher<SearchResult> { emitter ->
            try {
                val currLocation = if (myLocation == null) LatLng(0.0, 0.0) else LatLng(myLocation.latitude, myLocation.longitude)
                // Route searches receive the translated text unchanged. Station searches receive
                // it with a trailing `%`, so it matches only as a prefix, while the raw text is
                // wrapped in `%` on both sides to match anywhere.
                val translated = replaceDigitsWithLatin(searchText)
                val busStationResults = mutableListOf<Pair<Station, Int>>()
                val subwayStationResults = mutableListOf<Pair<Station, Int>>()
                val busLines = mutableListOf<Route>()
                val subwayLines = mutableListOf<Route>()
                if (showBusStations) {
                    busLines.addAll(dataAccess.routeStationDao().search("%$searchText%", translated))
                    dataAccess.stationDao().searchStations("%$searchText%", "$translated%").forEach {
                        // The distance is truncated to an `Int`, so two stations that differ by
                        // less than one unit compare as equal when sorted.
                        busStationResults.add(it to GeoUtilsKt.greatCircleDistance(it.latitude, it.longitude, currLocation.latitude, currLocation.longitude).toInt())
                    }
                }
                if (showSubwayStations) {
                    subwayLines.addAll(dataAccess.subwayRouteStationDao().getRoutes("%$searchText%", translated))
                    dataAccess.subwayStationDao().searchStations("%$searchText%", "$translated%").forEach {
                        subwayStationResults.add(it to GeoUtilsKt.greatCircleDistance(it.latitude, it.longitude, currLocation.latitude, currLocation.longitude).toInt())
                    }
                }
                // `sortWith` is stable, so stations at equal truncated distance keep the order the
                // DAO returned them in.
                if (myLocation != null) {
                    busStationResults.sortWith(compareBy { it.second })
                    subwayStationResults.sortWith(compareBy { it.second })
                }
                // POIs are only searched for text of two or more characters; a single character
                // yields an empty list.
                val poiData = if (searchText.length > 1) {
                    dataAccess.poiDao().search("%$searchText%")
                } else {
                    emptyList()
                }
                Timber.d("poiData count:" + poiData.size + " ")

                // The distances are dropped here, after they have served their one use, which is
                // ordering.
                val busStationList = busStationResults.map { it.first }
                val subwayStationList = subwayStationResults.map { it.first }
                emitter.onNext(SearchResult(busStationList, subwayStationList, busLines, subwayLines, poiData))
                emitter.onComplete()
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }.subscribeOn(scheduler.IOScheduler)
    }

    /**
     * Emits the route found by this route's code and direction, together with the station on that
     * route closest to the station whose id is `nearestStation`.
     */
    fun observeRouteNearestStation(route: Route, nearestStation: Int): Observable<Pair<RouteWithStations, RouteStationModel>> {
        return Observable.fromPublisher<Pair<RouteWithStations, RouteStationModel>> { emitter ->
            try {
                // The same type chooses both the station table and the route table, so a bus route
                // is never matched against subway stations or the other way round.
                val stationType = StationType.companion.fromRoute(route)
                val station: Station?
                station = when (stationType) {
                    StationType.BusStationType.INSTANCE -> dataAccess.stationDao().getStation(nearestStation)
                    StationType.SubwayStationType.INSTANCE -> dataAccess.subwayStationDao().getStation(nearestStation)
                    else -> throw NoWhenBranchMatchedException()
                }
                if (station == null) {
                    emitter.onError(Throwable("Station not found"))
                    return@fromPublisher
                }
                val opRoute: Route?
                opRoute = when (stationType) {
                    // `routeCode` and `direction` must be non-null. If either is null, `!!`
                    // throws, and the catch block turns that into `onError`.
                    StationType.BusStationType.INSTANCE -> dataAccess.routeDao().findByRouteCodeAndDirection(route.routeCode!!, route.direction!!)
                    StationType.SubwayStationType.INSTANCE -> dataAccess.subwayRouteDao().findRoute(route.routeCode!!, route.direction!!)
                    else -> throw NoWhenBranchMatchedException()
                }
                if (opRoute == null) {
                    emitter.onError(Throwable("There is no opposite route"))
                    return@fromPublisher
                }
                val opStations: List<RouteStationModel> = when (stationType) {
                    is StationType.BusStationType -> dataAccess.routeStationDao().findStationsForRoute(opRoute.routeID)
                    is StationType.SubwayStationType -> dataAccess.subwayRouteStationDao().getStationsOfRoute(opRoute.routeID)
                    else -> throw NoWhenBranchMatchedException()
                }
                val pairs = mutableListOf<Pair<RouteStationModel, Int>>()
                val center = LatLng(station.latitude, station.longitude)
                opStations.forEach {
                    pairs.add(it to GeoUtilsKt.greatCircleDistance(it.latitude, it.longitude, center.latitude, center.longitude).toInt())
                }
                pairs.sortWith(compareBy { it.second })
                // If the found route has no stations, `first()` throws `NoSuchElementException`,
                // which also reaches the subscriber as `onError`.
                emitter.onNext(RouteWithStations(opRoute, opStations) to pairs.first().first)
                emitter.onComplete()
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }.subscribeOn(scheduler.IOScheduler)
    }

    /**
     * Finds the route for this route code, direction and station code in the bus or subway tables,
     * then emits it with all of its station models.
     */
    fun getRouteWithStations(routeCode: Int, direction: String, stationCode: Int, stationType: StationType): Observable<RouteWithStations> {
        return Observable.fromPublisher<RouteWithStations> { emitter ->
            try {
                val route: Route
                route = when (stationType) {
                    is StationType.BusStationType -> dataAccess.routeStationDao().findRouteByStationAndDirection(routeCode, direction, stationCode)
                    is StationType.SubwayStationType -> dataAccess.subwayRouteStationDao().findRouteWithType(routeCode, direction, stationCode)
                    else -> throw NoWhenBranchMatchedException()
                }
                val stationModels: List<RouteStationModel> = when (stationType) {
                    is StationType.BusStationType -> dataAccess.routeStationDao().findStationsForRoute(route.routeID)
                    is StationType.SubwayStationType -> dataAccess.subwayRouteStationDao().getStationsOfRoute(route.routeID)
                    else -> throw NoWhenBranchMatchedException()
                }
                emitter.onNext(RouteWithStations(route, stationModels))
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.subscribeOn(scheduler.IOScheduler)
    }

    /**
     * Emits a station model together with the routes that serve it, or an error when the id is not
     * found in the table for the given type.
     */
    fun observeStationWithRoutes(stationId: Int, stationType: StationType): Observable<StationModelWithRoutes> {
        return Observable.fromPublisher<StationModelWithRoutes> { emitter ->
            try {
                val sModel: StationModel?
                val rModel: List<RouteForStationModel>
                if (stationType == StationType.BusStationType.INSTANCE) {
                    sModel = dataAccess.stationDao().getStationModel(stationId)
                    if (sModel == null) {
                        emitter.onError(Throwable("Station Not found"))
                        return@fromPublisher
                    }
                    // Routes are looked up by the station's `stationCode` from the loaded model,
                    // not by the id the method was called with.
                    rModel = dataAccess.routeStationDao().findRoutesForStation(sModel.stationCode)
                    emitter.onNext(StationModelWithRoutes(sModel, rModel))
                    emitter.onComplete()
                } else {
                    // A type that is neither bus nor subway returns without emitting any value,
                    // completion or error.
                    if (stationType != StationType.SubwayStationType.INSTANCE) return@fromPublisher
                    sModel = dataAccess.subwayStationDao().getStationModel(stationId)
                    if (sModel == null) {
                        emitter.onError(Throwable("Station Not found"))
                        return@fromPublisher
                    }
                    rModel = dataAccess.subwayRouteStationDao().getRoutesForStation(sModel.stationCode)
                    emitter.onNext(StationModelWithRoutes(sModel, rModel))
                    emitter.onComplete()
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.subscribeOn(scheduler.IOScheduler)
    }

    /**
     * `stationTypeFilter` only decides whether subway stations are included; bus stations are
     * always queried.
     */
    fun observeStationsNearby(center: LatLng, stationTypeFilter: HashMap<StationTypeFilter, Boolean>): Observable<List<StationModelWithRoutes>> {
        val southWest = LatLng(center.latitude - offset, center.longitude - offset)
        val northEast = LatLng(center.latitude + offset, center.longitude + offset)
        // `LatLngBounds` takes the northeast corner first, then the southwest.
        val bounds = LatLngBounds(northEast, southWest)
        // `sortByDistance` is true, so stations come back nearest first, and `searchRadius` drops
        // those farther than 500 units.
        return observeGetStationsInBox(bounds, center, stationTypeFilter, searchRadius, true).flatMap {
            Observable.fromIterable(it)
                    .concatMap { station: Station ->
                        val stationId: Int
                        val stationType: StationType = when (station) {
                            is Station.SubwayStation -> {
                                // Subway stations are looked up by stationID, while bus stations
                                // use stationCode.
                                stationId = station.stationID!!
                                StationType.SubwayStationType.INSTANCE
                            }
                            is Station.BusStation -> {
                                stationId = station.stationCode!!
                                StationType.BusStationType.INSTANCE
                            }
                        }
                        // Each station gets its own lookup, one after another so the list keeps
                        // the distance order; a station missing from its table fails the whole list
                        // through toList.
                        observeStationWithRoutes(stationId, stationType)
                    }.toList().toObservable()
        }
    }

    /**
     * Emits a route with its station models, each copied so it carries the route's code,
     * direction, origination name and destination name.
     */
    fun observeRouteStations(route: Route): Observable<RouteWithStations> {
        return Observable.fromPublisher<RouteWithStations> { emitter ->
            try {
                val stationType = StationType.companion.fromRoute(route)
                val stationModels: List<RouteStationModel> = when (stationType) {
                    is StationType.BusStationType -> dataAccess.routeStationDao().findStationsForRoute(route.routeID)
                    is StationType.SubwayStationType -> dataAccess.subwayRouteStationDao().getStationsOfRoute(route.routeID)
                    else -> throw NoWhenBranchMatchedException()
                }
                // `copy` builds new models and leaves the DAO's list as it was. Every station in
                // the result therefore shows the same route fields as `route`, whatever the DAO
                // stored.
                val newStationModels = stationModels.map { model ->
                    model.copy(
                            routeCode = route.routeCode,
                            direction = route.direction,
                            originationName = route.originationName,
                            destinationName = route.destinationName
                    )
                }
                emitter.onNext(RouteWithStations(route, newStationModels))
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.subscribeOn(scheduler.IOScheduler)
    }

    /**
     * Emits true when a route with this route's code and direction is found in the table for its
     * type, and false when the lookup returns null.
     */
    fun observeOppositeRouteExists(route: Route): Observable<Boolean> {
        return Observable.fromPublisher<Boolean> { emitter ->
            try {
                val stationType = StationType.companion.fromRoute(route)
                val oppositeRoute: Route? = when (stationType) {
                    StationType.BusStationType.INSTANCE -> dataAccess.routeDao().findByRouteCodeAndDirection(route.routeCode!!, route.direction!!)
                    StationType.SubwayStationType.INSTANCE -> dataAccess.subwayRouteDao().findRoute(route.routeCode!!, route.direction!!)
                    else -> throw NoWhenBranchMatchedException()
                }
                emitter.onNext(oppositeRoute != null)
                emitter.onComplete()
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }.subscribeOn(scheduler.IOScheduler)
    }

    /**
     * find nearest stations in provided bounding box around current center within radius
     */
    fun observeGetStationsInBox(latLngBounds: LatLngBounds, centerOfMap: LatLng, stationTypeFilter: HashMap<StationTypeFilter, Boolean>, limitToRange: Int, sortByDistance: Boolean = false): Observable<List<Station>> {
        // `queryStationsInBounds` signals any failure by returning null. That null becomes an
        // `onError` with a bare `Throwable`, so the original exception is not passed on.
        return Observable.fromPublisher<List<Station>> { emitter ->
            val result = queryStationsInBounds(latLngBounds, centerOfMap, stationTypeFilter, limitToRange, sortByDistance)
            if (result != null) {
                emitter.onNext(result)
                emitter.onComplete()
            } else {
                emitter.onError(Throwable())
            }
        }.subscribeOn(scheduler.IOScheduler)
    }

    /**
     * Collects the stations inside `bounds`, measures each one's distance to `lngLat`, optionally
     * sorts them, and keeps only those within `limitToRange`.
     */
    private fun queryStationsInBounds(
        bounds: LatLngBounds,
        lngLat: LatLng,
        stationTypeFilter: HashMap<StationTypeFilter, Boolean>,
        limitToRange: Int,
        sortByDistance: Boolean,
    ): List<Station>? {
        return try {
            val resultList = mutableListOf<Pair<Station, Int>>()
            // Bus stations are queried for every call. The DAO receives the northeast latitude and
            // longitude first, then the southwest pair.
            dataAccess.stationDao().getStationsInArea(bounds.northeast.latitude, bounds.northeast.longitude,
                    bounds.southwest.latitude, bounds.southwest.longitude).forEach {
                resultList.add(it to GeoUtilsKt.greatCircleDistance(it.latitude, it.longitude, lngLat.latitude, lngLat.longitude).toInt())
            }
            // Subway stations are added only when the map holds `true` for `Subway`. A missing key
            // gives null, which fails `== true`, so it behaves like `false`.
            if (stationTypeFilter[StationTypeFilter.Subway.INSTANCE] == true) {
                dataAccess.subwayStationDao().getStationsInBounds(bounds.northeast.latitude, bounds.northeast.longitude,
                        bounds.southwest.latitude, bounds.southwest.longitude).forEach {
                    resultList.add(it to GeoUtilsKt.greatCircleDistance(it.latitude, it.longitude, lngLat.latitude, lngLat.longitude).toInt())
                }
            }
            // Without sorting, bus stations come first, followed by any subway stations, each
            // group in DAO order.
            if (sortByDistance)
                resultList.sortWith(compareBy { it.second })
            val finalList = mutableListOf<Pair<Station, Int>>()
            for (pair in resultList) {
                // This cuts the square box down to a circle of radius limitToRange, in the units
                // greatCircleDistance returns, so corner stations inside the box but beyond the range
                // are dropped.
                if (pair.second <= limitToRange) {
                    finalList.add(pair)
                }
            }
            val poiList = finalList.map { it.first }
            poiList
        } catch (ex: Exception) {
            // Any exception from the DAOs or the distance calculation is swallowed here and
            // reported to the caller only as null.
            null
        }
    }
}
