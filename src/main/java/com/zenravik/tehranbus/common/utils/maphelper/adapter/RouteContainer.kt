/*
 * Holds a map route together with its Google Maps polyline and route type as one data value.
 */
package com.zenravik.tehranbus.common.utils.maphelper.adapter

import com.google.android.gms.maps.model.Polyline
import com.zenravik.tehranbus.common.utils.maphelper.MapRoute
import com.zenravik.tehranbus.common.utils.maphelper.RouteType

data class RouteContainer(val mapRoute: MapRoute, val polyline: Polyline, val routeType: RouteType)
