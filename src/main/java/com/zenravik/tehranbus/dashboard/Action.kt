/*
 * Defines the closed set of dashboard events: map lifecycle and camera-idle updates, taps on a
 * route station card and its buttons, marker selection, drawer and menu clicks, and wrapped search
 * actions. Because the class is sealed, a `when` over it can be exhaustive without an else branch.
 */
package com.zenravik.tehranbus.dashboard

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.zenravik.tehranbus.common.data.network.response.RouteStationData
import com.zenravik.tehranbus.common.utils.maphelper.MapMarker
import com.zenravik.tehranbus.search.SearchAction

sealed class Action {
    /**
     * Carries zoom, visible bounds and center together, so one event gives the whole camera state.
     */
    data class MapIdle(val mapZoomLevel: Float, val latLngBounds: LatLngBounds, val centerOfMap: LatLng) :
        Action()
    object OnResume : Action()
    object OnPause : Action()
    object MapReady : Action()
    object MapClicked : Action()
    object MapFilterChanged : Action()
    data class CardSelected(val routeStation: RouteStationData) : Action()
    data class CardFavoriteButtonSelected(val routeStation: RouteStationData) : Action()
    data class CardAlertButtonSelected(val routeStation: RouteStationData) : Action()
    data class CardTimeTableButtonSelected(val routeStation: RouteStationData) : Action()
    data class CardEtaErrorSelected(val routeStation: RouteStationData) : Action()
    /**
     * Pairs the card's position with its route station.
     */
    data class CardSwitch(val position: Int, val routeStation: RouteStationData) :
        Action()
    data class MarkerSelected(
        val mapMarker: MapMarker?
    ) : Action()
    object MyLocationClicked : Action()
    object DrawerButtonClicked : Action()
    object CloseDrawerButtonClicked : Action()
    object ProfileButtonCLicked : Action()
    object MessagesButtonCLicked : Action()
    object HelpButtonCLicked : Action()
    object AboutButtonCLicked : Action()
    object ExitProfileButtonCLicked : Action()
    object SearchBackgroundClicked : Action()
    /**
     * Wraps a SearchAction so search events travel as the same Action type.
     */
    data class OnSearchAction(val searchAction: SearchAction) : Action()
}
