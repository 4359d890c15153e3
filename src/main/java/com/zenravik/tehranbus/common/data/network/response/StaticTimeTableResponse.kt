/*
 * Holds time lists for three day types, plus the current day type and ValidUntil.
 */
package com.zenravik.tehranbus.common.data.network.response

data class StaticTimeTableResponse(
    val ValidUntil: Long,
    val CurrentDayType: Int,
    val Normal: List<StaticTime>,
    val HalfHoliday: List<StaticTime>,
    val Holiday: List<StaticTime>
)
