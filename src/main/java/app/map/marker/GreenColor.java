package app.map.marker;

import com.carto.graphics.Color;

import k9.a_2;

import util.collections.j_2;

/**
 * Holder for the opaque green route colour.
 */
final class GreenColor extends j_2<Color> implements a_2<Color> {
    public static final GreenColor INSTANCE = new GreenColor();

    GreenColor() {
        super(0);
    }

    @Override
    public final Color a() {
        // RGBA 0, 125, 0, fully opaque.
        return new Color((short) 0, (short) 125, (short) 0, (short) 255);
    }
}
