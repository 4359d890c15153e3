/*
 * Describes one stop along a route, with its order, coordinates and optional route details that
 * default to null.
 */
package com.zenravik.tehranbus.common.model

data class RouteStationModel(
    val stationOrder: Int?,
    var stationCode: Int?,
    var stationName: String?,
    var address: String? = "",
    var latitude: Double,
    var longitude: Double,
    var routeCode: Int? = null,
    var direction: String? = null,
    var originationName: String? = null,
    var destinationName: String? = null
)
