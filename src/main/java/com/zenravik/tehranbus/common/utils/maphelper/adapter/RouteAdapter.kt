/*
 * Draws route polylines on a GoogleMap and switches them between a highlighted style and a default
 * style. attach must be called first, because addRoute does nothing while no map is set.
 * replaceRoutes first demotes every highlighted line to the default style. It then highlights or
 * adds the given routes and asks the MarkerAdapter to draw direction arrows for the highlighted
 * ones. clear removes every line and the arrows.
 */
package com.zenravik.tehranbus.common.utils.maphelper.adapter

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.PolylineOptions
import com.zenravik.tehranbus.common.utils.extention.fetchColor
import com.zenravik.tehranbus.common.utils.maphelper.MapRoute
import com.zenravik.tehranbus.common.utils.maphelper.RouteType
import com.neda.buseta.R

/**
 * Drawn lines are tracked in routes by routeID, and every access synchronizes on that map.
 * addRoute skips any ID that is already present.
 */
class RouteAdapter(val context: Context) {


    // routes
    private val routes = HashMap<Long, RouteContainer>()

    // map
    private var map: GoogleMap? = null
    /**
     * When this is null, no arrows are drawn or removed.
     */
    private var markerAdapter: MarkerAdapter? = null

    // style
    private val selectedRouteLineWidth =
            context.resources.getDimensionPixelSize(R.dimen.selectedRouteLineWidth).toFloat()
    private val unSelectedRouteLineWidth =
            context.resources.getDimensionPixelSize(R.dimen.unSelectedRouteLineWidth).toFloat()
    /**
     * Colors are resolved lazily on first use, so a colour resource is only read once a route of
     * that type is styled.
     */
    private val busNormalColor by lazy { context.resources.fetchColor(R.color.normalLines) }
    private val busReturnColor by lazy { context.resources.fetchColor(R.color.normalLinesReturn) }
    private val busBrtColor by lazy { context.resources.fetchColor(R.color.eta_card_bus_brt_color) }

    private val busNightColor by lazy {  context.resources.fetchColor(R.color.nightLines)}
    private val subwayColor by lazy { context.resources.fetchColor(R.color.eta_card_subway_color) }



    /**
     * Until this runs, addRoute returns at once and records nothing.
     */
    fun attach(googleMap: GoogleMap, markerAdapter: MarkerAdapter) {
        this.map = googleMap
        this.markerAdapter = markerAdapter
    }

    fun clear() {
        synchronized(routes) {
            // Each polyline is removed from the map before the entry is dropped; clearing the map
            // alone would leave the lines drawn.
            routes.keys.forEach { key -> routes[key]?.polyline?.remove() }
            routes.clear()
        }
        markerAdapter?.removeArrows()
    }

    /**
     * Every route added here gets DefaultRoute styling. An ID that is already drawn keeps its
     * current style.
     */
    fun addRoutes(mapRoutes: List<MapRoute>) = mapRoutes.forEach { addRoute(it) }
    fun replaceRoutes(mapRoutes: List<MapRoute>) {
        // Demoting first means only the routes passed in this call end up highlighted.
        replaceEveryRoutesToDefault()
        mapRoutes.forEach { replaceRoute(it) }
    }

    /**
     * Highlighted kinds are drawn at z-index 100, above default lines at 1.
     */
    private fun getRouteZIndex(routeType: RouteType): Float {
        return when (routeType) {
            RouteType.BusRoute,
            RouteType.BusReturnRoute,
            RouteType.BusNightRoute,
           RouteType.BusBrtRoute,

            RouteType.SubwayRoute -> 100f

            RouteType.DefaultRoute -> 1f


        }
    }

    private fun getRouteWidth(routeType: RouteType): Float {
        return when (routeType) {
            RouteType.BusRoute,
            RouteType.BusReturnRoute,
            RouteType.BusNightRoute,
            RouteType.BusBrtRoute,
            RouteType.SubwayRoute

           -> selectedRouteLineWidth

            RouteType.DefaultRoute -> unSelectedRouteLineWidth
        }
    }

    private fun addRoute(
            mapRoute: MapRoute,
            routeType: RouteType = RouteType.DefaultRoute
    ) {
        // With no map attached, the route is not recorded, so a later call can still draw it.
        if (map == null) return
        // replaceRoute calls this while it already holds the lock; JVM monitors are reentrant, so
        // the nested synchronized does not block.
        synchronized(routes) {
            if (routes[mapRoute.routeID] == null) {
                val option = PolylineOptions()
                        .addAll(mapRoute.latLngs)
                        .color(getRouteColor(routeType))
                        .width(getRouteWidth(routeType))
                        .visible(true)
                        .geodesic(false)
                        .zIndex(getRouteZIndex(routeType))
                val line = map!!.addPolyline(option)
                // Only highlighted routes get direction arrows.
                if (routeType != RouteType.DefaultRoute) markerAdapter?.drawArrows(mapRoute.latLngs)
                routes[mapRoute.routeID] = RouteContainer(
                        mapRoute = mapRoute,
                        polyline = line,
                        routeType = routeType
                )
            }
        }
    }

    private fun getRouteColor(routeType: RouteType): Int {
        return when (routeType) {
            RouteType.BusRoute            -> busNormalColor
            RouteType.BusReturnRoute      -> busReturnColor
            RouteType.BusNightRoute       -> busNightColor
            RouteType.BusBrtRoute         -> busBrtColor
            RouteType.SubwayRoute-> subwayColor
            // Default lines share the normal bus colour and differ only in width and z-index.
            RouteType.DefaultRoute        -> busNormalColor
        }
    }

    private fun replaceRoute(mapRoute: MapRoute) {
        synchronized(routes) {
            val container = routes[mapRoute.routeID]
            if (container == null) {
                addRoute(mapRoute = mapRoute, routeType = mapRoute.routeType)
            } else {
                // The existing polyline is restyled in place rather than redrawn, so its points
                // stay as they were first added.
                container.polyline.color = getRouteColor(mapRoute.routeType)
                container.polyline.width = getRouteWidth(mapRoute.routeType)
                // An updated line gets z-index 500, not the 100 from getRouteZIndex. For example,
                // a route already drawn as default and then highlighted sits above a route that
                // was highlighted on first add at 100.
                container.polyline.zIndex = 500F
                // The stored copy keeps the same polyline and changes only the routeType, so a
                // later demotion finds this entry.
                routes[mapRoute.routeID] = container.copy(routeType = mapRoute.routeType)
                if (mapRoute.routeType != RouteType.DefaultRoute) markerAdapter?.drawArrows(mapRoute.latLngs)
            }
        }
    }

    private fun replaceEveryRoutesToDefault() {
        synchronized(routes) {
            // Non-default entries are collected first and updated in a second pass, so routes is
            // written while iterating the copy instead of its own entry set.
            val interestedRoutes = LinkedHashMap<Long, RouteContainer>()
            routes.entries.forEach {
                if (it.value.routeType != RouteType.DefaultRoute) {
                    interestedRoutes[it.key] = it.value
                }
            }
            interestedRoutes.entries.forEach {
                // The z-index drops back to 1 here, including lines that replaceRoute had raised
                // to 500.
                it.value.polyline.color = getRouteColor(RouteType.DefaultRoute)
                it.value.polyline.width = getRouteWidth(RouteType.DefaultRoute)
                it.value.polyline.zIndex = getRouteZIndex(RouteType.DefaultRoute)
                routes[it.key] = it.value.copy(routeType = RouteType.DefaultRoute)
            }
        }
    }
}
