/*
 * Fetches subway routes and stations with a bodyless POST. It is offered both as an Rx Single of
 * the raw Response and as a Call for synchronous execute().
 */
package com.zenravik.tehranbus.common.api

import com.zenravik.tehranbus.common.data.network.response.SubwayRoutesStationsResponse

import io.reactivex.Single

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.POST

interface SubwayRouteStationApi {
    @POST("SubwayRoutesStations") fun subwayRoutesStations(): Single<Response<SubwayRoutesStationsResponse>>

    @POST("SubwayRoutesStations") fun subwayRoutesStationsSync(): Call<SubwayRoutesStationsResponse>
}
