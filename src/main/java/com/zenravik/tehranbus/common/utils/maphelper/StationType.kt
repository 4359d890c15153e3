/*
 * Maps a station, a route or an integer code onto one of two station kinds, Bus or Subway.
 */
package com.zenravik.tehranbus.common.utils.maphelper

import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.model.entity.Station

sealed class StationType {

    object Bus : StationType()
    object Subway : StationType()

    companion object {
        fun getType(station: Station): StationType = when (station) {
            is Station.SubwayStation -> Subway
            is Station.BusStation -> Bus
        }

        fun getType(route: Route): StationType = when (route) {
            is Route.BusRoute -> Bus
            is Route.SubwayRoute -> Subway
        }

        /**
         * Only 2 gives Subway; 1 and every other value, such as 0 or 7, fall back to Bus.
         */
        fun getType(value: Int): StationType = when (value) {
            1 -> Bus
            2 -> Subway
            else -> Bus
        }
    }
}
