/*
 * Bundles a server timestamp with lists of bus routes, bus stations and the links between routes
 * and stations, in one payload; @Keep tells code shrinkers to leave the class and its names in
 * place.
 */
package com.zenravik.tehranbus.common.data.network.response

import androidx.annotation.Keep
import com.zenravik.tehranbus.common.model.entity.BusRouteStation
import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.model.entity.Station

@Keep
data class LastRoutesStationsUpdateResponse (
    val serverTime: Long,
     val routes: List<Route.BusRoute>,
     val stations:List<Station.BusStation> ,
    val routeStations: List<BusRouteStation>
)
