package com.zenravik.tehranbus.common.data.network.request

/**
 * Direction is the route row's stored direction string.
 */
data class BusStationStaticTimeTableRequest(
    val StationCode: Int,
    val RouteCode: Int,
    val Direction: String
)
