/*
 * Converts a Route entity into the MapRoute used by the map helpers.
 */
package com.zenravik.tehranbus.common.utils

import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.utils.extention.parseVertices
import com.zenravik.tehranbus.common.utils.maphelper.MapRoute

fun Route.toMapRoute() =
        MapRoute(this.vertices!!.parseVertices(), routeID, type)
