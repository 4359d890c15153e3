/*
 * Bundles a route station with its order, marker type and display name, plus optional timing data.
 */
package com.zenravik.tehranbus.routestation

import com.zenravik.tehranbus.common.model.RouteStationModel
import com.zenravik.tehranbus.common.utils.maphelper.MarkerType

/**
 * durationToFirst and timeToArrive default to null when not given, and live defaults to true. As a
 * data class, equality compares all seven fields.
 */
data class StationWithDuration(val routeStationModel: RouteStationModel,
                               val order: Int,
                               val markerType: MarkerType,
                               val name: String,
                               val durationToFirst: Int? = null,
                               val timeToArrive: Long? = null,
                               val live: Boolean = true)
