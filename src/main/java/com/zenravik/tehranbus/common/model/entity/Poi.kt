/*
 * Point of interest whose fields, coordinates included, may all be null.
 */
package com.zenravik.tehranbus.common.model.entity

data class Poi(
    val id: Int?,
    val name: String?,
    val category: String?,
    val type: String?,
    val latitude: Double?,
    val longitude: Double?,
)
