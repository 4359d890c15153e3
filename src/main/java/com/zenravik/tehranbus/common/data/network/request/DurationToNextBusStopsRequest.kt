/*
 * Holds a station code and a route code nested inside a wrapper object.
 */
package com.zenravik.tehranbus.common.data.network.request

data class DurationToNextBusStopsRequest(
    val StationCode: Int,
    val Route: DurationToNextBusStopsRequestRoute
) {
    /**
     * Builds the nested wrapper from a plain route code, so callers pass two ints.
     */
    constructor(stationCode: Int, routeCode: Int) : this(
        StationCode = stationCode,
        Route = DurationToNextBusStopsRequestRoute(routeCode)
    )
}
