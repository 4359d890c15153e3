/*
 * Syncs bus and subway route data in the background, then starts the favorite and message syncs.
 * Inside async, the timestamp stored in the lastUpdate table goes to the bus service, or 1 when
 * there is no row, while subway data is fetched without one. Both steps run only when more than
 * ROUTE_SYNC_INTERVAL milliseconds have passed since sharedModel.lastCalleNor. That value advances
 * only when both steps succeed, so a partial failure retries both on the next call.
 */
package com.zenravik.tehranbus.common.manager

import com.zenravik.tehranbus.common.data.db.DataAccess
import com.zenravik.tehranbus.common.data.network.response.LastRoutesStationsUpdateResponse
import com.zenravik.tehranbus.common.data.network.response.SubwayRoutesStationsResponse
import com.zenravik.tehranbus.common.data.prefs.SharedModel
import com.zenravik.tehranbus.common.service.BusRouteStationService
import com.zenravik.tehranbus.common.service.FavoriteService
import com.zenravik.tehranbus.common.service.MessageService
import com.zenravik.tehranbus.common.service.SubwayRouteStationService
import com.zenravik.tehranbus.common.utils.extention.async

import java.util.Date

import timber.log.Timber

class SyncDataManager(
    private val sharedModel: SharedModel,
    private val busRouteStationService: BusRouteStationService,
    private val messageService: MessageService,
    private val subwayRouteStationService: SubwayRouteStationService,
    private val dataAccess: DataAccess,
    private val favoriteService: FavoriteService
) {
    companion object{
        /**
         * HOUR is 3,600,000 ms, so each interval is 36,000,000 ms, or 10 hours. That fits in Int
         * and is widened when compared with the Long difference.
         */
        const val ROUTE_SYNC_INTERVAL = HOUR * 10
        const val ROUTE_STATION_SYNC_INTERVAL = HOUR * 10
        const val STATION_SYNC_INTERVAL = HOUR * 10

        /**
         * Units in milliseconds: SECOND is 1000, MINUTE is 60,000, HOUR is 3,600,000 and DAY is
         * 86,400,000.
         */
        private const val SECOND = 1000
        private const val MINUTE = SECOND * 60
        private const val HOUR = MINUTE * 60
        private const val DAY = HOUR * 24
    }

    fun sync() {
        // Any exception in this block is swallowed. A null body hits the !! below, which skips the
        // subway step and leaves lastCalleNor unchanged.
        async {
            try {
                val currentTime = Date().time
                val lastUpdate = dataAccess.lastUpdate().allSync().firstOrNull()
                // This fallback is used when the table has no row, so the bus request still
                // carries a timestamp.
                var date: Long = 1
                if (lastUpdate != null) {
                    date = lastUpdate.lastUpdate
                }

                // Example: with lastCalleNor at 1,000,000 and now at 36,500,000, the difference of
                // 35,500,000 is below 36,000,000. The sync is skipped and 35500 seconds is logged.
                if (currentTime - sharedModel.lastCalleNor > ROUTE_SYNC_INTERVAL) {
                    Timber.d("Routes need to sync")
                    var busSyncResult = false
                    //--------------- BUS -----------------------
                    val resultBusResponse = busRouteStationService.lastRoutesStationsUpdateSync(date)
                    if (resultBusResponse.isSuccessful) {
                        val lastRoutesStationsUpdate: LastRoutesStationsUpdateResponse? =
                            resultBusResponse.body()
                        busRouteStationService.syncBusRoutes(lastRoutesStationsUpdate!!)
                        busSyncResult = true
                    }
                    if (busSyncResult) {
                        Timber.d("Bus Success sync")
                    } else {
                        Timber.d("Bus Fail sync")
                    }
                    //--------------------------------------------
                    //--------------- Subway -----------------------
                    var subwaySuccess = false
                    // Unless the bus step threw, subway is tried even when the bus step failed.
                    val resultSubwayResponse = subwayRouteStationService.subwayRoutesStationsSync()
                    if (resultSubwayResponse.isSuccessful) {
                        val subwayRoutesStationsResponse: SubwayRoutesStationsResponse? =
                            resultSubwayResponse.body()
                        subwayRouteStationService.syncSubwayRoutes(subwayRoutesStationsResponse!!)
                        subwaySuccess = true
                    }
                    if (subwaySuccess) {
                        Timber.d("Subway Success sync")
                    } else {
                        Timber.d("Subway Fail sync")
                    }
                    //--------------------------------------------
                    if (busSyncResult && subwaySuccess) {
                        // On any partial failure the timestamp stays put, so the next call repeats
                        // both steps, including the one that worked.
                        sharedModel.lastCalleNor=currentTime
                    }
                } else {
                    // Integer division, so the logged value is whole seconds, rounded down.
                    Timber.d("Routes no need to sync: " + (currentTime - sharedModel.lastCalleNor) / SECOND + " Second")
                }
            } catch (ignored: Exception) {
            }
        }

        // These subscriptions sit outside the async block and the interval check, so they start on
        // every call without waiting for the route sync. The empty error callbacks discard
        // failures.
        favoriteService.sync().subscribe({
        }, {})
        messageService.syncMessageTitles().subscribe({ }, { })

    }

}
