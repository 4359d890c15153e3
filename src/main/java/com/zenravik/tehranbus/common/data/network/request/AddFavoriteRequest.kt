package com.zenravik.tehranbus.common.data.network.request

/**
 * StationType is 1 for a bus station and 2 for any other station type.
 */
data class AddFavoriteRequest(
    val RouteCode: Int,
    val Direction: String,
    val StationCode: Int,
    val NickName: String,
    val StationType: Int
)
