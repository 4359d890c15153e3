/*
 * Carries one unread count; @Keep keeps the class through code shrinking.
 */
package com.zenravik.tehranbus.common.data.network.response

import androidx.annotation.Keep

@Keep
data class UnreadMessageResponse (
    val UnreadCount : Int,
)
