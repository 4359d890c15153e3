/*
 * Builds custom Google Maps info windows for route stations, showing the station code, the name, a
 * background chosen by route type and, optionally, the user's distance to the station. Callers
 * push data in through setData and setLocation, and the map pulls a view through getInfoWindow.
 * getInfoWindow remembers the marker so that later pushes can redraw the window. The map renders
 * the window as a one-off snapshot, so both setters call showInfoWindow on that marker to refresh
 * it. Without station data, no custom window is produced.
 */
package com.zenravik.tehranbus.common.adapter

import android.content.Context
import android.location.Location
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.zenravik.locationengine.base.LocationHelper
import com.zenravik.tehranbus.common.data.network.response.RouteStationData
import com.zenravik.tehranbus.common.utils.extention.fetchColor
import com.zenravik.tehranbus.common.utils.extention.gone
import com.zenravik.tehranbus.common.utils.extention.toPersian
import com.zenravik.tehranbus.common.utils.extention.visible
import com.zenravik.tehranbus.common.utils.maphelper.RouteType
import com.neda.buseta.R

class InfoWindowAdapter(val context: Context) : GoogleMap.InfoWindowAdapter {

    /**
     * Set in getInfoWindow and null until the map first asks for a window, so setter calls before
     * that redraw nothing.
     */
    private var marker: Marker? = null

    private var routeStation: RouteStationData? = null
    /**
     * Optional; while null, the distance row is hidden.
     */
    private var currentLocation: Location? = null

    //Colors
    private val busNormalColor by lazy { fetchColor(context.resources, R.color.normalLines) }
    private val busReturnColor by lazy { fetchColor(context.resources, R.color.normalLinesReturn) }
    private val busBrtColor by lazy { fetchColor(context.resources, R.color.eta_card_bus_brt_color) }
    private val busNightColor by lazy { fetchColor(context.resources, R.color.nightLines) }
    private val subwayColor by lazy { fetchColor(context.resources, R.color.eta_card_subway_color) }

    /**
     * Returning null here means that when getInfoWindow also returns null, the map shows its
     * default window.
     */
    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    override fun getInfoWindow(marker: Marker?): View? {
        this.marker = marker
        // A fresh view is inflated on every call, because the map only draws a static image of it.
        val view = View.inflate(context, R.layout.info_window, null)

        routeStation?.let {
            if (it is RouteStationData.BusRouteStationData) {
                view.findViewById<AppCompatTextView>(R.id.stationCodeTextView).text = "کد ایستگاه ${it.busStopCode.toPersian()}"
                view.findViewById<AppCompatTextView>(R.id.stationNameTextView).text = it.stationNamee
                // The background follows the route type derived from the route code string;
                // DefaultRoute reuses the plain bus background.
                when (RouteType.getType(it.routeCodeString)) {
                    RouteType.BusRoute -> view.findViewById<ConstraintLayout>(R.id.rootLayout).setBackgroundResource(R.drawable.info_window_background_bus)
                    RouteType.BusReturnRoute -> view.findViewById<ConstraintLayout>(R.id.rootLayout).setBackgroundResource(R.drawable.info_window_background_bus_return)
                    RouteType.BusNightRoute -> view.findViewById<ConstraintLayout>(R.id.rootLayout).setBackgroundResource(R.drawable.info_window_background_night_bus)
                    RouteType.BusBrtRoute -> view.findViewById<ConstraintLayout>(R.id.rootLayout).setBackgroundResource(R.drawable.info_window_background_brt)
                    RouteType.SubwayRoute -> view.findViewById<ConstraintLayout>(R.id.rootLayout).setBackgroundResource(R.drawable.info_window_background_subway)
                    RouteType.DefaultRoute -> view.findViewById<ConstraintLayout>(R.id.rootLayout).setBackgroundResource(R.drawable.info_window_background_bus)
                }
            } else if (it is RouteStationData.SubwayRouteStationData) {
                view.findViewById<AppCompatTextView>(R.id.stationCodeTextView).text = "کد ایستگاه ${it.stationID.toString().toPersian()}"
                view.findViewById<AppCompatTextView>(R.id.stationNameTextView).text = it.stationName
                view.findViewById<ConstraintLayout>(R.id.rootLayout).setBackgroundResource(R.drawable.info_window_background_subway)

            }

            // With no known location, the distance row is hidden; otherwise it shows the distance
            // from the current position to the station's latLng.
            currentLocation.let {
                if (currentLocation == null) {
                    view.findViewById<AppCompatTextView>(R.id.distanceTextView).gone()
                } else {
                    view.findViewById<AppCompatTextView>(R.id.distanceTextView).visible()
                    view.findViewById<AppCompatTextView>(R.id.distanceTextView).text = "فاصله شما ${LocationHelper.calculateDistance(LatLng(currentLocation!!.latitude, currentLocation!!.longitude), routeStation!!.latLng).toString().toPersian()} متر"
                }
            }
        } ?: return null
        return view
    }

    fun setData(routeStation: RouteStationData) {
        this.routeStation = routeStation
        // Re-shows the window on the remembered marker so it rebuilds with the new station; this
        // opens the window even if it was closed.
        marker?.showInfoWindow()
    }

    fun setLocation(location: Location) {
        currentLocation = location
        // Only refreshes a window that is already open, so location updates never pop a window
        // open.
        if (marker?.isInfoWindowShown == true) marker?.showInfoWindow()
    }
}
