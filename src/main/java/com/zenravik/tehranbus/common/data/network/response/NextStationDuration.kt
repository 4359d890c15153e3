/*
 * Records a stop's order, its stop code and its duration to the next.
 */
package com.zenravik.tehranbus.common.data.network.response

data class NextStationDuration (
    val Order: Int,
    val BusStopCode: String,
    val DurationToNext: Int
)
