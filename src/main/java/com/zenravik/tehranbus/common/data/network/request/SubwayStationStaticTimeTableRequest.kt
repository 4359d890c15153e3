/*
 * Pairs a station ID with a route ID, both as non-null ints.
 */
package com.zenravik.tehranbus.common.data.network.request

data class SubwayStationStaticTimeTableRequest(
    val StationID: Int,
    val RouteID: Int
)
