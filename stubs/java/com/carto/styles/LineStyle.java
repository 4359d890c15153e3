// Stand-in for the CARTO renderer's LineStyle (com.carto.styles; under the map SDK, not served): colour and width of a line.
package com.carto.styles;

import com.carto.graphics.Color;

public final class LineStyle {
    private final Color color;
    private final float width;

    LineStyle(Color color, float width) {
        this.color = color;
        this.width = width;
    }
}
