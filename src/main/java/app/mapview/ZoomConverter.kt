package app.mapview

import kotlin.math.pow

/**
 * Converts a map zoom level to the half-span in degrees of the area shown around the camera
 * target. Each zoom step halves the span: zoom 13 gives about 0.022 degrees.
 */
object ZoomConverter {
    fun spanForZoom(zoom: Float): Float = (180.0 / 2.0.pow(zoom.toDouble())).toFloat()
}
