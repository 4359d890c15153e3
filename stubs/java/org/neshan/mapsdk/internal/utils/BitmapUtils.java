// Stand-in for the map SDK's bitmap helper (org.neshan.mapsdk.internal.utils.BitmapUtils; not served): rotates an Android bitmap.
package org.neshan.mapsdk.internal.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** Rotated clockwise by the given degrees; a bitmap that could not be decoded (null) stays null. */
    public static Bitmap rotate(Bitmap bitmap, double degrees) {
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate((float) degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
