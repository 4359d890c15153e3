/*
 * Bundles search hits grouped by kind (bus and subway stations, bus and subway routes, and points
 * of interest), with each list empty by default.
 */
package com.zenravik.tehranbus.common.model

import com.zenravik.tehranbus.common.model.entity.Poi
import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.model.entity.Station

data class SearchResult(
    val busStations: List<Station> = emptyList(),
    val subwayStations: List<Station> = emptyList(),
    val busRoutes: List<Route> = emptyList(),
    val subwayRoutes: List<Route> = emptyList(),
    val poiData: List<Poi> = emptyList(),
) {
    /**
     * True only when all five lists are empty.
     */
    val isEmpty: Boolean
        get() = busStations.isEmpty() && subwayStations.isEmpty() && busRoutes.isEmpty() && subwayRoutes.isEmpty() && poiData.isEmpty()
}
