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

import util.collections.i_2;

import org.neshan.mapsdk.MapView;
import org.neshan.mapsdk.model.Polyline;

import z8.h_2;
import z8.m_2;
import z8.w_2;

/**
 * Draws one polyline per route id, recolours routes on each showRoutes call, and mirrors
 * non-RouteKindExtraA routes into the marker layer.
 */
public final class RouteOverlay {
    private final Context context;
    /**
     * Keyed by route id; every read and write happens while holding the lock on this map.
     */
    private HashMap<Long, RouteEntry> routes = new HashMap<>();
    private MapView map;
    private MarkerLayer markerAdapter;
    private final float selectedWidth;
    private final float unselectedWidth;
    private final h_2 greenColor = z8.i_2.a(GreenColor.INSTANCE);
    private final h_2 redColor = z8.i_2.a(RedColor.INSTANCE);
    private final h_2 greyColor = z8.i_2.a(GreyColor.INSTANCE);
    private final h_2 brownColor = z8.i_2.a(BrownColor.INSTANCE);

    public RouteOverlay(Context context) {
        this.context = context;
        // Widths come from dimension resources in whole pixels and are stored as floats for
        // LineStyleBuilder.
        this.selectedWidth = context.getResources().getDimensionPixelSize(R.dimen.selectedRouteLineWidth);
        this.unselectedWidth = context.getResources().getDimensionPixelSize(R.dimen.unSelectedRouteLineWidth);
    }

    /**
     * Does nothing until attach has set a map, and does nothing for an id that is already drawn,
     * so a duplicate id keeps its first line.
     */
    private final void drawRoute(MapRoute mapRoute, RouteType routeType) {
        MapView map = this.map;
        if (map != null) {
            synchronized (this.routes) {
                if (this.routes.get(mapRoute.getRouteId()) == null) {
                    LineStyleBuilder styleBuilder = new LineStyleBuilder();
                    styleBuilder.setColor(this.colorFor(routeType));
                    styleBuilder.setWidth(this.widthFor(routeType));
                    // The points are copied into a new list before being handed to the Polyline.
                    Polyline polyline = new Polyline(new ArrayList<>(mapRoute.getLatLngs()), styleBuilder.buildStyle());
                    MapView mapView = this.map;
                    if (mapView == null) {
                        i_2.p("map");
                    }

                    mapView.addPolyline(polyline);
                    // RouteKindExtraA routes get a line but no route markers.
                    if (!i_2.a((Object) routeType, (Object) RouteType.RouteKindExtraA.INSTANCE)) {
                        MarkerLayer markers = this.markerAdapter;
                        if (markers != null) {
                            markers.addRouteMarkers(mapRoute.getLatLngs());
                        }
                    }

                    HashMap<Long, RouteEntry> routeMap = this.routes;
                    Long routeId = mapRoute.getRouteId();
                    routeMap.put(routeId, new RouteEntry(mapRoute, polyline, routeType));
                    w_2 unit = w_2.a;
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
     * RouteTypeOther and RouteKindExtraA are green, RouteTypeNine grey, RouteTypeOne red and
     * RouteKindExtraB brown. Any other type throws m_2.
     */
    private final Color colorFor(RouteType routeType) {
        Object color;
        if (!i_2.a(routeType, RouteType.RouteTypeOther.INSTANCE) && !i_2.a(routeType, RouteType.RouteKindExtraA.INSTANCE)) {
            if (i_2.a(routeType, RouteType.RouteTypeNine.INSTANCE)) {
                color = this.grey();
            } else if (i_2.a(routeType, RouteType.RouteTypeOne.INSTANCE)) {
                color = this.red();
            } else if (i_2.a(routeType, RouteType.RouteKindExtraB.INSTANCE)) {
                color = this.brown();
            } else {
                if (!i_2.a(routeType, RouteType.RouteKindExtraA.INSTANCE)) {
                    throw new m_2();
                }

                color = this.green();
            }
        } else {
            color = this.green();
        }

        return (Color) color;
    }

    /**
     * RouteKindExtraA gets the unselected width and the four other known types get the selected
     * width. Any other type throws m_2.
     */
    private final float widthFor(RouteType routeType) {
        float width;
        if (!i_2.a(routeType, RouteType.RouteTypeOther.INSTANCE) && !i_2.a(routeType, RouteType.RouteTypeNine.INSTANCE) && !i_2.a(routeType, RouteType.RouteTypeOne.INSTANCE) && !i_2.a(routeType, RouteType.RouteKindExtraB.INSTANCE)) {
            if (i_2.a(routeType, RouteType.RouteKindExtraA.INSTANCE)) {
                width = this.unselectedWidth;
            } else {
                throw new m_2();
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
     * Switches every stored route that is not yet RouteKindExtraA to the RouteKindExtraA style and
     * type.
     */
    private final void restyleUnselected() {
        synchronized (this.routes) {
            // Matches are gathered first, so the routes map is not written to while its entry set
            // is being iterated.
            Map<Long, RouteEntry> unMappedRouteEntries = new LinkedHashMap<>();

            for (Map.Entry<Long, RouteEntry> entry : this.routes.entrySet()) {
                if (!i_2.a(((RouteEntry) entry.getValue()).getRouteType(), RouteType.RouteKindExtraA.INSTANCE)) {
                    unMappedRouteEntries.put(entry.getKey(), entry.getValue());
                }
            }

            LineStyleBuilder styleBuilder = new LineStyleBuilder();
            styleBuilder.setColor(this.colorFor(RouteType.RouteKindExtraA.INSTANCE));
            styleBuilder.setWidth(this.widthFor(RouteType.RouteKindExtraA.INSTANCE));
            LineStyle style = styleBuilder.buildStyle();

            // setPolyline runs before the copy, so the copy (ext 3 keeps mapRoute and polyline)
            // carries the restyled polyline.
            for (Map.Entry<Long, RouteEntry> entry : unMappedRouteEntries.entrySet()) {
                ((RouteEntry) entry.getValue()).setPolyline(
                        new Polyline(((RouteEntry) entry.getValue()).getPolyline().getPoints(),style));
                RouteOverlay.this.routes.put(entry.getKey(), RouteEntry.copy$default((RouteEntry) entry.getValue(), (MapRoute) null, (Polyline) null, RouteType.RouteKindExtraA.INSTANCE, 3, (Object) null));
            }

            w_2 unit = w_2.a;
        }
    }

    /**
     * An unknown id is drawn as new. A known id keeps its points but is restyled and stored with
     * the route's current type.
     */
    private final void updateRoute(MapRoute mapRoute) {
        synchronized (this.routes) {
            RouteEntry routeEntry = (RouteEntry) this.routes.get(mapRoute.getRouteId());
            w_2 unit;
            if (routeEntry == null) {
                this.drawRoute(mapRoute, mapRoute.getRouteType());
                unit = w_2.a;
            } else {
                LineStyleBuilder styleBuilder = new LineStyleBuilder();
                styleBuilder.setColor(this.colorFor(mapRoute.getRouteType()));
                styleBuilder.setWidth(this.widthFor(mapRoute.getRouteType()));
                LineStyle style = styleBuilder.buildStyle();
                routeEntry.setPolyline(new Polyline(routeEntry.getPolyline().getPoints(),style));
                this.routes.put(mapRoute.getRouteId(), RouteEntry.copy$default(routeEntry, (MapRoute) null, (Polyline) null, mapRoute.getRouteType(), 3, (Object) null));
                // Markers are added again on every update of a non-RouteKindExtraA route.
                if (!i_2.a(mapRoute.getRouteType(), RouteType.RouteKindExtraA.INSTANCE)) {
                    MarkerLayer markers = this.markerAdapter;
                    if (markers != null) {
                        markers.addRouteMarkers(mapRoute.getLatLngs());
                    }
                }

                unit = w_2.a;
            }

        }
    }

    /**
     * Must be called before routes can be drawn, because drawRoute returns early while the map is
     * null.
     */
    public final void attach(MapView mapView, MarkerLayer markerAdapter) {
        this.map = mapView;
        this.markerAdapter = markerAdapter;
    }

    /**
     * Removes each stored polyline from the map before emptying the routes map. Route markers are
     * cleared after the lock is released.
     */
    public final void clearRoutes() {
        synchronized (this.routes) {
            Iterable keys = this.routes.keySet();

            for (Object key : keys) {
                RouteEntry routeEntry = this.routes.get((Long) key);
                if (routeEntry != null) {
                    Polyline polyline = routeEntry.getPolyline();
                    if (polyline != null) {
                        MapView mapView = this.map;
                        if (mapView == null) {
                            i_2.p("map");
                        }

                        mapView.removePolyline(polyline);
                    }
                }
            }

            this.routes.clear();
            w_2 unit = w_2.a;
        }

        MarkerLayer markers = this.markerAdapter;
        if (markers != null) {
            markers.clearRouteMarkers();
        }

    }

    /**
     * Every stored route is first set to the RouteKindExtraA style, then only the routes in this
     * list get their own type's style again. An empty list leaves every route in the
     * RouteKindExtraA style.
     */
    public final void showRoutes(List<MapRoute> mapRoutes) {
        this.restyleUnselected();
        Iterator iterator = mapRoutes.iterator();

        while (iterator.hasNext()) {
            MapRoute route = (MapRoute) iterator.next();
            this.updateRoute(route);
        }

    }
}
