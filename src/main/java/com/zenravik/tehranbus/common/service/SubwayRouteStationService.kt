/*
 * Fetches subway routes, stations and the links between them from the API, and replaces the three
 * local tables with the result. lastRoutesStationsUpdate runs the request on ioScheduler and
 * passes a successful body to syncSubwayRoutes. subwayRoutesStationsSync blocks the calling thread
 * and leaves storing the response to the caller.
 */
package com.zenravik.tehranbus.common.service

import com.zenravik.tehranbus.common.api.SubwayRouteStationApi
import com.zenravik.tehranbus.common.data.db.DataAccess
import com.zenravik.tehranbus.common.data.network.response.SubwayRoutesStationsResponse
import io.reactivex.Scheduler
import io.reactivex.Single
import retrofit2.Response
import timber.log.Timber
import java.io.IOException

class SubwayRouteStationService(private val subwayRouteStationApi: SubwayRouteStationApi,
                                private val dataAccess: DataAccess,
                                private val ioScheduler: Scheduler) {


    /**
     * Runs on the calling thread and throws IOException on network failure; nothing is written to
     * the database here.
     */
    @Throws(IOException::class)
    fun subwayRoutesStationsSync(): Response<SubwayRoutesStationsResponse> = subwayRouteStationApi.subwayRoutesStationsSync().execute()

    fun lastRoutesStationsUpdate(): Single<Response<SubwayRoutesStationsResponse>> {
        // subscribeOn puts the whole chain on ioScheduler, doOnSuccess included, so the database
        // writes never run on the subscriber's thread; error status responses still reach the
        // subscriber but skip the sync.
        return subwayRouteStationApi.subwayRoutesStations()
                .doOnSuccess { response -> if (response.isSuccessful) syncSubwayRoutes(response.body()!!) }
                .subscribeOn(ioScheduler)
    }

    fun syncSubwayRoutes(newDataToSync: SubwayRoutesStationsResponse) {
        Timber.d("Updated Routes: %s", newDataToSync.routes.size)
        // All three tables are emptied before any insert, so afterwards they hold only the new
        // snapshot and rows missing from the response are dropped.
        dataAccess.subwayRoutes().deleteAll()
        dataAccess.subwayStations().deleteAll()
        dataAccess.subwayRouteStations().deleteAll()

        // Inserts follow the same routes, stations, then links order as the deletes.
        dataAccess.subwayRoutes().insertAll(newDataToSync.routes)
        dataAccess.subwayStations().insertAll(newDataToSync.stations)
        dataAccess.subwayRouteStations().insertAll(newDataToSync.routeStations)

        Timber.d("Sync Completed, LastSyncTime: %s", newDataToSync.serverTime)
    }

}
