package com.zenravik.tehranbus.common.data.network.request

/**
 * ID is the server id that AddFavorite returned for the row.
 */
data class DeleteFavoriteRequest(val ID: Long)
