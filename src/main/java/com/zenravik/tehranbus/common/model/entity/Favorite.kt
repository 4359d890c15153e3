/*
 * Holds a saved favorite with two comparisons: full field-by-field equality, and a looser identity
 * check on route, direction and station type.
 */
package com.zenravik.tehranbus.common.model.entity

import app.map.model.StationType

data class Favorite(
    val serverId: Long? = null,
    val stationCode: Int,
    val routeCode: Int,
    val nickName: String,
    val direction: String,
    val isFavorite: Boolean = true,
    val stationType: StationType,
) {
    fun equalsContent(other: Favorite) =
        this == other

    /**
     * Ignores stationCode, serverId, nickName and isFavorite, so favorites differing only in those
     * count as the same.
     */
    fun equalsId(other: Favorite) =
        this.routeCode == other.routeCode && this.direction == other.direction && this.stationType == other.stationType

}
