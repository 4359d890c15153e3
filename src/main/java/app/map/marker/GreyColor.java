package app.map.marker;

import com.carto.graphics.Color;

import k9.a_2;

import util.collections.j_2;

/**
 * Holder for the opaque grey route colour.
 */
final class GreyColor extends j_2<Color> implements a_2<Color> {
    public static final GreyColor INSTANCE = new GreyColor();

    GreyColor() {
        super(0);
    }

    @Override
    public final Color a() {
        // RGBA 70, 86, 92, fully opaque.
        return new Color((short) 70, (short) 86, (short) 92, (short) 255);
    }
}
