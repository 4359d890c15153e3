/*
 * Holds a route's decoded polyline points together with its ID and type.
 */
package com.zenravik.tehranbus.common.utils.maphelper

import com.google.android.gms.maps.model.LatLng

data class MapRoute(
    val latLngs: List<LatLng>,
    val routeID: Long,
    val routeType: RouteType
)
