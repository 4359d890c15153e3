// Stand-in for the CARTO renderer's BillboardOrientation (com.carto.styles; under the map SDK, not served): how a marker faces.
package com.carto.styles;

public enum BillboardOrientation {
    BILLBOARD_ORIENTATION_FACE_CAMERA,
    BILLBOARD_ORIENTATION_GROUND
}
