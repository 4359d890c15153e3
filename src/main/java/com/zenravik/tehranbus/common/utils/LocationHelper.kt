/*
 * Builds a square lat/lng box around a center for a radius in meters, using a fixed
 * degrees-per-meter factor.
 */
package com.zenravik.tehranbus.common.utils

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

private val oneMeterLatLngDelta = 0.000011
fun getBoundryForRadius(distanceMeter: Int, center: LatLng): LatLngBounds {

    // For example, 500 m gives 0.0055 degrees; longitude uses the same factor as latitude.
    val difference = distanceMeter * oneMeterLatLngDelta
    val southWest = LatLng(center.latitude - difference, center.longitude - difference)
    val northEast = LatLng(center.latitude + difference, center.longitude + difference)
    return LatLngBounds(southWest, northEast)
}
