/*
 * Mutable pair holding an update time both as Long and text.
 */
package com.zenravik.tehranbus.common.model.entity

data class LastUpdate(
    var lastUpdate: Long,
    var lastUpdateString : String,
)
