// Stand-in for the map SDK's Settings (org.neshan.mapsdk; not served): the map view's options; the stand-in map applies the zoom cap.
package org.neshan.mapsdk;

public class Settings {
    private volatile float maxZoomLevel = 20f;
    private volatile boolean markerClusteringEnabled;
    private volatile boolean myLocationButtonEnabled = true;

    public float getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public void setMaxZoomLevel(float maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
    }

    public void setMarkerClusteringEnabled(boolean markerClusteringEnabled) {
        this.markerClusteringEnabled = markerClusteringEnabled;
    }

    public void setMyLocationButtonEnabled(boolean myLocationButtonEnabled) {
        this.myLocationButtonEnabled = myLocationButtonEnabled;
    }
}
