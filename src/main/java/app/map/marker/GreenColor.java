/*
 * Zero-arity Kotlin function that returns a fresh Carto Color from constant channels with alpha
 * 255; RouteOverlay caches its result in a lazy field.
 */
package app.map.marker;

import com.carto.graphics.Color;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class GreenColor extends Lambda<Color> implements Function0<Color> {
    public static final GreenColor INSTANCE = new GreenColor();

    GreenColor() {
        super(0);
    }

    @Override
    public final Color invoke() {
        return new Color((short) 0, (short) 125, (short) 0, (short) 255);
    }
}
