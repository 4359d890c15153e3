/*
 * Carries a single message ID as a long, named as the last one.
 */
package com.zenravik.tehranbus.common.data.network.request

data class MessagesReadRequest(val LastMessageID: Long)
