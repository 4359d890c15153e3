/*
 * Converts a Route entity into a MapRoute by parsing its vertices string into coordinates and
 * copying its route ID and type.
 */
package app.ui;

import app.extension.CommonExtensionsKt;
import app.map.model.MapRoute;

import com.zenravik.tehranbus.common.model.entity.Route;

import kotlin.jvm.internal.Intrinsics;

public final class RouteMappingKt {
    public static final MapRoute toRouteModel(Route route) {
        Intrinsics.checkNotNullParameter(route, "<this>");
        String vertices = route.getVertices();
        // Throws if the route has no vertices.
        Intrinsics.checkNotNull(vertices);
        return new MapRoute(CommonExtensionsKt.parseLatLngList(vertices), route.getRouteID(), route.getType());
    }
}
