/*
 * Declares Retrofit POST endpoints for bus durations to next stops and route-station updates. Both
 * LastRoutesStationsUpdate methods hit the same path with the same body: one as an Rx Single of
 * the raw Response, the other as a Call.
 */
package com.zenravik.tehranbus.common.api

import com.zenravik.tehranbus.common.data.network.request.DurationToNextBusStopsRequest
import com.zenravik.tehranbus.common.data.network.request.LastRoutesStationsUpdateRequest
import com.zenravik.tehranbus.common.data.network.response.LastRoutesStationsUpdateResponse
import com.zenravik.tehranbus.common.data.network.response.NextStationDuration

import io.reactivex.Single

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface BusRouteStationApi {
    @POST("DurationToNextBusStops")
    fun durationToNextBusStops(@Body body: DurationToNextBusStopsRequest): Single<Response<List<NextStationDuration>>>

    @POST("LastRoutesStationsUpdate")
    fun lastRoutesStationsUpdate(@Body body: LastRoutesStationsUpdateRequest): Single<Response<LastRoutesStationsUpdateResponse>>

    /**
     * Unlike the Single form, execute() here returns the parsed body via body(), which is null
     * when the status is not successful.
     */
    @POST("LastRoutesStationsUpdate")
    fun lastRoutesStationsUpdateSync(@Body body: LastRoutesStationsUpdateRequest): Call<LastRoutesStationsUpdateResponse>
}
