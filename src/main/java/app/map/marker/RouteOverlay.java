/*
 * Keeps a map from route id to RouteEntry and draws each route as a styled polyline on a MapView,
 * with colour and width chosen from its RouteType through lazily built colours. attach must come
 * first, because drawRoute does nothing while the map is null. showRoutes resets stored
 * non-default routes to the RouteTypeDefault style, then restyles or newly draws each listed
 * route. clearRoutes removes all polylines and asks the marker layer to clear its route. Every
 * read and write of the route map holds that map's monitor, and nesting that lock is allowed
 * because Java monitors are reentrant.
 */
package app.map.marker;

import app.map.model.MapRoute;
import app.map.model.RouteType;

import android.content.Context;

import com.carto.graphics.Color;
import com.carto.styles.LineStyle;
import com.carto.styles.LineStyleBuilder;
import com.neda.buseta.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.neshan.mapsdk.MapView;
import org.neshan.mapsdk.model.Polyline;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

/**
 * Draws one polyline per route id, recolours routes on each showRoutes call, and mirrors
 * non-RouteTypeDefault routes into the marker layer.
 */
public final class RouteOverlay {
    private final Context context;
    /**
     * Keyed by getRouteId; this map object is also the lock for every method that touches it.
     */
    private HashMap<Long, RouteEntry> routes = new HashMap<>();
    private MapView map;
    private MarkerLayer markerAdapter;
    /**
     * Both widths are pixel sizes read from dimension resources once, in the constructor.
     */
    private final float selectedWidth;
    private final float unselectedWidth;
    /**
     * Each lazy value calls its function's invoke on the first getValue and then keeps returning
     * the same Color.
     */
    private final Lazy greenColor = LazyKt.lazy(GreenColor.INSTANCE);
    private final Lazy redColor = LazyKt.lazy(RedColor.INSTANCE);
    private final Lazy greyColor = LazyKt.lazy(GreyColor.INSTANCE);
    private final Lazy brownColor = LazyKt.lazy(BrownColor.INSTANCE);

    public RouteOverlay(Context context) {
        this.context = context;
        this.selectedWidth = context.getResources().getDimensionPixelSize(R.dimen.selectedRouteLineWidth);
        this.unselectedWidth = context.getResources().getDimensionPixelSize(R.dimen.unSelectedRouteLineWidth);
    }

    /**
     * Adds a polyline only when a map is attached and the id is not stored yet, so drawing a known
     * id twice adds nothing. The points are copied into a new list for the Polyline.
     */
    private final void drawRoute(MapRoute mapRoute, RouteType routeType) {
        MapView map = this.map;
        if (map != null) {
            synchronized (this.routes) {
                if (this.routes.get(mapRoute.getRouteId()) == null) {
                    LineStyleBuilder styleBuilder = new LineStyleBuilder();
                    styleBuilder.setColor(this.colorFor(routeType));
                    styleBuilder.setWidth(this.widthFor(routeType));
                    Polyline polyline = new Polyline(new ArrayList<>(mapRoute.getLatLngs()), styleBuilder.buildStyle());
                    MapView mapView = this.map;
                    if (mapView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("map");
                    }

                    mapView.addPolyline(polyline);
                    // RouteTypeDefault routes get a line but no route markers.
                    if (!Intrinsics.areEqual((Object) routeType, (Object) RouteType.RouteTypeDefault.INSTANCE)) {
                        MarkerLayer markers = this.markerAdapter;
                        if (markers != null) {
                            markers.drawRoute(mapRoute.getLatLngs());
                        }
                    }

                    HashMap<Long, RouteEntry> routeMap = this.routes;
                    Long routeId = mapRoute.getRouteId();
                    // The entry is stored after the line is on the map, so later restyling and
                    // clearRoutes can find and remove it.
                    routeMap.put(routeId, new RouteEntry(mapRoute, polyline, routeType));
                    Unit unit = Unit.INSTANCE;
                }
            }
        }
    }

    private final Color red() {
        return (Color) this.redColor.getValue();
    }

    private final Color grey() {
        return (Color) this.greyColor.getValue();
    }

    private final Color green() {
        return (Color) this.greenColor.getValue();
    }

    /**
     * RouteTypeOther and RouteTypeDefault are green, RouteTypeNine grey, RouteTypeOne red and
     * RouteTypeSubway brown. Any other type throws NoWhenBranchMatchedException.
     */
    private final Color colorFor(RouteType routeType) {
        Object color;
        if (!Intrinsics.areEqual(routeType, RouteType.RouteTypeOther.INSTANCE) && !Intrinsics.areEqual(routeType, RouteType.RouteTypeDefault.INSTANCE)) {
            if (Intrinsics.areEqual(routeType, RouteType.RouteTypeNine.INSTANCE)) {
                color = this.grey();
            } else if (Intrinsics.areEqual(routeType, RouteType.RouteTypeOne.INSTANCE)) {
                color = this.red();
            } else if (Intrinsics.areEqual(routeType, RouteType.RouteTypeSubway.INSTANCE)) {
                color = this.brown();
            } else {
                if (!Intrinsics.areEqual(routeType, RouteType.RouteTypeDefault.INSTANCE)) {
                    throw new NoWhenBranchMatchedException();
                }

                color = this.green();
            }
        } else {
            color = this.green();
        }

        return (Color) color;
    }

    /**
     * RouteTypeDefault gets the unselected width and the four other known types get the selected
     * width. Any other type throws NoWhenBranchMatchedException.
     */
    private final float widthFor(RouteType routeType) {
        float width;
        if (!Intrinsics.areEqual(routeType, RouteType.RouteTypeOther.INSTANCE) && !Intrinsics.areEqual(routeType, RouteType.RouteTypeNine.INSTANCE) && !Intrinsics.areEqual(routeType, RouteType.RouteTypeOne.INSTANCE) && !Intrinsics.areEqual(routeType, RouteType.RouteTypeSubway.INSTANCE)) {
            if (Intrinsics.areEqual(routeType, RouteType.RouteTypeDefault.INSTANCE)) {
                width = this.unselectedWidth;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        } else {
            width = this.selectedWidth;
        }

        return width;
    }

    private final Color brown() {
        return (Color) this.brownColor.getValue();
    }

    /**
     * Switches every stored route that is not yet RouteTypeDefault to the RouteTypeDefault style and
     * type.
     */
    private final void restyleUnselected() {
        synchronized (this.routes) {
            // Non-default entries are gathered first, so the loop over routes only reads while the
            // restyle loop below writes.
            Map<Long, RouteEntry> unMappedRouteEntries = new LinkedHashMap<>();

            for (Map.Entry<Long, RouteEntry> entry : this.routes.entrySet()) {
                if (!Intrinsics.areEqual(((RouteEntry) entry.getValue()).getRouteType(), RouteType.RouteTypeDefault.INSTANCE)) {
                    unMappedRouteEntries.put(entry.getKey(), entry.getValue());
                }
            }

            LineStyleBuilder styleBuilder = new LineStyleBuilder();
            styleBuilder.setColor(this.colorFor(RouteType.RouteTypeDefault.INSTANCE));
            styleBuilder.setWidth(this.widthFor(RouteType.RouteTypeDefault.INSTANCE));
            // One LineStyle, green at the unselected width, is shared by every restyled line.
            LineStyle style = styleBuilder.buildStyle();

            for (Map.Entry<Long, RouteEntry> entry : unMappedRouteEntries.entrySet()) {
                // The drawn line is swapped for the restyled one on the map as well.
                Polyline restyled = new Polyline(((RouteEntry) entry.getValue()).getPolyline().getPoints(), style);
                // The old line leaves the map before the restyled one is added, and setPolyline
                // updates the entry so the copy below keeps the new line.
                this.map.removePolyline(((RouteEntry) entry.getValue()).getPolyline());
                this.map.addPolyline(restyled);
                ((RouteEntry) entry.getValue()).setPolyline(restyled);
                // ext 3 keeps mapRoute and the just-set polyline and takes RouteTypeDefault. No
                // marker-layer call is made, so markers from earlier updates are not removed here.
                RouteOverlay.this.routes.put(entry.getKey(), RouteEntry.copy$default((RouteEntry) entry.getValue(), (MapRoute) null, (Polyline) null, RouteType.RouteTypeDefault.INSTANCE, 3, (Object) null));
            }

            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Restyles a stored route to the type now carried by mapRoute, or draws it if its id is
     * unknown. The restyled line reuses the stored points, so new coordinates in mapRoute do not
     * reach the map for a known id.
     */
    private final void updateRoute(MapRoute mapRoute) {
        synchronized (this.routes) {
            RouteEntry routeEntry = (RouteEntry) this.routes.get(mapRoute.getRouteId());
            Unit unit;
            if (routeEntry == null) {
                // drawRoute takes the same monitor again, which Java allows for the holding
                // thread, and does nothing without a map.
                this.drawRoute(mapRoute, mapRoute.getRouteType());
                unit = Unit.INSTANCE;
            } else {
                LineStyleBuilder styleBuilder = new LineStyleBuilder();
                styleBuilder.setColor(this.colorFor(mapRoute.getRouteType()));
                styleBuilder.setWidth(this.widthFor(mapRoute.getRouteType()));
                LineStyle style = styleBuilder.buildStyle();
                Polyline restyled = new Polyline(routeEntry.getPolyline().getPoints(), style);
                this.map.removePolyline(routeEntry.getPolyline());
                this.map.addPolyline(restyled);
                routeEntry.setPolyline(restyled);
                // Example: a stored RouteTypeDefault entry updated with RouteTypeOne gets a red
                // line at the selected width, and the stored copy records RouteTypeOne.
                this.routes.put(mapRoute.getRouteId(), RouteEntry.copy$default(routeEntry, (MapRoute) null, (Polyline) null, mapRoute.getRouteType(), 3, (Object) null));
                // Markers are added again on every update of a non-RouteTypeDefault route.
                if (!Intrinsics.areEqual(mapRoute.getRouteType(), RouteType.RouteTypeDefault.INSTANCE)) {
                    MarkerLayer markers = this.markerAdapter;
                    if (markers != null) {
                        markers.drawRoute(mapRoute.getLatLngs());
                    }
                }

                unit = Unit.INSTANCE;
            }

        }
    }

    /**
     * Either argument may be null: the marker layer is checked before each use, and drawRoute
     * skips drawing without a map.
     */
    public final void attach(MapView mapView, MarkerLayer markerAdapter) {
        this.map = mapView;
        this.markerAdapter = markerAdapter;
    }

    public final void clearRoutes() {
        synchronized (this.routes) {
            // Each stored polyline is taken off the map before the entries are cleared. With
            // routes stored and no map attached, this throws UninitializedPropertyAccessException.
            Iterable keys = this.routes.keySet();

            for (Object key : keys) {
                RouteEntry routeEntry = this.routes.get((Long) key);
                if (routeEntry != null) {
                    Polyline polyline = routeEntry.getPolyline();
                    if (polyline != null) {
                        MapView mapView = this.map;
                        if (mapView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("map");
                        }

                        mapView.removePolyline(polyline);
                    }
                }
            }

            this.routes.clear();
            Unit unit = Unit.INSTANCE;
        }

        // Runs after the lock is released, and even when no routes were stored.
        MarkerLayer markers = this.markerAdapter;
        if (markers != null) {
            markers.clearRoute();
        }

    }

    /**
     * Every stored route is first set to the RouteTypeDefault style, then only the routes in this
     * list get their own type's style again. An empty list leaves every route in the
     * RouteTypeDefault style.
     */
    public final void showRoutes(List<MapRoute> mapRoutes) {
        // The reset must come first so routes missing from the list stay in the default style.
        // Example: ids 1 and 2 are stored as RouteTypeOne and the list holds only route 2 as
        // RouteTypeOne. Route 1 turns green at the unselected width, and route 2 turns red at the
        // selected width with its markers drawn again.
        this.restyleUnselected();
        Iterator iterator = mapRoutes.iterator();

        while (iterator.hasNext()) {
            MapRoute route = (MapRoute) iterator.next();
            // Each route takes the monitor separately, so between calls another thread can see
            // some listed routes still in the default style.
            this.updateRoute(route);
        }

    }
}
