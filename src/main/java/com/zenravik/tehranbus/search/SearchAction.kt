/*
 * Models the search screen's events as a closed set: picking a row for one of four entity kinds,
 * gaining focus, going idle, and showing or hiding favorites.
 */
package com.zenravik.tehranbus.search

import com.zenravik.tehranbus.common.model.entity.Favorite
import com.zenravik.tehranbus.common.model.entity.Poi
import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.model.entity.Station

sealed class SearchAction {

    /**
     * A row of the result list was picked.
     */
    sealed class ResultSelected : SearchAction()

    /**
     * Grouping the four click events under ResultSelected lets one branch of a when match any
     * picked row, while the outer sealed class keeps that when exhaustive.
     */
    data class RouteClick(val route: Route) : ResultSelected()

    data class StationClick(val station: Station) : ResultSelected()

    data class FavoriteClick(val favorite: Favorite) : ResultSelected()

    data class PoiClick(val poi: Poi) : ResultSelected()

    /**
     * These events carry no data, so a single object serves for each.
     */
    object Focused : SearchAction()

    object Idle : SearchAction()

    object FavoritesShown : SearchAction()

    object FavoritesHidden : SearchAction()
}
