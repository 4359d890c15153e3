// Stand-in for the CARTO renderer's LineStyleBuilder (com.carto.styles; under the map SDK, not served).
package com.carto.styles;

import com.carto.graphics.Color;

public final class LineStyleBuilder {
    private Color color = new Color((short) 255, (short) 255, (short) 255, (short) 255);
    private float width = 12f;

    public void setColor(Color color) {
        this.color = color;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public LineStyle buildStyle() {
        return new LineStyle(color, width);
    }
}
