/*
 * Holds one marker's position, label, station code and types; markerType and bearing stay mutable.
 */
package com.zenravik.tehranbus.common.utils.maphelper

import com.google.android.gms.maps.model.LatLng

data class MapMarker(
    val latLng: LatLng,
    val name: String,
    val stationCode: Int,
    val stationType: StationType,
    var markerType: MarkerType = MarkerType.MapStation,
    var bearing: Int? = null
)
