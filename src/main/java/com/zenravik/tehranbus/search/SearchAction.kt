package com.zenravik.tehranbus.search

import com.zenravik.tehranbus.common.model.entity.Favorite
import com.zenravik.tehranbus.common.model.entity.Poi
import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.model.entity.Station

/**
 * Sealed, so a when over these actions can cover every case without an else branch; selections
 * carry the chosen entity, the objects carry nothing.
 */
sealed class SearchAction {

    data class RouteSelected(val route: Route) : SearchAction()

    data class StationSelected(val station: Station) : SearchAction()

    data class FavoriteSelected(val favorite: Favorite) : SearchAction()

    data class PoiSelected(val poi: Poi) : SearchAction()

    object SearchFocused : SearchAction()

    object SearchClosed : SearchAction()

    object FavoriteOpened : SearchAction()

    object FavoriteClosed : SearchAction()
}
