/*
 * Holds one station ID as a nullable int, so null is allowed.
 */
package com.zenravik.tehranbus.common.data.network.request

data class SubwayEtaRequest(val StationID: Int?)
