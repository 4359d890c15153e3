package app.events

import app.map.model.StationType
import com.zenravik.tehranbus.common.model.RouteStationModel

/**
 * Events about a watched route, sent through EventManager.
 */
sealed class RouteEvent {

    /** The watched station and its type, posted when the watch finds no upcoming arrival. */
    data class RouteEventWithData(val routeStationModel: RouteStationModel, val stationType: StationType) : RouteEvent()
}
