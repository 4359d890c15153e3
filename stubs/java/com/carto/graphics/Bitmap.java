// Stand-in for the CARTO renderer's Bitmap (com.carto.graphics; under the map SDK, not served): wraps the Android bitmap it was made from.
package com.carto.graphics;

public final class Bitmap {
    private final android.graphics.Bitmap androidBitmap;

    public Bitmap(android.graphics.Bitmap androidBitmap) {
        this.androidBitmap = androidBitmap;
    }
}
