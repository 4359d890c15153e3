/*
 * Sealed bus and subway station type; shared coordinates and name sit outside constructors, so
 * BusStation's data-class equals and copy ignore them, and getStationCode throws when the subclass
 * code is null.
 */
package com.zenravik.tehranbus.common.model.entity

import app.map.model.StationType

sealed class Station {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var stationName: String? = null

    // A function rather than a property, so BusStation can keep its own nullable stationCode
    fun getStationCode(): Int =
        when (this) {
            is SubwayStation -> stationID!!
            is BusStation -> stationCode!!
        }

    /**
     * Derived from the subclass on every read, never stored.
     */
    val stationType: StationType
        get() = when (this) {
            is SubwayStation -> StationType.SubwayStationType.INSTANCE
            is BusStation -> StationType.BusStationType.INSTANCE
        }

    /**
     * Plain class, so equality is by reference.
     */
    class SubwayStation(
        var stationID: Int?,
        var name: String?,
        var IsEnabled: Boolean = false
    ) : Station()

    data class BusStation(
        var stationCode: Int?,
        var address: String?
    ) : Station()
}
