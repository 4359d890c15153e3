/*
 * Kotlin zero-argument function whose invoke builds a new Carto Color from fixed channel values
 * with alpha 255; RouteOverlay reads it through a lazy value.
 */
package app.map.marker;

import com.carto.graphics.Color;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class BrownColor extends Lambda<Color> implements Function0<Color> {
    public static final BrownColor INSTANCE = new BrownColor();

    BrownColor() {
        super(0);
    }

    @Override
    public final Color invoke() {
        return new Color((short) 99, (short) 57, (short) 16, (short) 255);
    }
}
