/*
 * Declares Retrofit POST endpoints for bus and subway station timetables, both parsed into
 * StaticTimeTableResponse. The bus timetable has an Rx Single form and a Call form on the same
 * path, while the subway timetable has only a Call.
 */
package com.zenravik.tehranbus.common.api

import com.zenravik.tehranbus.common.data.network.request.BusStationStaticTimeTableRequest
import com.zenravik.tehranbus.common.data.network.request.SubwayStationStaticTimeTableRequest
import com.zenravik.tehranbus.common.data.network.response.StaticTimeTableResponse

import io.reactivex.Single

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface StaticTimeApi {
    @POST("BusStationStaticTimeTable")
    fun busStationStaticTimeTable(@Body body: BusStationStaticTimeTableRequest): Single<Response<StaticTimeTableResponse>>

    @POST("BusStationStaticTimeTable")
    fun busStationStaticTimeTableSync(@Body body: BusStationStaticTimeTableRequest): Call<StaticTimeTableResponse>

    @POST("SubwayStationStaticTimeTable")
    fun subwayStationStaticTimeTable(@Body body: SubwayStationStaticTimeTableRequest): Call<StaticTimeTableResponse>
}
