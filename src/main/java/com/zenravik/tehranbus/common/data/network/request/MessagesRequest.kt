/*
 * Holds a start index and a count that together mark a range of messages.
 */
package com.zenravik.tehranbus.common.data.network.request

data class MessagesRequest(val StartIndex: Int, val MessageCount: Int)
