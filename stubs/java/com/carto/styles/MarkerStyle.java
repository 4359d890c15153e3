// Stand-in for the CARTO renderer's MarkerStyle (com.carto.styles; under the map SDK, not served): size, bitmap and orientation of a marker.
package com.carto.styles;

import com.carto.graphics.Bitmap;

public final class MarkerStyle {
    private final float size;
    private final Bitmap bitmap;
    private final BillboardOrientation orientationMode;

    MarkerStyle(float size, Bitmap bitmap, BillboardOrientation orientationMode) {
        this.size = size;
        this.bitmap = bitmap;
        this.orientationMode = orientationMode;
    }

    /** Size in dp. */
    public float getSize() {
        return size;
    }
}
