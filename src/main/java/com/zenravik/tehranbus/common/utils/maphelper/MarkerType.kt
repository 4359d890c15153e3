/*
 * Singleton marker roles: route markers use Current, Next or PreviousStation, and other markers
 * default to MapStation.
 */
package com.zenravik.tehranbus.common.utils.maphelper

sealed class MarkerType {
    object MapStation : MarkerType()
    object CurrentStation : MarkerType()
    object NextStation : MarkerType()
    object PreviousStation : MarkerType()
    object POI : MarkerType()
}
