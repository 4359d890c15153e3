/*
 * Immutable pairing of a numeric ID with a message title string.
 */
package com.zenravik.tehranbus.common.data.network.response

data class MessageTitle (
    val ID: Int,
    val MessageTitle: String
)
