package com.zenravik.tehranbus.common.data.network.request

/**
 * Used by both the stop-features and the nearby-places calls; the stop code is a String.
 */
data class BusStopFeatureRequest(val BusStopCode: String)
