/*
 * Keeps the map's station markers and route arrows in step with lists of station data. Markers
 * live in two maps keyed by station code: activeMarkers holds default-styled markers added by
 * addMarkers and syncMarkers, and inactiveMarkers holds markers restyled through replaceMarkers,
 * which restoreInactive moves back. A marker's look comes from resolveStyle, which picks one of
 * six lazily built styles by station type and marker type. drawRoute places direction arrows along
 * a route only at zoom 15 or closer, and the camera listener registered by setMapView hides or
 * redraws them when the zoom crosses that level.
 */
package app.map.marker;

import app.map.model.MapDataFactory;
import app.map.model.MapMarker;
import app.map.model.MarkerType;
import app.map.model.StationType;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.carto.styles.BillboardOrientation;
import com.carto.styles.MarkerStyle;
import com.carto.styles.MarkerStyleBuilder;
import com.carto.utils.BitmapUtils;
import com.neda.buseta.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;

import timber.log.Timber;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.neshan.common.model.LatLng;
import org.neshan.mapsdk.MapView;
import org.neshan.mapsdk.model.Marker;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

public final class MarkerLayer {
    /**
     * Station code to container for default-styled markers. The add and move paths check or empty
     * the other map first, so each station code sits in at most one of the two maps.
     */
    private HashMap<Integer, MarkerContainer> activeMarkers;
    /**
     * Station code to container for markers restyled by updateMarker; restoreInactive empties it
     * back into activeMarkers.
     */
    private HashMap<Integer, MarkerContainer> inactiveMarkers;
    private final Context context;

    private MapView mapView;

    /**
     * Last marker given the Current type, set by addMarker and updateMarkerStyle.
     */
    private Marker selectedMarker;

    /**
     * Direction arrows currently on the map; each drawRoute call that draws, and each zoom-out
     * below minZoom, removes and clears them.
     */
    private final ArrayList<Marker> arrowMarkers;

    /**
     * Route last passed to drawRoute, kept so the camera listener can redraw arrows after zooming
     * back in; clearRoute sets it to null.
     */
    private List<? extends LatLng> vertexes;

    /**
     * Zoom level at or above which route arrows are drawn.
     */
    private final float minZoom;
    private final float maxZoom;
    private float lastZoom;

    private final Lazy stationsAroundStyle;
    private final Lazy stationActiveStyle;
    private final Lazy stationInactiveStyle;
    private final Lazy poiStyle;
    private final Lazy metroStationStyle;
    private final Lazy metroInactiveStyle;

    public MarkerLayer(Context context) {
        this.context = context;
        activeMarkers = new HashMap<>();
        inactiveMarkers = new HashMap<>();
        arrowMarkers = new ArrayList<>();
        minZoom = 15f;
        maxZoom = 12.5f;
        // Starts at 16, above minZoom, so drawRoute draws arrows before any camera move is seen.
        lastZoom = minZoom + 1;
        // Each style is decoded from its drawable only on first use, then reused by every marker
        // of that kind.
        stationsAroundStyle = LazyKt.lazy(new StationsAroundStyleProvider());
        stationActiveStyle = LazyKt.lazy(new StationActiveStyleProvider());
        stationInactiveStyle = LazyKt.lazy(new StationInactiveStyleProvider());
        poiStyle = LazyKt.lazy(new PoiStyleProvider());
        metroStationStyle = LazyKt.lazy(new MetroStationStyleProvider());
        metroInactiveStyle = LazyKt.lazy(new MetroInactiveStyleProvider());
    }

    public final void release() {

    }

    /**
     * Draws a marker styled from the data's own station and marker types; the type argument only
     * decides whether it becomes selectedMarker. Returns null when no map view is set, and callers
     * then store nothing.
     */
    private Marker addMarker(MapMarker mapMarker, MarkerType type) {
        if (mapView == null) return null;
        final Marker marker = new Marker(
                mapMarker.getLatLng(),
                styleFor(mapMarker.getStationType(), mapMarker.getMarkerType())
        );
        mapView.addMarker(marker, false);
        if (Intrinsics.areEqual(type, MarkerType.Current.INSTANCE)) {
            selectedMarker = marker;
        }
        return marker;
    }

    /**
     * Bus: Default gives the around style, Current the active style, Passed or Upcoming the
     * inactive style, and Destination the point style. Subway: Default, Passed and Upcoming share
     * the metro inactive style, Current gets the metro station style, and Destination the point
     * style. Any other combination throws NoWhenBranchMatchedException.
     */
    private final MarkerStyle resolveStyle(StationType stationType, MarkerType type) {
        if (Intrinsics.areEqual(stationType, StationType.BusStationType.INSTANCE)) {
            if (Intrinsics.areEqual(type, MarkerType.Default.INSTANCE)) {
                return stationAroundStyleOf();
            }
            if (Intrinsics.areEqual(type, MarkerType.Current.INSTANCE)) {
                return stationActiveStyleOf();
            }
            if (Intrinsics.areEqual(type, MarkerType.Passed.INSTANCE) || Intrinsics.areEqual(type, MarkerType.Upcoming.INSTANCE)) {
                return stationInactiveStyleOf();
            }
            if (Intrinsics.areEqual(type, MarkerType.Destination.INSTANCE)) {
                return poiStyleOf();
            }
            throw new NoWhenBranchMatchedException();
        } else if (Intrinsics.areEqual(stationType, StationType.SubwayStationType.INSTANCE)) {
            if (Intrinsics.areEqual(type, MarkerType.Default.INSTANCE)) {
                return metroInactiveStyleOf();
            }
            if (Intrinsics.areEqual(type, MarkerType.Current.INSTANCE)) {
                return metroStationStyleOf();
            }
            if (Intrinsics.areEqual(type, MarkerType.Passed.INSTANCE) || Intrinsics.areEqual(type, MarkerType.Upcoming.INSTANCE)) {
                return metroInactiveStyleOf();
            }
            if (Intrinsics.areEqual(type, MarkerType.Destination.INSTANCE)) {
                return poiStyleOf();
            }
            throw new NoWhenBranchMatchedException();
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Builds a size-16 marker style from a drawable, converting the Android bitmap into the map
     * library's bitmap type.
     */
    private final MarkerStyle createStyle(int resId) {
        final MarkerStyleBuilder builder = new MarkerStyleBuilder();
        builder.setSize(16f);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        builder.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(bitmap));
        return builder.buildStyle();
    }

    private final MarkerStyle stationAroundStyleOf() {
        return (MarkerStyle) stationsAroundStyle.getValue();
    }

    private final MarkerStyle stationActiveStyleOf() {
        return (MarkerStyle) stationActiveStyle.getValue();
    }

    private final MarkerStyle stationInactiveStyleOf() {
        return (MarkerStyle) stationInactiveStyle.getValue();
    }

    private final MarkerStyle poiStyleOf() {
        return (MarkerStyle) poiStyle.getValue();
    }

    private final MarkerStyle metroStationStyleOf() {
        return (MarkerStyle) metroStationStyle.getValue();
    }

    private final MarkerStyle metroInactiveStyleOf() {
        return (MarkerStyle) metroInactiveStyle.getValue();
    }


    /**
     * Registers the zoom listener; markers and arrows can only be drawn once this has been called.
     */
    public final void setMapView(MapView mapView) {
        this.mapView = mapView;
        this.mapView.setOnCameraMoveListener(() -> onCameraMove(this));
    }

    /**
     * Runs on each camera move but acts only when the zoom differs from the stored one, storing
     * the new zoom before comparing against the threshold.
     */
    private static final void onCameraMove(MarkerLayer this$0) {
        synchronized (Float.valueOf(this$0.lastZoom)) {
            Timber.d("setOnCameraMoveListener");
            float lastZoomLevel = this$0.lastZoom;
            if (lastZoomLevel != this$0.mapView.getZoom()) {
                Timber.d("<lastZoomLevel> is not equal <map!!.cameraPosition.zoom>");
                this$0.lastZoom = this$0.mapView.getZoom();
                Timber.d("lastZoom is: " + lastZoomLevel + " And ZoomLevel is: " + this$0.lastZoom);

                float newZoomLevel = this$0.lastZoom;
                float minZoomLevel = this$0.minZoom;
                // The zoom crossed the arrow threshold: hide arrows when zooming out, redraw them when zooming in.
                if ((lastZoomLevel <= minZoomLevel && minZoomLevel <= newZoomLevel) || (newZoomLevel <= minZoomLevel && minZoomLevel <= lastZoomLevel)) {
                    // Example: going from zoom 16 to 14 crosses 15 downward and removes all
                    // arrows. Going from 14 to 16 redraws them from the stored vertexes, and does
                    // nothing if no route is stored. A move that lands exactly on 15 also counts
                    // as a crossing and redraws.
                    if (newZoomLevel < minZoomLevel) {
                        for (Marker arrowMarker : this$0.arrowMarkers) {
                            this$0.mapView.removeMarker(arrowMarker);
                        }
                        this$0.arrowMarkers.clear();
                    } else {
                        List<? extends LatLng> vertexes = this$0.vertexes;
                        if (vertexes == null) return;
                        this$0.drawRoute(vertexes);
                    }
                }
            }
        }
    }

    /**
     * Applies one station's new data. An active marker is restyled and moved to inactiveMarkers,
     * an inactive one is restyled in place, and an unknown station gets a new marker added
     * straight to inactiveMarkers. Both maps are locked in the same order as in restoreInactive
     * and syncMarkers.
     */
    private final void updateMarker(MapMarker mapMarker) {
        if (mapView == null) return;
        synchronized (activeMarkers) {
            synchronized (inactiveMarkers) {
                MarkerContainer found = activeMarkers.get(mapMarker.getStationCode());
                if (found != null) {
                    // Restyle the marker and move it from the default set to the updated set.
                    activeMarkers.remove(mapMarker.getStationCode());
                    updateMarkerStyle(found.getMarker(), mapMarker, mapMarker.getMarkerType());
                    // Mask 2 keeps the found container's marker and takes the new mapMarker, so
                    // the drawn marker is reused rather than recreated.
                    inactiveMarkers.put(mapMarker.getStationCode(), MarkerContainer.copy$default(found, mapMarker, null, 2, null));
                } else {
                    found = inactiveMarkers.get(mapMarker.getStationCode());
                    if (found == null) {
                        Marker marker = addMarker(mapMarker, mapMarker.getMarkerType());
                        if (marker != null) {
                            inactiveMarkers.put(mapMarker.getStationCode(), new MarkerContainer(mapMarker, marker));
                        }
                    } else {
                        updateMarkerStyle(found.getMarker(), mapMarker, mapMarker.getMarkerType());
                        inactiveMarkers.put(mapMarker.getStationCode(), MarkerContainer.copy$default(found, mapMarker, null, 2, null));
                    }
                }
            }
        }
    }

    /**
     * Besides setting the style, this writes the type back into the MapMarker, so the stored data
     * matches what is drawn.
     */
    private final void updateMarkerStyle(Marker marker, MapMarker mapMarker, MarkerType type) {
        marker.setStyle(styleFor(mapMarker.getStationType(), type));
        if (Intrinsics.areEqual(type, MarkerType.Current.INSTANCE)) {
            selectedMarker = marker;
        }
        mapMarker.setMarkerType(type);
    }

    private final MarkerStyle styleFor(StationType stationType, MarkerType type) {
        return resolveStyle(stationType, type);
    }

    /**
     * Adds markers, each styled by its data's own marker type, only for station codes found in
     * neither map. A repeated code later in the list is skipped because the first one is already
     * stored, and existing markers keep their style.
     */
    public final void addMarkers(List<MapMarker> mapMarkers) {
        synchronized (activeMarkers) {
            for (MapMarker mapMarker : mapMarkers) {
                if (activeMarkers.get(mapMarker.getStationCode()) == null &&
                        inactiveMarkers.get((mapMarker.getStationCode())) == null) {
                    Marker marker = addMarker(mapMarker, MarkerType.Default.INSTANCE);
                    if (marker != null) {
                        activeMarkers.put(mapMarker.getStationCode(),
                                new MarkerContainer(mapMarker, marker)
                        );
                    }
                }
            }
        }
    }

    /**
     * Removes the default-styled markers of the listed stations. As in syncMarkers, restyled
     * markers stay on the map. Needs a map view to be set.
     */
    public final void removeMarkers(List<MapMarker> mapMarkers) {
        synchronized (activeMarkers) {
            for (MapMarker mapMarker : mapMarkers) {
                MarkerContainer container = activeMarkers.remove(mapMarker.getStationCode());
                if (container != null) {
                    mapView.removeMarker(container.getMarker());
                }
            }
        }
    }

    /**
     * Removes every marker in the default set from the map view and empties that set; restyled
     * markers stay drawn.
     */
    public final void clearActive() {
        synchronized (activeMarkers) {
            for (Map.Entry<Integer, MarkerContainer> entry : activeMarkers.entrySet()) {
                mapView.removeMarker(entry.getValue().getMarker());
            }
            activeMarkers.clear();
        }
    }

    /**
     * Below minZoom it only stores the route, which the camera listener draws once the zoom
     * reaches 15. Otherwise it replaces all arrows: for each index i from 2, it places one arrow
     * at the midpoint of vertices i-1 and i, rotated by that segment's bearing. Five vertices
     * therefore give at most three arrows.
     */
    public final void drawRoute(List<? extends LatLng> vertexes) {
        if (lastZoom < minZoom) {
            this.vertexes = vertexes;
            return;
        }
        for (Marker arrowMarker : arrowMarkers) {
            mapView.removeMarker(arrowMarker);
        }
        arrowMarkers.clear();
        int len = vertexes.size();
        for (int i = 0; i < len; i++) {
            if (i > 1) {
                Pair<LatLng, Double> result = MapDataFactory.companion
                        .midpointAndBearing(vertexes.get(i - 1), vertexes.get(i));
                final LatLng first = result.getFirst();
                final Double second = result.getSecond();
                // A segment whose midpoint or bearing comes back null gets no arrow.
                if (first != null && second != null) {
                    final MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();

                    Bitmap bitmap = BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.arrow
                    );
                    // Ground orientation lays the arrow flat on the map, so its rotation follows
                    // the route's bearing.
                    markerStyleBuilder.setOrientationMode(BillboardOrientation.BILLBOARD_ORIENTATION_GROUND);
                    markerStyleBuilder.setSize(14f);
                    markerStyleBuilder.setBitmap(
                            BitmapUtils.createBitmapFromAndroidBitmap(
                                    org.neshan.mapsdk.internal.utils.BitmapUtils.rotate(bitmap, second)
                            )
                    );

                    Marker arrow = new Marker(first,
                            createStyle(R.drawable.arrow)
                    );
                    arrow.setStyle(markerStyleBuilder.buildStyle());

                    mapView.addMarker(arrow, false);
                    arrowMarkers.add(arrow);
                }
            }
        }
        // The route is stored after drawing so that a later zoom-out and zoom-in can redraw it.
        this.vertexes = vertexes;
    }

    /**
     * Finds the data behind a drawn marker by equality, checking the default set before the
     * restyled set; returns null when neither holds it.
     */
    public final MapMarker findMapMarker(Marker marker) {
        for (Map.Entry<Integer, MarkerContainer> entry : activeMarkers.entrySet()) {
            if (Intrinsics.areEqual(entry.getValue().getMarker(), marker)) {
                return entry.getValue().getMapMarker();
            }
        }
        for (Map.Entry<Integer, MarkerContainer> entry : inactiveMarkers.entrySet()) {
            if (Intrinsics.areEqual(entry.getValue().getMarker(), marker)) {
                return entry.getValue().getMapMarker();
            }
        }
        return null;
    }

    /**
     * Removes markers from both maps and from the map view; route arrows are left for clearRoute.
     */
    public final void clearAll() {
        synchronized (activeMarkers) {
            for (Map.Entry<Integer, MarkerContainer> entry : activeMarkers.entrySet()) {
                mapView.removeMarker(entry.getValue().getMarker());
            }
            activeMarkers.clear();
        }
        synchronized (inactiveMarkers) {
            for (Map.Entry<Integer, MarkerContainer> entry : inactiveMarkers.entrySet()) {
                mapView.removeMarker(entry.getValue().getMarker());
            }
            inactiveMarkers.clear();
        }
    }

    /**
     * First returns every restyled marker to the default style, then applies the list through
     * updateMarker, so afterwards only the listed stations carry their given types. Example: if
     * stations 1 and 2 were restyled and the list holds 2 and 3, station 1 goes back to default, 2
     * is restyled again, and 3 is added as a new marker.
     */
    public final void replaceMarkers(List<MapMarker> mapMarkers) {
        restoreInactive();
        for (MapMarker marker : mapMarkers) {
            updateMarker(marker);
        }
    }

    /**
     * Removes all arrows and forgets the route, so a later zoom-in draws nothing.
     */
    public final void clearRoute() {
        synchronized (arrowMarkers) {
            for (Marker marker : arrowMarkers) {
                mapView.removeMarker(marker);
            }
            arrowMarkers.clear();
        }
        vertexes = null;
    }

    /**
     * Resets each restyled marker to Default, including its MapMarker's type, and moves it back
     * into activeMarkers.
     */
    public final void restoreInactive() {
        synchronized (activeMarkers) {
            synchronized (inactiveMarkers) {
                for (Map.Entry<Integer, MarkerContainer> entry : inactiveMarkers.entrySet()) {
                    updateMarkerStyle(
                            entry.getValue().getMarker(), entry.getValue().getMapMarker(), MarkerType.Default.INSTANCE
                    );
                    activeMarkers.put(entry.getKey(), entry.getValue());
                }
                inactiveMarkers.clear();
            }
        }
    }

    /**
     * Makes the default set match the list. Stations missing from both maps are added as new
     * markers, and default-set markers whose codes are not in the list are removed from the map.
     * Restyled markers in inactiveMarkers are never removed here.
     */
    public final void syncMarkers(List<MapMarker> mapMarkers) {
        synchronized (activeMarkers) {
            synchronized (inactiveMarkers) {
                for (MapMarker mapMarker : mapMarkers) {
                    if (!activeMarkers.containsKey(mapMarker.getStationCode()) &&
                            !inactiveMarkers.containsKey((mapMarker.getStationCode()))) {
                        Marker marker = addMarker(mapMarker, MarkerType.Default.INSTANCE);
                        if (marker != null) {
                            activeMarkers.put(mapMarker.getStationCode(),
                                    new MarkerContainer(mapMarker, marker)
                            );
                        }
                    }
                }
                // Codes are collected first and removed after the loop, because removing from a
                // HashMap while iterating its entry set would throw
                // ConcurrentModificationException.
                List<Integer> removalList = new ArrayList<>();
                Set<Integer> stationCodes = new HashSet<>();
                for (MapMarker marker : mapMarkers) {
                    stationCodes.add(marker.getStationCode());
                }
                for (Map.Entry<Integer, MarkerContainer> entry : activeMarkers.entrySet()) {
                    if (!stationCodes.contains(entry.getKey())) {
                        removalList.add(entry.getKey());
                        mapView.removeMarker(entry.getValue().getMarker());
                    }
                }
                for (int id : removalList) {
                    activeMarkers.remove(id);
                }
            }
        }
    }

    /**
     * Lazy initializer; it builds the style when its Lazy field is first read.
     */
    private final class StationsAroundStyleProvider extends Lambda<MarkerStyle> implements Function0<MarkerStyle> {
        StationsAroundStyleProvider() {
            super(0);
        }

        @Override
        public final MarkerStyle invoke() {
            return createStyle(R.drawable.stationsarround_small);
        }
    }
    private final class StationActiveStyleProvider extends Lambda<MarkerStyle> implements Function0<MarkerStyle> {
        StationActiveStyleProvider() {
            super(0);
        }

        @Override
        public final MarkerStyle invoke() {
            return createStyle(R.drawable.stationactive_small);
        }
    }
    private final class StationInactiveStyleProvider extends Lambda<MarkerStyle> implements Function0<MarkerStyle> {
        StationInactiveStyleProvider() {
            super(0);
        }

        @Override
        public final MarkerStyle invoke() {
            return createStyle(R.drawable.stationsinactive_small);
        }
    }

    private final class PoiStyleProvider extends Lambda<MarkerStyle> implements Function0<MarkerStyle> {
        PoiStyleProvider() {
            super(0);
        }

        @Override
        public final MarkerStyle invoke() {
            return createStyle(R.drawable.poimarker);
        }
    }

    private final class MetroStationStyleProvider extends Lambda<MarkerStyle> implements Function0<MarkerStyle> {
        MetroStationStyleProvider() {
            super(0);
        }

        @Override
        public final MarkerStyle invoke() {
            return createStyle(R.drawable.metrostations_small);
        }
    }

    private final class MetroInactiveStyleProvider extends Lambda<MarkerStyle> implements Function0<MarkerStyle> {
        MetroInactiveStyleProvider() {
            super(0);
        }

        @Override
        public final MarkerStyle invoke() {
            return createStyle(R.drawable.metromarkerinactive_small);
        }
    }
}
