/*
 * Immutable pair of two strings, a key and its value.
 */
package com.zenravik.tehranbus.common.data.network.response

data class KeyValueData (
    val Key:String,
    val Value: String
)
