/*
 * Pairs a station model with the route models that serve it.
 */
package com.zenravik.tehranbus.common.model

data class StationModelWithRoutes(val station: StationModel, val routes: List<RouteForStationModel>)
