/*
 * Wraps one route code so it can nest inside the station request.
 */
package com.zenravik.tehranbus.common.data.network.request

data class DurationToNextBusStopsRequestRoute(
    val RouteCode: Int
)
