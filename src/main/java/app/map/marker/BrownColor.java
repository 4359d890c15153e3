package app.map.marker;

import com.carto.graphics.Color;

import k9.a_2;

import util.collections.j_2;

/**
 * Holder for the opaque brown route colour.
 */
final class BrownColor extends j_2<Color> implements a_2<Color> {
    public static final BrownColor INSTANCE = new BrownColor();

    BrownColor() {
        super(0);
    }

    @Override
    public final Color a() {
        // RGBA 99, 57, 16, fully opaque.
        return new Color((short) 99, (short) 57, (short) 16, (short) 255);
    }
}
