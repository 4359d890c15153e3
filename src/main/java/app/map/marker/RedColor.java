/*
 * Zero-argument Kotlin function building a new Carto Color from constant channel values with alpha
 * 255; RouteOverlay holds it behind a lazy field.
 */
package app.map.marker;

import com.carto.graphics.Color;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class RedColor extends Lambda<Color> implements Function0<Color> {
    public static final RedColor INSTANCE = new RedColor();

    RedColor() {
        super(0);
    }

    @Override
    public final Color invoke() {
        return new Color((short) 181, (short) 13, (short) 37, (short) 255);
    }
}
