/*
 * Pairs a long ID with the nickname string to set for it.
 */
package com.zenravik.tehranbus.common.data.network.request

data class EditFavoriteRequest(
    val ID: Long,
    val NickName: String
)
