/*
 * Holds a bus stop's code, text attributes and a key-value Features list, which it turns into a
 * map of single-item value lists.
 */
package com.zenravik.tehranbus.common.data.network.response

data class BusStopFeature(
    val DataNotExistText: String,
    val BusStopCode: Int,
    val Features: List<KeyValueData>,
    val BrailleBoard: String,
    val BlindPath: String,
    val Monitor: String,
    val StepType: String,
    val Gate: String,
    val Reader: String,
    val BrailleCardReader: String,
    val WheelchairSlope: String
){
    // Maps each feature key to a list holding its single value
    fun toShowingMap(): Map<String, List<String>> = mutableMapOf<String, List<String>>().also { showingMap ->
        for (feature in Features)
            // A repeated key overwrites the earlier entry, and an empty Features list yields an
            // empty map.
            showingMap[feature.Key] = listOf(feature.Value)
    }
}
