/*
 * Holds mutable route details for one station and derives a route category: bus routes by their
 * code's leading digit, all others as subway.
 */
package com.zenravik.tehranbus.common.model

import timber.log.Timber
import app.map.model.RouteType

data class RouteForStationModel(
        var routeID: Long,
        var routeCode: Int,
        var direction: String,
        var originationName: String,
        var destinationName: String,
        var vertices: String,
        var routeType:Int,
        var stationCode:Int,
        var isFavorite:Boolean,
        var isBus:Boolean)
{
    /**
     * Recomputed on every read, so changing isBus or routeCode changes the result; e.g. bus code
     * 123 gives RouteTypeOne, 905 RouteTypeNine, 45 RouteTypeOther.
     */
    val type: RouteType
    get(){
        if(this.isBus){
            val value = this.routeCode.toString()
            Timber.d(value)
            // bus routes are classified by the first digit of their code
            return when {
                value.startsWith("1") -> RouteType.RouteTypeOne.INSTANCE
                value.startsWith("9") -> RouteType.RouteTypeNine.INSTANCE
                else -> RouteType.RouteTypeOther.INSTANCE
            }
        }else{
            return RouteType.RouteTypeSubway.INSTANCE
        }
    }

}
