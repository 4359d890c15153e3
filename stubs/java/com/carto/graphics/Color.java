// Stand-in for the CARTO renderer's Color (com.carto.graphics; under the map SDK, not served): an RGBA colour, 0..255 a channel.
package com.carto.graphics;

public final class Color {
    private final short r;
    private final short g;
    private final short b;
    private final short a;

    public Color(short r, short g, short b, short a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}
