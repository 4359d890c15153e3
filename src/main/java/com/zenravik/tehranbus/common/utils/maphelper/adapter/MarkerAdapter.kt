/*
 * Keeps Google Maps station markers in two keyed pools, ordinary and highlighted, plus a separate
 * list of arrow markers along a route. Every pool is keyed by station code, so one station has at
 * most one marker across both pools. Moving a station between the pools restyles its existing
 * Marker instead of recreating it. A camera listener installed by attach watches zoom and swaps
 * every icon between large and small images when the zoom crosses 14. The same listener hides
 * arrows below that zoom and redraws the remembered route above it. attach must run first, because
 * markers cannot be added while map is null.
 */
package com.zenravik.tehranbus.common.utils.maphelper.adapter

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.zenravik.tehranbus.common.utils.maphelper.MapHelper
import com.zenravik.tehranbus.common.utils.maphelper.MapMarker
import com.zenravik.tehranbus.common.utils.maphelper.MarkerType
import com.zenravik.tehranbus.common.utils.maphelper.StationType
import com.neda.buseta.R
import timber.log.Timber

class MarkerAdapter(val context: Context) {
    /**
     * Route last passed to drawArrows, kept so the camera listener can redraw the arrows after
     * zooming back in; removeArrows sets it to null so nothing is redrawn.
     */
    private var drawnArrowVertexes: List<LatLng>? = null
    /**
     * Marker most recently created or restyled as CurrentStation; hideInfoWindow hides its info
     * window and forgets it.
     */
    private var lastShownInfoWindowMarker: Marker? = null
    private var map: GoogleMap? = null
    /**
     * Ordinary station markers keyed by station code; a code is never in both this map and
     * fixedMarkers at once.
     */
    private var defaultMarkers: HashMap<Int, MarkerContainer> = hashMapOf()
    /**
     * Highlighted markers keyed by station code, styled by their MapMarker's markerType rather
     * than as MapStation.
     */
    private var fixedMarkers: HashMap<Int, MarkerContainer> = hashMapOf()
    private val directionMarkers = arrayListOf<Marker>()
    /**
     * Zoom that getIcon and drawArrows compare with the limit; the 13 is replaced by the camera's
     * real zoom in attach.
     */
    private var zoomLevel = 13f
    private val ZOOM_LEVEL_LIMIT = 14f

    /**
     * Stores the map, records its current zoom so the first icons match it, and installs the
     * camera-move listener that handles crossings of ZOOM_LEVEL_LIMIT.
     */
    fun attach(googleMap: GoogleMap) {
        map = googleMap
        zoomLevel = map!!.cameraPosition.zoom
        map!!.setOnCameraMoveListener {
            synchronized(zoomLevel) {
                Timber.d("setOnCameraMoveListener")
                var lastZoom = zoomLevel
                // The listener fires on every small camera move; unchanged zoom, such as a pan,
                // does nothing.
                if (lastZoom != map!!.cameraPosition.zoom) {
                    Timber.d("<lastZoomLevel> is not equal <map!!.cameraPosition.zoom>")
                    zoomLevel = map!!.cameraPosition.zoom
                    Timber.d("lastZoom is: $lastZoom And ZoomLevel is: $zoomLevel")
                    // Icons and arrows only change when the zoom crosses the limit
                    if (ZOOM_LEVEL_LIMIT in (lastZoom..zoomLevel) || ZOOM_LEVEL_LIMIT in (zoomLevel..lastZoom)) {
                        // Icons are rebuilt only on a crossing. For example, going from 13.5 to
                        // 14.2 puts 14 inside 13.5..14.2, so icons and arrows change, while 14.2
                        // to 15 changes nothing. The ranges include their ends, so a move that
                        // starts or stops exactly on 14 also counts.
                        replaceFixedMarkersImageWithZoom()
                        if (zoomLevel < ZOOM_LEVEL_LIMIT) {
                            directionMarkers.forEach {
                                it.remove()
                            }
                            // The arrows are dropped from the map, but drawnArrowVertexes is kept
                            // so zooming back in redraws them.
                            directionMarkers.clear()
                        } else {
                            drawnArrowVertexes?.let {
                                drawArrows(it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every ordinary marker from the map and the pool; highlighted markers and arrows
     * stay.
     */
    fun clearDefaultMarkers() {
        synchronized(defaultMarkers) {
            defaultMarkers.forEach {
                it.value.marker.remove()
            }
            defaultMarkers.clear()
        }
    }

    /**
     * Removes both station pools from the map; arrow markers are not touched.
     */
    fun clearAll() {
        synchronized(defaultMarkers) {
            defaultMarkers.forEach {
                it.value.marker.remove()
            }
            defaultMarkers.clear()
        }
        synchronized(fixedMarkers) {
            fixedMarkers.forEach {
                it.value.marker.remove()
            }
            fixedMarkers.clear()
        }
    }

    /**
     * Makes the ordinary pool match the list. Codes in neither pool get a new MapStation marker,
     * and ordinary codes missing from the list are removed. Highlighted markers are left alone
     * even when their code is absent. A list with the same code twice adds only one marker.
     */
    fun setDefaultMarkers(mapMarkers: List<MapMarker>) {
        synchronized(defaultMarkers) {
            synchronized(fixedMarkers) {
                mapMarkers.forEach {
                    if (!defaultMarkers.containsKey(it.stationCode) && !fixedMarkers.containsKey(
                            it.stationCode
                        )
                    ) {
                        // Returns null before attach, in which case the station is skipped; a
                        // later call with the same list will try it again.
                        val clusterItem = addMarker(it)
                        if (clusterItem != null) {
                            defaultMarkers[it.stationCode] = MarkerContainer(it, clusterItem)
                        }
                    }
                }
                // Codes are collected before the map is changed, because the map cannot be
                // modified while forEach walks it.
                val deleteList = arrayListOf<Int>()
                val mapMarkerHashIds = hashSetOf<Int>()
                mapMarkers.forEach {
                    mapMarkerHashIds.add(it.stationCode)
                }
                defaultMarkers.forEach {
                    if (!mapMarkerHashIds.contains(it.key)) {
                        deleteList.add(it.key)
                        it.value.marker.remove()
                    }
                }
                deleteList.forEach {
                    defaultMarkers.remove(it)
                }
            }
        }
    }

    /**
     * Adds ordinary markers for codes not yet in either pool and never removes anything, unlike
     * setDefaultMarkers.
     */
    fun addDefaultMarkers(mapMarkers: List<MapMarker>) {
        synchronized(defaultMarkers) {
            mapMarkers.forEach {
                if (defaultMarkers[it.stationCode] == null && fixedMarkers[it.stationCode] == null) {
                    val clusterItem = addMarker(it)
                    if (clusterItem != null) {
                        defaultMarkers[it.stationCode] = MarkerContainer(it, clusterItem)
                    }
                }
            }
        }
    }

    /**
     * Turns every current highlight back into an ordinary marker first, then highlights each given
     * station. Stations already on the map keep their Marker object and are only restyled.
     */
    fun setFixedMarkers(mapMarkers: List<MapMarker>) {
        replaceFixedMarkersToDefault()
        mapMarkers.forEach {
            addFixedMarker(it)
        }
    }

    /**
     * Gives each marker the rounded bearing toward the next marker in the list; the last marker
     * keeps its bearing.
     */
    private fun calculateBearing(mapMarkers: List<MapMarker>) {
        mapMarkers.forEachIndexed { i, mapMarker ->
            if (i != mapMarkers.size - 1) {
                val currentPos = mapMarker.latLng
                val nextPos = mapMarkers[i + 1].latLng
                val bearing = getBearing(currentPos, nextPos)
                mapMarker.bearing = bearing.toInt()
            }
        }
    }

    /**
     * Uses the initial great-circle bearing formula, then returns 360 minus the normalised result,
     * so the angle is measured counter-clockwise. For example, (0,0) to (0,1) gives atan2 of 90
     * degrees, so it returns 270. Due north gives 0 degrees, so it returns 360 rather than 0.
     */
    fun getBearing(latLng1: LatLng, latLng2: LatLng): Double {
        val lat1 = Math.toRadians(latLng1.latitude)
        val lat2 = Math.toRadians(latLng2.latitude)
        val deltaLong = Math.toRadians(latLng2.longitude - latLng1.longitude)
        val y = Math.sin(deltaLong) * Math.cos(lat2)
        val x = Math.cos(lat1) * Math.sin(lat2) -
                Math.sin(lat1) * Math.cos(lat2) * Math.cos(deltaLong)
        val degrees = Math.toDegrees(Math.atan2(y, x))
        return 360 - (degrees + 360) % 360
    }

    fun hideInfoWindow() {
        lastShownInfoWindowMarker?.hideInfoWindow()
        lastShownInfoWindowMarker = null
    }

    /**
     * Restyles each highlighted marker as MapStation and moves it to the ordinary pool under the
     * same code, so it stays on the map.
     */
    fun replaceFixedMarkersToDefault() {
        synchronized(fixedMarkers) {
            synchronized(defaultMarkers) {
                fixedMarkers.forEach {
                    changeMarker(it.value.marker, it.value.mapMarker)
                    defaultMarkers[it.key] = it.value
                }
                fixedMarkers.clear()
            }
        }
    }

    /**
     * Creates a marker on the map whose tag is the station code, which getItemWithMarkerTag
     * compares as text. It returns null only while no map is attached.
     */
    private fun addMarker(
        mapMarker: MapMarker,
        markerType: MarkerType = MarkerType.MapStation
    ): Marker? {
        if (map == null) return null
        val googleMapMarkerOption = MarkerOptions()
            .position(mapMarker.latLng)
            .title(mapMarker.name)
            .flat(isFlat(markerType))
            .icon(getIcon(mapMarker.stationType, markerType, mapMarker.bearing))
            .anchor(0.5f, getAnchor(markerType))
            .zIndex(getZIndex(markerType))
            .alpha(getAlphaByType(markerType))
        val newMaker = map!!.addMarker(googleMapMarkerOption)
        newMaker.tag = mapMarker.stationCode
        // Only CurrentStation markers become the marker that hideInfoWindow acts on.
        if (markerType == MarkerType.CurrentStation) {
            lastShownInfoWindowMarker = newMaker
        }
        return newMaker
    }

    private fun getAlphaByType(markerType: MarkerType): Float {
        return when (markerType) {
            MarkerType.CurrentStation -> 1f
            MarkerType.MapStation -> 1f
            MarkerType.NextStation -> 1f
            MarkerType.PreviousStation -> 1f
            MarkerType.POI -> 1f
        }
    }

    /**
     * Restyles a marker that is already on the map. It also writes the type back into mapMarker,
     * which replaceFixedMarkersImageWithZoom reads later to choose the icon. Position and title
     * are not updated.
     */
    private fun changeMarker(
        marker: Marker,
        mapMarker: MapMarker,
        markerType: MarkerType = MarkerType.MapStation
    ) {
        marker.setIcon(getIcon(mapMarker.stationType, markerType, mapMarker.bearing))
        marker.setAnchor(0.5f, getAnchor(markerType))
        marker.setZIndex(getZIndex(markerType))
        marker.tag = mapMarker.stationCode
        marker.alpha = getAlphaByType(markerType)
        if (markerType == MarkerType.CurrentStation) {
            lastShownInfoWindowMarker = marker
        }
        mapMarker.markerType = markerType
    }

    /**
     * Highlight types turn to the bearing, or 0 when it is null, while MapStation and POI always
     * stay at 0.
     */
    private fun getRotationByType(markerType: MarkerType, bearing: Int?): Float {
        return when (markerType) {
            MarkerType.CurrentStation -> bearing?.toFloat() ?: 0f
            MarkerType.MapStation -> 0f
            MarkerType.NextStation -> bearing?.toFloat() ?: 0f
            MarkerType.PreviousStation -> bearing?.toFloat() ?: 0f
            MarkerType.POI -> 0f
        }
    }

    /**
     * Draw order puts current and POI markers on top, then next, previous and plain stations, all
     * above the arrows at 1.
     */
    private fun getZIndex(markerType: MarkerType): Float {
        return when (markerType) {
            MarkerType.CurrentStation -> 10f
            MarkerType.MapStation -> 5f
            MarkerType.NextStation -> 9f
            MarkerType.PreviousStation -> 8f
            MarkerType.POI -> 10f
        }
    }

    /**
     * Highlights one station in one of three ways: it moves an ordinary marker across, restyles an
     * existing highlighted one, or adds a new marker. The container is copied so it holds the new
     * MapMarker and its type.
     */
    private fun addFixedMarker(mapMarker: MapMarker) {
        if (map == null) return
        synchronized(defaultMarkers) {
            synchronized(fixedMarkers) {
                var existedMarker = defaultMarkers[mapMarker.stationCode]
                if (existedMarker != null) {
                    defaultMarkers.remove(mapMarker.stationCode)
                    changeMarker(existedMarker.marker, mapMarker, mapMarker.markerType)
                    fixedMarkers[mapMarker.stationCode] =
                        existedMarker.copy(mapMarker = mapMarker)
                } else {
                    var existedFixedMarkers = fixedMarkers[mapMarker.stationCode]
                    if (existedFixedMarkers != null) {
                        changeMarker(existedFixedMarkers.marker, mapMarker, mapMarker.markerType)
                        fixedMarkers[mapMarker.stationCode] =
                            existedFixedMarkers.copy(mapMarker = mapMarker)
                    } else {
                        val clusterItem = addMarker(mapMarker, mapMarker.markerType)
                        if (clusterItem != null) {
                            fixedMarkers[mapMarker.stationCode] =
                                MarkerContainer(mapMarker, clusterItem)
                        }
                    }
                }
            }
        }
    }

    /**
     * Every station type lies flat on the map, so it turns with it; POI markers stand upright.
     */
    private fun isFlat(markerType: MarkerType): Boolean {
        return when (markerType) {
            MarkerType.CurrentStation -> true
            MarkerType.MapStation -> true
            MarkerType.NextStation -> true
            MarkerType.PreviousStation -> true
            MarkerType.POI -> false
        }
    }

    /**
     * Rebuilds every icon in both pools after zoomLevel has changed, because getIcon picks the
     * large or small image from it.
     */
    private fun replaceFixedMarkersImageWithZoom() {
        Timber.d("replaceFixedMarkersImageWithZoom")
        defaultMarkers.forEach {
            it.value.marker.setIcon(
                getIcon(
                    it.value.mapMarker.stationType,
                    it.value.mapMarker.markerType,
                    it.value.mapMarker.bearing
                )
            )
        }
        fixedMarkers.forEach {
            it.value.marker.setIcon(
                getIcon(
                    it.value.mapMarker.stationType,
                    it.value.mapMarker.markerType,
                    it.value.mapMarker.bearing
                )
            )
        }
    }

    /**
     * Chooses the image by station type, marker type and whether zoom is at least 14. Bus next and
     * previous stations share one image, and subway map, next and previous stations share one. POI
     * ignores zoom. bearing does not affect the choice.
     */
    private fun getIcon(
        stationType: StationType,
        markerType: MarkerType,
        bearing: Int?
    ): BitmapDescriptor {
        return when (stationType) {
            StationType.Bus -> {
                when (markerType) {
                    MarkerType.CurrentStation -> {
                        if (zoomLevel >= ZOOM_LEVEL_LIMIT)
                            BitmapDescriptorFactory.fromResource(R.drawable.station_active)
                        else
                            BitmapDescriptorFactory.fromResource(R.drawable.stationactive_small)
                    }
                    MarkerType.MapStation -> {
                        if (zoomLevel >= ZOOM_LEVEL_LIMIT)
                            BitmapDescriptorFactory.fromResource(R.drawable.stationsarround)
                        else
                            BitmapDescriptorFactory.fromResource(R.drawable.stationsarround_small)
                    }
                    MarkerType.NextStation -> {
                        if (zoomLevel >= ZOOM_LEVEL_LIMIT)
                            BitmapDescriptorFactory.fromResource(R.drawable.stations_inactive)
                        else
                            BitmapDescriptorFactory.fromResource(R.drawable.stationsinactive_small)
                    }
                    MarkerType.PreviousStation -> {
                        if (zoomLevel >= ZOOM_LEVEL_LIMIT)
                            BitmapDescriptorFactory.fromResource(R.drawable.stations_inactive)
                        else
                            BitmapDescriptorFactory.fromResource(R.drawable.stationsinactive_small)
                    }
                    MarkerType.POI -> BitmapDescriptorFactory.fromResource(R.drawable.poimarker)
                }
            }
            StationType.Subway -> {
                when (markerType) {
                    MarkerType.CurrentStation -> {
                        if(zoomLevel >= ZOOM_LEVEL_LIMIT)
                            BitmapDescriptorFactory.fromResource(R.drawable.metrostations)
                        else
                            BitmapDescriptorFactory.fromResource(R.drawable.metrostations_small)
                    }
                    MarkerType.MapStation -> {
                        if(zoomLevel >= ZOOM_LEVEL_LIMIT)
                            BitmapDescriptorFactory.fromResource(R.drawable.metromarkerinactive)
                        else
                            BitmapDescriptorFactory.fromResource(R.drawable.metromarkerinactive_small)
                    }
                    MarkerType.NextStation -> {
                        if(zoomLevel >= ZOOM_LEVEL_LIMIT)
                            BitmapDescriptorFactory.fromResource(R.drawable.metromarkerinactive)
                        else
                            BitmapDescriptorFactory.fromResource(R.drawable.metromarkerinactive_small)
                    }
                    MarkerType.PreviousStation -> {
                        if(zoomLevel >= ZOOM_LEVEL_LIMIT)
                            BitmapDescriptorFactory.fromResource(R.drawable.metromarkerinactive)
                        else
                            BitmapDescriptorFactory.fromResource(R.drawable.metromarkerinactive_small)
                    }
                    MarkerType.POI -> BitmapDescriptorFactory.fromResource(R.drawable.poimarker)
                }
            }
        }
    }

    private fun getAnchor(markerType: MarkerType): Float {
        return when (markerType) {
            MarkerType.CurrentStation -> 0.5f
            MarkerType.MapStation -> 0.5f
            MarkerType.NextStation -> 0.5f
            MarkerType.PreviousStation -> 0.5f
            MarkerType.POI -> 0.5f
        }
    }

    /**
     * Scans ordinary markers, then highlighted ones, and returns the first MapMarker whose Marker
     * equals the given one, or null.
     */
    fun getItemWithMarker(marker: Marker): MapMarker? {
        defaultMarkers.forEach {
            if (it.value.marker == marker) {
                return it.value.mapMarker
            }
        }
        fixedMarkers.forEach {
            if (it.value.marker == marker) {
                return it.value.mapMarker
            }
        }
        return null
    }

    /**
     * The tag is the integer station code turned into text, so a tag of "42" matches code 42. A
     * marker without a tag becomes "null".
     */
    fun getItemWithMarkerTag(markerTag: String): MapMarker? {
        defaultMarkers.forEach {
            if ("${it.value.marker.tag}" == markerTag) {
                return it.value.mapMarker
            }
        }
        fixedMarkers.forEach {
            if ("${it.value.marker.tag}" == markerTag) {
                return it.value.mapMarker
            }
        }
        return null
    }

    /**
     * Below the limit the route is only remembered; the camera listener draws it once zoom reaches
     * 14. At the limit or above, old arrows are removed and one flat arrow is placed at the
     * midpoint of a segment. Its rotation comes from the second value of the pair returned by
     * MapHelper.
     */
    fun drawArrows(vertexes: List<LatLng>) {
        if (zoomLevel < ZOOM_LEVEL_LIMIT) {
            drawnArrowVertexes = vertexes
            return
        }
        directionMarkers.forEach {
            it.remove()
        }
        directionMarkers.clear()
        for (i in vertexes.indices) {
            if (i > 1) {
                val sourcePosition = vertexes[i - 1]
                val destPosition = vertexes[i]

                // Segments where either part of the result is null get no arrow.
                val centerPos = MapHelper.getCenterOf2LatLng(sourcePosition, destPosition)

                if (centerPos.first != null && centerPos.second != null) {
                    val googleMapMarkerOption = MarkerOptions()
                        .position(centerPos.first!!)
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow))
                        .zIndex(1f)
                        .rotation(centerPos.second!!.toFloat())
                    // map!! requires attach to have run before arrows are drawn at this zoom.
                    directionMarkers.add(map!!.addMarker(googleMapMarkerOption))
                }
            }
        }
        // The route is stored after drawing so a later zoom out and back in redraws the same
        // arrows.
        drawnArrowVertexes = vertexes
    }

    /**
     * Removes the arrows and forgets the route, so the camera listener will not bring them back.
     */
    fun removeArrows() {
        synchronized(directionMarkers) {
            directionMarkers.forEach {
                it.remove()
            }
            directionMarkers.clear()
        }
        drawnArrowVertexes = null
    }

    fun showLastMarkerInfo() {
    }

}
