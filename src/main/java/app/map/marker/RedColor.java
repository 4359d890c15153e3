package app.map.marker;

import com.carto.graphics.Color;

import k9.a_2;

import util.collections.j_2;

/**
 * Holder for the opaque red route colour.
 */
final class RedColor extends j_2<Color> implements a_2<Color> {
    public static final RedColor INSTANCE = new RedColor();

    RedColor() {
        super(0);
    }

    @Override
    public final Color a() {
        // RGBA 181, 13, 37, fully opaque.
        return new Color((short) 181, (short) 13, (short) 37, (short) 255);
    }
}
