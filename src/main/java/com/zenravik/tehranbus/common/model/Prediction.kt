/*
 * Pairs an id with a route station and station type, comparable by id alone or by full data-class
 * equality.
 */
package com.zenravik.tehranbus.common.model

import app.map.model.StationType

data class Prediction(val id: Int,
                      val routeStation: RouteStationModel,
                      val type: StationType){
    fun equalsContent(other: Prediction): Boolean{
        return this == other
    }
    fun equalsId(other: Prediction): Boolean{
        return this.id==other.id
    }
}
