/*
 * Describes one point of interest by category, subcategory, name and longitude/latitude
 * coordinates.
 */
package com.zenravik.tehranbus.common.data.network.response

data class BustStopNearPOI(
    val POICategoryID: Long,
    val POICategory: String,
    val POISubCategoryID: Long,
    val POISubCategory: String,
    val POIName: String,
    val Longitude: Double,
    val Latitude: Double
)
