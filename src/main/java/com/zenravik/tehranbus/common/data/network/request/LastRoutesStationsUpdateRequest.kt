/*
 * Holds one server time value as a long, with no other fields.
 */
package com.zenravik.tehranbus.common.data.network.request

data class LastRoutesStationsUpdateRequest(val serverTime: Long)
