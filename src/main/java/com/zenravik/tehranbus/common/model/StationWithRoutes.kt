package com.zenravik.tehranbus.common.model

import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.model.entity.Station

/** Represents a station and the routes that pass through it. */
data class StationWithRoutes(val station: Station, val routes: List<Route>)
