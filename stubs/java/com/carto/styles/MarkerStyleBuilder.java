// Stand-in for the CARTO renderer's MarkerStyleBuilder (com.carto.styles; under the map SDK, not served).
package com.carto.styles;

import com.carto.graphics.Bitmap;

/**
 * buildStyle copies the set size, bitmap and orientation into a new MarkerStyle.
 */
public final class MarkerStyleBuilder {
    private float size = 20f;
    private Bitmap bitmap;
    private BillboardOrientation orientationMode = BillboardOrientation.BILLBOARD_ORIENTATION_FACE_CAMERA;

    public void setSize(float size) {
        this.size = size;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setOrientationMode(BillboardOrientation orientationMode) {
        this.orientationMode = orientationMode;
    }

    public MarkerStyle buildStyle() {
        return new MarkerStyle(size, bitmap, orientationMode);
    }
}
