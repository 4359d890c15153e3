/*
 * Feeds a RecyclerView that uses SuperSLIM with a sectioned list of stations. Each station is a
 * header row followed by rows for the routes that pass it, with separator rows between stations
 * and after the last one. submitStations flattens the input into items and records each station's
 * header position in stationIndex. onBindViewHolder then tags every row with its section's header
 * position so the layout manager can group them. setLocation stores a position that station
 * headers use to show a distance, and taps on a header's distance views or on a route row become
 * MapEvent values pushed through the clicks subject.
 */
package app.eta

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.extension.dp
import app.extension.meterToText
import app.extension.setGone
import app.extension.setVisible
import app.extension.toPersianDigits
import app.map.model.GeoUtilsKt
import app.map.model.RouteType
import app.routes.ui.MapEvent
import app.ui.AppUtils
import com.zenravik.tehranbus.common.data.network.response.RouteStationData
import com.zenravik.tehranbus.common.model.RouteForStationModel
import com.zenravik.tehranbus.common.model.StationModel
import com.zenravik.tehranbus.common.model.StationModelWithRoutes
import com.zenravik.tehranbus.common.model.MapperKt
import com.jakewharton.rxbinding2.view.clicks
import com.neda.buseta.R
import com.tonicartos.superslim.LayoutManager
import com.tonicartos.superslim.LinearSLM
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.neshan.common.model.LatLng

class StationListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These view type codes are returned by getItemViewType and matched in onCreateViewHolder;
     * separator rows map to emptyType.
     */
    private val stationType = 0
    private val routeType = 1
    private val emptyType = 2
    private val smallSpacing = 20.dp
    private val largeSpacing = 64.dp
    /**
     * Flattened rows in display order, rebuilt from scratch by each submitStations call.
     */
    private val items = ArrayList<ListItem>()
    /**
     * Read once on first use and cached for the adapter's lifetime, so a later change to the
     * accessibility setting is not picked up. It reads context, which is only assigned in
     * onCreateViewHolder, so it must not be read before the first holder is created.
     */
    private val featureEnabled = lazy { AppUtils.isAccessibilityEnabled(context) }
    private lateinit var context: Context
    /**
     * Maps a station code to the position of that station's header row in items; written by
     * submitStations and read in onBindViewHolder for both header and route rows.
     */
    private val stationIndex = HashMap<Int, Int>()
    /**
     * A PublishSubject only delivers a click to observers subscribed at that moment; earlier
     * clicks are not replayed to later subscribers.
     */
    private val clickSubject = PublishSubject.create<MapEvent>()
    val clicks: PublishSubject<MapEvent>
        get() = clickSubject

    private var location: Location? = null

    /**
     * Example: station A with two routes and station B with one route give [A header 0, A route 1,
     * A route 2, separator 3, B header 4, B route 5, separator 6], with stationIndex A to 0 and B
     * to 4.
     */
    fun submitStations(items: List<StationModelWithRoutes>) {
        this.items.clear()
        items.forEachIndexed { index, item ->
            if (index != 0) this.items.add(ListItem.SeparatorItem)
            this.items.add(ListItem.StationItem(item.station, index == 0))
            // Recorded right after the header is appended, so size - 1 is the header's own
            // position.
            stationIndex[item.station.stationCode] = this.items.size - 1
            val size = item.routes.size
            item.routes.forEachIndexed { rIndex, r ->
                this.items.add(ListItem.RouteItem(item.station, r, rIndex == 0, rIndex == size - 1))
            }
        }
        // The trailing separator is added even for an empty input, which leaves items holding that
        // single row.
        this.items.add(ListItem.SeparatorItem)
        notifyDataSetChanged()
    }


    /**
     * notifyDataSetChanged rebinds every visible row, so station headers recompute and show their
     * distance text.
     */
    fun setLocation(location: Location) {
        this.location = location
        notifyDataSetChanged()
    }

    private fun readFeatureFlag() = featureEnabled.value


    override fun getItemCount() = items.size
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item is ListItem.StationItem) {
            stationType
        } else if (item is ListItem.RouteItem)
            routeType
        else {
            emptyType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast only succeeds when the RecyclerView uses SuperSLIM's LayoutManager; any other
        // layout params throw ClassCastException here.
        val lp = holder.itemView.layoutParams as LayoutManager.LayoutParams
        lp.setSlm(LinearSLM.ID)
        // Separator rows keep this default, so they point at the last position, which is the
        // trailing separator in any list built by submitStations.
        var index = items.size - 1
        if (holder is StationHolder) {
            val item = items[position] as ListItem.StationItem
            holder.bindStation(position, item.stationModel, item.isFirstItem)
            // Every station and route row built by submitStations has its code in stationIndex, so
            // this lookup finds a value for those rows.
            index = stationIndex[item.stationModel.stationCode]!!
        } else if (holder is RouteHolder) {
            val item = items[position] as ListItem.RouteItem
            holder.bindRoute(
                position,
                item.stationModel,
                item.routeForStationModel,
                item.isLastItem,
                item.isLastItem
            )
            index = stationIndex[item.stationModel.stationCode]!!

        }
        // firstPosition names the header that starts this row's section; in the submitStations
        // example, B's route at position 5 gets 4.
        lp.firstPosition = index
        holder.itemView.layoutParams = lp
    }

    inner class StationHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        @SuppressLint("CheckResult")
        fun bindStation(position: Int, station: StationModel, isFirst: Boolean) {
            itemView.findViewById<TextView>(R.id.stationName)!!.text =
                "(${station.stationCode.toString().toPersianDigits()}) ایستگاه ${station.stationName}"
            itemView.findViewById<TextView>(R.id.stationName)!!.contentDescription =
                " ایستگاه ${station.stationName} کد ${station.stationCode.toString()
                    .toPersianDigits()}"

            // Without a location, the distance icon and text are hidden rather than left showing a
            // stale value from a recycled view.
            if (location == null) {
                itemView.findViewById<ImageView>(R.id.distanceImageView)!!.setGone()
                itemView.findViewById<TextView>(R.id.stationDistance)!!.setGone()
            } else {
                itemView.findViewById<ImageView>(R.id.distanceImageView)!!.setVisible()
                itemView.findViewById<TextView>(R.id.stationDistance)!!.setVisible()
                // Great-circle distance from the stored location to the station, truncated to an
                // Int, formatted by meterToText and then given Persian digits.
                itemView.findViewById<TextView>(R.id.stationDistance)!!.text =
                    meterToText(GeoUtilsKt.greatCircleDistance(
                        location!!.latitude,
                        location!!.longitude,
                        station.latitude,
                        station.longitude
                    ).toInt()).toPersianDigits()
            }
            // Tapping either distance view emits the same navigation event; a new subscription is
            // made on every bind.
            Observable.merge(
                itemView.findViewById<ImageView>(R.id.distanceImageView)!!.clicks(),
                itemView.findViewById<TextView>(R.id.stationDistance)!!.clicks()
            ).subscribe {
                onStationClicked(station)
            }

        }

        /**
         * The station is converted with toRouteStationData and wrapped in CardNavigationClicked
         * for subscribers of clicks.
         */
        private fun onStationClicked(station: StationModel) {
            clickSubject.onNext(
                MapEvent.CardNavigationClicked(MapperKt.toRouteStationData(station))
            )
        }
    }

    inner class RouteHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bindRoute(
            position: Int,
            station: StationModel,
            route: RouteForStationModel,
            isFirst: Boolean,
            isLast: Boolean
        ) {

            itemView.run {
                val routeOrigin = findViewById<TextView>(R.id.routeOrigin)!!
                val routeDestination = findViewById<TextView>(R.id.routeDestination)!!
                val rouetId = findViewById<TextView>(R.id.rouetId)!!
                val divider = findViewById<View>(R.id.divider)!!
                val routeIcon = findViewById<ImageView>(R.id.routeIcon)!!
                val strip_driver_container = findViewById<View>(R.id.strip_driver_container)!!
                val accessibilityButton = findViewById<View>(R.id.accessibilityButton)!!
                routeOrigin.text = "از ${route.originationName}".toPersianDigits()
                routeDestination.text = "به ${route.destinationName}".toPersianDigits()
                rouetId.text = route.routeCode.toString().toPersianDigits()
                rouetId.contentDescription =
                    " خط ${route.routeCode.toString().toPersianDigits()}"
                // Selected state is what lets a TextView set to marquee ellipsizing scroll long
                // origin and destination names.
                routeDestination.isSelected = true
                routeOrigin.isSelected = true
                // The divider is hidden only under the last route of a station.
                if (isLast) divider.setGone() else divider.setVisible()
                // Bus routes take their icon, spoken label and card background from the RouteType
                // derived from the route code. The background is the rectangular drawable unless
                // this is the station's last route, which gets the semi-rectangular variant.
                if (route.isBus) {

                    when (RouteType.companion.fromRouteCode(route.routeCode.toString())) {
                        RouteType.RouteTypeOther.INSTANCE -> {
                            routeIcon.setImageResource(R.drawable.busoncards)
                            routeIcon.contentDescription =
                                "خط اتوبوس روزانه"
                            strip_driver_container.setBackgroundResource(if (!isLast) R.drawable.bus_eta_card_rectangle_background else R.drawable.bus_eta_card_semi_rectangle_background)
                        }

                        RouteType.RouteTypeNine.INSTANCE -> {
                            routeIcon.setImageResource(R.drawable.nightbus)
                            routeIcon.contentDescription =
                                "خط اتوبوس شبانه"
                            strip_driver_container.setBackgroundResource(if (isLast) R.drawable.bus_night_eta_card_semi_rectangle_background else R.drawable.bus_night_eta_card_rectangle_background)
                        }

                        RouteType.RouteTypeOne.INSTANCE -> {
                            routeIcon.setImageResource(R.drawable.brtoncards)
                            routeIcon.contentDescription =
                                "خط اتوبوس بی آرتی"
                            strip_driver_container.setBackgroundResource(if (isLast) R.drawable.bus_brt_eta_card_semi_rectangle_background else R.drawable.bus_brt_eta_card_rectangle_background)
                        }

                        RouteType.RouteTypeSubway.INSTANCE -> {
                            routeIcon.setImageResource(R.drawable.metrooncards)
                            strip_driver_container.setBackgroundResource(
                                if (!isLast) R.drawable.subway_eta_card_rectangle_background else R.drawable.subway_eta_card_semi_rectangle_background
                            )
                            routeIcon.contentDescription =
                                "خط مترو"
                        }
                        RouteType.RouteTypeDefault.INSTANCE -> {
                            routeIcon.setImageResource(R.drawable.busoncards)
                            routeIcon.contentDescription =
                                "خط اتوبوس روزانه"
                            strip_driver_container.setBackgroundResource(
                                if (!isLast) R.drawable.bus_eta_card_rectangle_background else R.drawable.bus_eta_card_semi_rectangle_background
                            )
                        }
                        else -> {
                        }
                    }
                } else {
                    // Non-bus routes use the subway icon and subway backgrounds, with the same
                    // last-row rule for the background.
                    routeIcon.setImageResource(R.drawable.metrooncards)
                    strip_driver_container.setBackgroundResource(if (!isLast) R.drawable.subway_eta_card_rectangle_background else R.drawable.subway_eta_card_semi_rectangle_background)
                }
                // When the flag is on, one button carries a combined description of station, code,
                // route, origin and destination, so the whole card can be read out at once.
                if (readFeatureFlag()) {
                    accessibilityButton.contentDescription =
                        "ایستگاه ${station.stationName} کد ${station.stationCode.toString()
                            .toPersianDigits()}" +
                                " خط ${route.routeCode.toString().toPersianDigits()}" +
                                " از ${route.originationName} به ${route.destinationName}"
                    accessibilityButton.setVisible()
                } else {
                    accessibilityButton.setGone()
                }

            }
            // A tap anywhere on the row emits CardSelected; like the station header, it subscribes
            // again on every bind.
            itemView.clicks().subscribe {
                onRouteClicked(station, route)
            }
        }

        private fun onRouteClicked(
            station: StationModel,
            route: RouteForStationModel,
        ) {
            // Codes and IDs are converted to strings because RouteStation is built from string
            // fields for them.
            val stationCode = station.stationCode.toString()
            val stationName = station.stationName
            val stationType = station.stationType
            val routeCode = route.routeCode.toString()
            val routeID = route.routeID.toString()
            val originationName = route.originationName
            val destinationName = route.destinationName
            val favorite = route.isFavorite
            val direction = route.direction
            // isReverse is always 0, and the coordinates come from the station rather than the
            // route.
            val isReverse = 0
            val loc = LatLng(station.latitude, station.longitude)
            // Arguments are positional, so their order must match RouteStation's constructor
            // exactly.
            val routeStation = RouteStationData.RouteStation(
                stationCode,
                stationName,
                stationType,
                routeCode,
                routeID,
                destinationName,
                originationName,
                favorite,
                direction,
                isReverse,
                loc
            )
            // Subscribers of clicks receive the assembled RouteStation inside CardSelected.
            clickSubject.onNext(MapEvent.CardSelected(routeStation))
        }
    }

    /**
     * Holds the separator layout and binds nothing.
     */
    inner class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * Keeps the parent's context, which featureEnabled reads lazily when the first route row
         * is bound.
         */
        context = parent.context
        return if (viewType == stationType) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_station, parent, false)
            StationHolder(view)
        } else if (viewType == routeType) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_route, parent, false)
            RouteHolder(view)
        } else if (viewType == emptyType) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_empty, parent, false)
            EmptyHolder(view)
        } else {
            // Any unknown view type falls back to the empty layout instead of throwing.
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_empty, parent, false)
            EmptyHolder(view)
        }
    }

    /**
     * Row model for items; getItemViewType maps each subclass to one view type.
     */
    sealed class ListItem {
        // Represents the header of the station
        data class StationItem(
            val stationModel: StationModel,
            val isFirstItem: Boolean
        ) : ListItem()

        // A route passing through the station
        data class RouteItem(
            val stationModel: StationModel,
            val routeForStationModel: RouteForStationModel,
            val isFirstItem: Boolean,
            val isLastItem: Boolean
        ) : ListItem()

        /**
         * Carries no data; it is shown through EmptyHolder between stations and after the last
         * one.
         */
        object SeparatorItem : ListItem()
    }
}
