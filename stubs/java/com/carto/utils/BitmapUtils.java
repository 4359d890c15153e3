// Stand-in for the CARTO renderer's BitmapUtils (com.carto.utils; under the map SDK, not served): Android bitmap -> renderer bitmap.
package com.carto.utils;

import com.carto.graphics.Bitmap;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static Bitmap createBitmapFromAndroidBitmap(android.graphics.Bitmap bitmap) {
        return new Bitmap(bitmap);
    }
}
