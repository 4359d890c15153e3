/*
 * Defines the events of the route-station screen as a sealed hierarchy: singleton objects for
 * events that carry no data, and one data class for marker selection.
 */
package com.zenravik.tehranbus.routestation

import com.zenravik.tehranbus.common.utils.maphelper.MapMarker

sealed class Action {
    object OnResume : Action()
    object MapReady : Action()
    object FavoriteIconClicked : Action()
    object TimeTableClicked : Action()
    object OppositeStationClicked : Action()
    object AlertClicked : Action()
    object BackPressed : Action()
    object MapClicked : Action()
    object SyncTimeTablePressed : Action()
    object ErrorOnEtaClicked : Action()
    object AnimateUpEnded : Action()

    /**
     * The marker is nullable, so this event can be sent with no marker at all.
     */
    data class MarkerSelected(val mapMarker: MapMarker?) : Action()
}
