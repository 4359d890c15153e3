/*
 * Bundles a server timestamp with lists of subway routes, subway stations and the links between
 * routes and stations; @Keep tells code shrinkers to leave the class and its names in place.
 */
package com.zenravik.tehranbus.common.data.network.response

import androidx.annotation.Keep
import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.model.entity.Station
import com.zenravik.tehranbus.common.model.entity.SubwayRouteStation

@Keep
data class SubwayRoutesStationsResponse(
    val serverTime: Long,
     val routes: List<Route.SubwayRoute>,
     val stations: List<Station.SubwayStation>,
    val routeStations: List<SubwayRouteStation>
)
