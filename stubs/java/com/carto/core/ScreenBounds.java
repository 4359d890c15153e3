// Stand-in for the CARTO renderer's ScreenBounds (com.carto.core; under the map SDK, not served): a rectangle on the map view in pixels.
package com.carto.core;

public final class ScreenBounds {
    private final ScreenPos min;
    private final ScreenPos max;

    public ScreenBounds(ScreenPos min, ScreenPos max) {
        this.min = min;
        this.max = max;
    }

    public ScreenPos getMin() {
        return min;
    }

    public ScreenPos getMax() {
        return max;
    }
}
