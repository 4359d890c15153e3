/*
 * Holds a MapMarker together with a Google Maps Marker as one immutable value.
 */
package com.zenravik.tehranbus.common.utils.maphelper.adapter

import com.google.android.gms.maps.model.Marker
import com.zenravik.tehranbus.common.utils.maphelper.MapMarker

data class MarkerContainer(
        val mapMarker: MapMarker,
        val marker: Marker
)
