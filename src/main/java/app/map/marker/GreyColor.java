/*
 * Kotlin function with no arguments that creates a new Carto Color from fixed channels, alpha 255,
 * read once by RouteOverlay through a lazy value.
 */
package app.map.marker;

import com.carto.graphics.Color;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class GreyColor extends Lambda<Color> implements Function0<Color> {
    public static final GreyColor INSTANCE = new GreyColor();

    GreyColor() {
        super(0);
    }

    @Override
    public final Color invoke() {
        return new Color((short) 70, (short) 86, (short) 92, (short) 255);
    }
}
