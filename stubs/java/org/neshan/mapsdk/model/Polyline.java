// Stand-in for the map SDK's Polyline (org.neshan.mapsdk.model; not served): a styled line through points; equal only to itself.
package org.neshan.mapsdk.model;

import com.carto.styles.LineStyle;

import org.neshan.common.model.LatLng;

import java.util.ArrayList;

public class Polyline {
    private final ArrayList<LatLng> points;
    private volatile LineStyle style;

    public Polyline(ArrayList<LatLng> points, LineStyle style) {
        this.points = points;
        this.style = style;
    }

    public ArrayList<LatLng> getPoints() {
        return points;
    }

    public LineStyle getStyle() {
        return style;
    }

    public void setStyle(LineStyle style) {
        this.style = style;
    }
}
