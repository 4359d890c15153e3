/*
 * Defines the kinds of route that map lines are styled by, plus a helper that picks a bus kind
 * from the first character of a route code.
 */
package com.zenravik.tehranbus.common.utils.maphelper

import timber.log.Timber

sealed class RouteType {

    object BusRoute : RouteType()
    object BusReturnRoute : RouteType()
    object BusNightRoute : RouteType()
    object BusBrtRoute : RouteType()



    object SubwayRoute : RouteType()

    object DefaultRoute : RouteType()

    companion object {
        /**
         * Only the first character is checked: "104" gives BusBrtRoute, "912" gives BusNightRoute,
         * and any other code gives BusRoute, so this helper never returns the return, subway or
         * default kinds.
         */
        fun getType(routeCode: String): RouteType {
            Timber.d(routeCode)
            return if (routeCode.startsWith("1"))
                RouteType.BusBrtRoute
            else if (routeCode.startsWith("9"))
                RouteType.BusNightRoute
            else
                RouteType.BusRoute
        }
    }
}
