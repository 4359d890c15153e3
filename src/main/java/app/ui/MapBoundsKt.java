/*
 * Builds a square bounds box around center by adding and subtracting i × 1.1E-5 degrees to both
 * latitude and longitude.
 */
package app.ui;

import org.neshan.common.model.LatLng;
import org.neshan.common.model.LatLngBounds;

import kotlin.jvm.internal.Intrinsics;

public final class MapBoundsKt {
    private static final double METERS_PER_DEGREE_OFFSET = 1.1E-5;

    public static final LatLngBounds boundsAround(int i, LatLng latLng) {
        Intrinsics.checkNotNullParameter(latLng, "center");
        // Example: i = 100 gives d = 0.0011, so center (35.7, 51.4) yields corners (35.7011,
        // 51.4011) and (35.6989, 51.3989).
        double d = ((double) i) * METERS_PER_DEGREE_OFFSET;
        return new LatLngBounds(new LatLng(latLng.getLatitude() + d, latLng.getLongitude() + d), new LatLng(latLng.getLatitude() - d, latLng.getLongitude() - d));
    }
}
