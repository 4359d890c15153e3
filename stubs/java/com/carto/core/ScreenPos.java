// Stand-in for the CARTO renderer's ScreenPos (com.carto.core; under the map SDK, not served): a point on the map view in pixels.
package com.carto.core;

public final class ScreenPos {
    private final float x;
    private final float y;

    public ScreenPos(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
