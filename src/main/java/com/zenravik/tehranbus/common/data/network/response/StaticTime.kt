/*
 * Wraps a single time value, kept as an unparsed string.
 */
package com.zenravik.tehranbus.common.data.network.response

data class StaticTime(
    val StaticTime:String
)
