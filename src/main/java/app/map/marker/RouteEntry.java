/*
 * Stores one route's model, its drawn Polyline and its RouteType, as RouteOverlay keeps them per
 * route id; only the polyline can be replaced after construction. The constructor and copy reject
 * null arguments through Kotlin's parameter checks. copy$default fills chosen arguments from an
 * existing entry, and equals, hashCode and toString cover all three fields.
 */
package app.map.marker;

import app.map.model.MapRoute;
import app.map.model.RouteType;

import kotlin.jvm.internal.Intrinsics;

import org.neshan.mapsdk.model.Polyline;

public final class RouteEntry {
    private final MapRoute mapRoute;
    private Polyline polyline;
    private final RouteType routeType;

    public final Polyline getPolyline() {
        return this.polyline;
    }

    public final void setPolyline(Polyline polyline) {
        this.polyline = polyline;
    }

    public final RouteType getRouteType() {
        return this.routeType;
    }

    public RouteEntry(MapRoute mapRoute, Polyline polyline, RouteType routeType) {
        Intrinsics.checkNotNullParameter(mapRoute, "mapRoute");
        Intrinsics.checkNotNullParameter(polyline, "polyline");
        Intrinsics.checkNotNullParameter(routeType, "routeType");
        this.mapRoute = mapRoute;
        this.polyline = polyline;
        this.routeType = routeType;
    }

    public final RouteEntry copy(MapRoute mapRoute, Polyline polyline, RouteType routeType) {
        Intrinsics.checkNotNullParameter(mapRoute, "mapRoute");
        Intrinsics.checkNotNullParameter(polyline, "polyline");
        Intrinsics.checkNotNullParameter(routeType, "routeType");
        return new RouteEntry(mapRoute, polyline, routeType);
    }

    // Bits 1, 2 and 4 of ext keep this entry's own mapRoute, polyline and routeType.
    public static RouteEntry copy$default(RouteEntry route, MapRoute mapRoute, Polyline polyline, RouteType routType, int ext, Object defaultMarker) {
        if ((ext & 1) != 0) {
             mapRoute = route.mapRoute;
        }

        if ((ext & 2) != 0) {
             polyline = route.polyline;
        }

        if ((ext & 4) != 0) {
             routType = route.routeType;
        }

        // RouteOverlay passes ext 3 (bits 1 and 2): mapRoute and polyline come from route, and the
        // routeType argument is used as given.
        return route.copy(mapRoute, polyline, routType);
    }

    @Override
    public String toString() {
        return "RouteContainer(mapRoute=" + this.mapRoute + ", polyline=" + this.polyline + ", routeType=" + this.routeType + ")";
    }

    @Override
    public int hashCode() {
        // Combines the three field hashes with 31, as (mapRoute*31 + polyline)*31 + routeType, so
        // the hash changes whenever setPolyline replaces the line.
        return ((this.mapRoute.hashCode() * 31 + this.polyline.hashCode()) * 31 + this.routeType.hashCode());
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once; otherwise another RouteEntry must match on all
        // three fields.
        if (this != other) {
            if (other instanceof RouteEntry) {
                RouteEntry routeEntry = (RouteEntry) other;
                if (Intrinsics.areEqual(this.mapRoute, routeEntry.mapRoute) && Intrinsics.areEqual(this.polyline, routeEntry.polyline) && Intrinsics.areEqual(this.routeType, routeEntry.routeType)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
