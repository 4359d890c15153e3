/*
 * Pairs an IMEI string with a push notification ID string.
 */
package com.zenravik.tehranbus.common.data.network.request

data class UpdatePushnotificationIdRequest(
    val IMEI: String,
    val PushNotificationID: String
)
