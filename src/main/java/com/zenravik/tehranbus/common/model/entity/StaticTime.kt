/*
 * Mutable record of a time string per station, route, direction and day type; equalsContent
 * compares every field, equalsId only id.
 */
package com.zenravik.tehranbus.common.model.entity

data class StaticTime(
    var id: Long,
    var staticTime: String,
    var stationCode: Int,
    var routeCode: Int,
    var direction: String,
    var dayType: Int,
    var order: Int,
    var validUntil: Long
) {
    fun equalsContent(other: StaticTime) =
        this == other

    fun equalsId(other: StaticTime) =
        this.id == other.id
}
