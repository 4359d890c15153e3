package com.zenravik.tehranbus.common.data.network.request

/**
 * The bus stop code travels as a String, unlike SubwayEtaRequest's Int StationID.
 */
data class BusEtaRequest(val BusStopCode: String)
