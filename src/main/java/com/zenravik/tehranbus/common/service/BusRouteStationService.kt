/*
 * Fetches the travel durations to the next stops and keeps the local route and station tables in
 * step with changes from the server. lastRoutesStationsUpdate reads the stored last-update time
 * and asks for the changes since then. On a 2xx response it passes the body to syncBusRoutes,
 * which deletes the affected rows, reinserts the new ones, and then replaces the stored timestamp
 * with the server time. The blocking variant leaves applying the sync to its caller.
 */
package com.zenravik.tehranbus.common.service

import com.zenravik.tehranbus.common.api.BusRouteStationApi
import com.zenravik.tehranbus.common.data.db.DataAccess
import com.zenravik.tehranbus.common.data.network.request.DurationToNextBusStopsRequest
import com.zenravik.tehranbus.common.data.network.request.LastRoutesStationsUpdateRequest
import com.zenravik.tehranbus.common.data.network.response.LastRoutesStationsUpdateResponse
import com.zenravik.tehranbus.common.data.network.response.NextStationDuration
import com.zenravik.tehranbus.common.model.EditType
import com.zenravik.tehranbus.common.model.entity.LastUpdate
import com.zenravik.tehranbus.common.utils.extention.runBySteps

import io.reactivex.Scheduler
import io.reactivex.Single

import retrofit2.Response

import timber.log.Timber

import java.io.IOException

class BusRouteStationService(
    private val busRouteStationApi: BusRouteStationApi,
    private val dataAccess: DataAccess,
    private val ioScheduler: Scheduler
) {

    fun getDurationToNextBusStops(routeCode: Int, stationCode: Int): Single<Response<List<NextStationDuration>>> {
        return busRouteStationApi
            .durationToNextBusStops(
                requestBody = DurationToNextBusStopsRequest(stationCode, routeCode)
            )
            .subscribeOn(ioScheduler)
    }

    /**
     * syncBusRoutes runs inside doOnSuccess, so the database is updated before subscribers receive
     * the response. Non-2xx responses are passed on without any change to the local tables.
     */
    fun lastRoutesStationsUpdate(): Single<Response<LastRoutesStationsUpdateResponse>> {
        return dataAccess
            .lastUpdate()
            .first()
            .toSingle()
            .flatMap {
                busRouteStationApi
                    .lastRoutesStationsUpdate(
                        requestBody = LastRoutesStationsUpdateRequest(it.lastUpdate)
                    )
            }
            .doOnSuccess { response ->
                if (response.isSuccessful)
                    syncBusRoutes(response.body()!!)
            }
            .subscribeOn(ioScheduler)
    }

    @Throws(IOException::class)
    fun lastRoutesStationsUpdateSync(lastUpdateTime: Long): Response<LastRoutesStationsUpdateResponse> {
        return busRouteStationApi
            .lastRoutesStationsUpdateSync(
                requestBody = LastRoutesStationsUpdateRequest(lastUpdateTime)
            )
            .execute()
    }

    /**
     * Deletions run in this order: route-station links for the changed routes, then stations that
     * no route uses, then stations whose codes arrive again, then the routes themselves. Inserts
     * run in the order routes, stations, route-stations. When routes is empty, the stations and
     * links in the payload are skipped, but the timestamp still advances.
     */
    fun syncBusRoutes(newDataToSync: LastRoutesStationsUpdateResponse) {
        Timber.d("Updated Routes: ${newDataToSync.routes.size}")

        if (newDataToSync.routes.isNotEmpty()) {
            Timber.d("Need to sync")
            // Every route code in the payload is removed whatever its edit type, and distinct
            // drops repeated codes.
            val deleteRouteCodes = newDataToSync.routes.map { it.routeCode }.distinct()

            val deletRouteIds = dataAccess
                .busRoutes()
                .findByRouteCode(deleteRouteCodes)
                .map { it.routeID }

            Timber.d("Delete")

            // delete route with code (route-station FK)
            // delete orphan stations (route-station FK)
            // delete station with code

            // delete old route&stations
            Timber.d("Route Stations before sync: ${dataAccess.busRouteStations().count()}")
            // Deletes and inserts go through runBySteps with a step of 500 instead of one call
            // over the whole list.
            runBySteps(deletRouteIds, 500) {
                dataAccess.busRouteStations().deleteByRouteId(it)
            }
            Timber.d("Route Stations after delete: ${dataAccess.busRouteStations().count()}")

            // delete route bus stations that are not used in any route
            Timber.d("Stations before sync: ${dataAccess.busStations().count()}")
            // Runs after the link deletion, so stations used only by the changed routes are now
            // unlinked and get removed.
            dataAccess
                .busStations()
                .deleteNotLinkedStations()
            Timber.d("Stations after delete not linked: ${dataAccess.busStations().count()}")

            // clear stations that may have same code in routes
            val stationCodes = newDataToSync.stations.map { it.stationCode }
            // Stations that are about to be reinserted are first deleted by code, so an incoming
            // station does not sit next to an older row with the same code.
            runBySteps(stationCodes, 500) {
                dataAccess.busStations().deleteSameCode(it)
            }
            Timber.d("Stations after delete same: ${dataAccess.busStations().count()}")

            Timber.d("Routes before sync: ${dataAccess.busRoutes().count()}")
            dataAccess
                .busRoutes()
                .deleteByRouteCode(deleteRouteCodes)
            Timber.d("Routes after delete: ${dataAccess.busRoutes().count()}")

            // insert new created/edited routes and stations
            Timber.d("Insert")
            // Routes marked DELETE only trigger the removal above and are never reinserted.
            val r = newDataToSync.routes.filter { route ->
                route.editType != EditType.DELETE.value
            }
            runBySteps(r, 500) {
                dataAccess
                    .busRoutes()
                    .insertAll(it)
            }
            Timber.d("Routes after sync: ${dataAccess.busRoutes().count()}")
            runBySteps(newDataToSync.stations, 500) {
                dataAccess
                    .busStations()
                    .insertAll(it)
            }
            Timber.d("Stations after sync: ${dataAccess.busStations().count()}")
            runBySteps(newDataToSync.routeStations, 500) {
                dataAccess
                    .busRouteStations()
                    .insertAll(it)
            }
            Timber.d("Route Stations after sync: ${dataAccess.busRouteStations().count()}")
        }

        // save last update
        dataAccess.lastUpdate().deleteAll()
        dataAccess.lastUpdate().insert(
            LastUpdate(
                newDataToSync.serverTime,
                ""
            )
        )

        Timber.d("Sync Completed, LastSyncTime: ${newDataToSync.serverTime}")
    }
}
