/*
 * Pairs a route entity with the station models that belong to it.
 */
package com.zenravik.tehranbus.common.model

import com.zenravik.tehranbus.common.model.entity.Route

data class RouteWithStations(val route: Route, val routeStations: List<RouteStationModel>)
