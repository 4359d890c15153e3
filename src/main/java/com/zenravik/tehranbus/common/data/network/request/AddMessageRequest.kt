package com.zenravik.tehranbus.common.data.network.request

/**
 * MessageTitleID is the ID of one of the MessageTitles; MessageBody is the user's text.
 */
data class AddMessageRequest(
    val MessageTitleID: Int,
    val MessageBody: String
)
