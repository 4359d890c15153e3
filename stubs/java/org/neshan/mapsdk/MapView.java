// Stand-in for the map SDK's MapView (org.neshan.mapsdk; not served): a View that keeps markers, lines, camera and listeners; it draws no map.
package org.neshan.mapsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.carto.core.ScreenBounds;
import com.carto.core.ScreenPos;

import org.neshan.common.model.LatLng;
import org.neshan.common.model.LatLngBounds;
import org.neshan.mapsdk.model.Marker;
import org.neshan.mapsdk.model.Polyline;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera is a target and a zoom over a Web-Mercator world that is 256 dp wide at zoom 0; the
 * target sits at the middle of the view. Every camera change reports one camera move and then one
 * camera idle to the listeners, posted to the main thread (changes made before it runs are
 * reported once). A tap ({@link #tap}, or a touch that does not move) hits the last added marker
 * whose style square covers it, else reports a map click.
 */
public class MapView extends View {
    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        void onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /** Zoom of a new map: street level. */
    private static final float START_ZOOM = 15f;
    private static final double MAX_LATITUDE = 85.05112878;

    private final Settings settings = new Settings();
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final float density = getResources().getDisplayMetrics().density;
    private final float touchSlop = 8 * density;

    private volatile double targetLatitude;
    private volatile double targetLongitude;
    private volatile float zoom = START_ZOOM;
    private volatile int mapStyle;
    private volatile boolean myLocationEnabled;
    private volatile boolean trafficEnabled;
    private boolean cameraEventPending;
    private float downX;
    private float downY;

    private volatile OnCameraMoveListener onCameraMoveListener;
    private volatile OnCameraIdleListener onCameraIdleListener;
    private volatile OnMarkerClickListener onMarkerClickListener;
    private volatile OnMapClickListener onMapClickListener;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Settings getSettings() {
        return settings;
    }

    public void setMapStyle(int mapStyle) {
        this.mapStyle = mapStyle;
    }

    public void setMyLocationEnabled(boolean myLocationEnabled) {
        this.myLocationEnabled = myLocationEnabled;
    }

    public void setTrafficEnabled(boolean trafficEnabled) {
        this.trafficEnabled = trafficEnabled;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        this.onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    /** A new LatLng each call. */
    public LatLng getCameraTargetPosition() {
        return new LatLng(targetLatitude, targetLongitude);
    }

    public float getZoom() {
        return zoom;
    }

    /** Centres the camera on the point at once and keeps the zoom; the duration (seconds) is not animated. */
    public void moveCamera(LatLng latLng, float duration) {
        setCamera(latLng.getLatitude(), latLng.getLongitude(), zoom);
    }

    /** Sets the zoom (capped by the settings' maximum) at once; the duration is not animated. */
    public void setZoom(float zoom, float duration) {
        setCamera(targetLatitude, targetLongitude, zoom);
    }

    /**
     * Fits the box, whichever two corners it is given, into the screen rectangle: the largest zoom
     * (whole if integerZoom, capped by the settings) that holds it, with the box centred on the
     * rectangle. An empty rectangle (before layout) only centres the box and keeps the zoom.
     */
    public void moveToCameraBounds(LatLngBounds bounds, ScreenBounds screenBounds, boolean integerZoom, float duration) {
        LatLng a = bounds.getNortheast();
        LatLng b = bounds.getSouthwest();
        double west = Math.min(a.getLongitude(), b.getLongitude());
        double east = Math.max(a.getLongitude(), b.getLongitude());
        double south = Math.min(a.getLatitude(), b.getLatitude());
        double north = Math.max(a.getLatitude(), b.getLatitude());
        float rectWidth = Math.abs(screenBounds.getMax().getX() - screenBounds.getMin().getX());
        float rectHeight = Math.abs(screenBounds.getMax().getY() - screenBounds.getMin().getY());
        double spanX = worldX(east, 0) - worldX(west, 0);
        double spanY = worldY(south, 0) - worldY(north, 0);
        float newZoom = zoom;
        if (rectWidth > 0 && rectHeight > 0) {
            double scale = Math.min(spanX > 0 ? rectWidth / spanX : Double.MAX_VALUE, spanY > 0 ? rectHeight / spanY : Double.MAX_VALUE);
            newZoom = scale == Double.MAX_VALUE ? settings.getMaxZoomLevel() : (float) (Math.log(scale) / Math.log(2));
            if (integerZoom) newZoom = (float) Math.floor(newZoom);
        }
        newZoom = clampZoom(newZoom);
        // The box centre goes to the rectangle's centre, so the camera target is shifted by the
        // rectangle centre's offset from the view centre.
        double centerX = (worldX(west, newZoom) + worldX(east, newZoom)) / 2
                - ((screenBounds.getMin().getX() + screenBounds.getMax().getX()) / 2 - getWidth() / 2f);
        double centerY = (worldY(north, newZoom) + worldY(south, newZoom)) / 2
                - ((screenBounds.getMin().getY() + screenBounds.getMax().getY()) / 2 - getHeight() / 2f);
        setCamera(latitudeAt(centerY, newZoom), longitudeAt(centerX, newZoom), newZoom);
    }

    /** The option (callers pass false) has no effect here. */
    public void addMarker(Marker marker, boolean option) {
        markers.add(marker);
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    public void addPolyline(Polyline polyline) {
        polylines.add(polyline);
    }

    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The lines on the map, oldest first. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public ScreenPos worldToScreen(LatLng latLng) {
        return new ScreenPos(
                (float) (worldX(latLng.getLongitude(), zoom) - worldX(targetLongitude, zoom) + getWidth() / 2f),
                (float) (worldY(latLng.getLatitude(), zoom) - worldY(targetLatitude, zoom) + getHeight() / 2f));
    }

    public LatLng screenToWorld(ScreenPos pos) {
        double x = worldX(targetLongitude, zoom) + pos.getX() - getWidth() / 2f;
        double y = worldY(targetLatitude, zoom) + pos.getY() - getHeight() / 2f;
        return new LatLng(latitudeAt(y, zoom), longitudeAt(x, zoom));
    }

    /** A tap at view pixels (x, y): the top marker under it gets the marker click, else the map gets a map click. */
    public void tap(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            ScreenPos pos = worldToScreen(marker.getLatLng());
            float half = Math.max(marker.getStyle() == null ? 0 : marker.getStyle().getSize() * density / 2, touchSlop);
            if (Math.abs(pos.getX() - x) <= half && Math.abs(pos.getY() - y) <= half) {
                OnMarkerClickListener listener = onMarkerClickListener;
                if (listener != null) listener.onMarkerClick(marker);
                return;
            }
        }
        OnMapClickListener listener = onMapClickListener;
        if (listener != null) listener.onMapClick(screenToWorld(new ScreenPos(x, y)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
            performClick();
            tap(event.getX(), event.getY());
        }
        return true;
    }

    private void setCamera(double latitude, double longitude, float newZoom) {
        targetLatitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        targetLongitude = longitude;
        zoom = clampZoom(newZoom);
        synchronized (this) {
            if (cameraEventPending) return;
            cameraEventPending = true;
        }
        mainHandler.post(this::reportCameraChange);
    }

    private void reportCameraChange() {
        synchronized (this) {
            cameraEventPending = false;
        }
        OnCameraMoveListener moveListener = onCameraMoveListener;
        if (moveListener != null) moveListener.onCameraMove();
        OnCameraIdleListener idleListener = onCameraIdleListener;
        if (idleListener != null) idleListener.onCameraIdle();
    }

    private float clampZoom(float value) {
        return Math.max(0f, Math.min(settings.getMaxZoomLevel(), value));
    }

    private double worldSize(float zoomLevel) {
        return 256 * density * Math.pow(2, zoomLevel);
    }

    private double worldX(double longitude, float zoomLevel) {
        return (longitude + 180) / 360 * worldSize(zoomLevel);
    }

    private double worldY(double latitude, float zoomLevel) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoomLevel);
    }

    private double longitudeAt(double x, float zoomLevel) {
        return x / worldSize(zoomLevel) * 360 - 180;
    }

    private double latitudeAt(double y, float zoomLevel) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize(zoomLevel)))));
    }
}
