/*
 * Immutable record pairing route and station codes with a station type, nickname and direction.
 */
package com.zenravik.tehranbus.common.data.network.response

data class FavoriteResponse (
    val ID: Long,
    val RouteCode: Int,
    val StationCode: Int,
    val StationType:Int,
    val NickName:String,
    val Direction: String
)
