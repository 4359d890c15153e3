/*
 * Fetches static (scheduled) timetables for bus and subway stations. The bus timetable comes in
 * two forms: one returns a Single subscribed on ioScheduler, and the other blocks on the calling
 * thread through execute(). The subway timetable only has the blocking form.
 */
package com.zenravik.tehranbus.common.service

import com.zenravik.tehranbus.common.api.StaticTimeApi
import com.zenravik.tehranbus.common.data.network.request.BusStationStaticTimeTableRequest
import com.zenravik.tehranbus.common.data.network.request.SubwayStationStaticTimeTableRequest
import com.zenravik.tehranbus.common.data.network.response.StaticTimeTableResponse
import io.reactivex.Scheduler
import io.reactivex.Single
import retrofit2.Response
import java.io.IOException

class StaticTimeService(private val staticTimeApi: StaticTimeApi, private val ioScheduler: Scheduler) {

    @Throws
    fun busStationStaticTimeTable(routeCode: Int, stationCode: Int, direction: String): Single<Response<StaticTimeTableResponse>> {
        // The method takes routeCode before stationCode, but the request is built with stationCode
        // first. The sync variant below does the same, so callers must keep to the method's own
        // parameter order.
        return staticTimeApi.busStationStaticTimeTable(BusStationStaticTimeTableRequest(stationCode
            , routeCode, direction)).subscribeOn(ioScheduler)
    }

    @Throws(IOException::class)
    fun busStationStaticTimeTableSync(routeCode: Int, stationCode: Int, direction: String): Response<StaticTimeTableResponse> {
        // Runs the HTTP call on the caller's thread; network failures throw IOException instead of
        // becoming an error signal.
        return staticTimeApi.busStationStaticTimeTableSync(BusStationStaticTimeTableRequest(stationCode
            , routeCode, direction)).execute()
    }

    @Throws(IOException::class)
    fun subwayStationStaticTimeTable(stationId: Int, routeId: Int)
            : Response<StaticTimeTableResponse> {
        // Blocks like the call above, and passes stationId and routeId in the order they are
        // given.
        return staticTimeApi.subwayStationStaticTimeTable(SubwayStationStaticTimeTableRequest(stationId, routeId)).execute()
    }
}
