/*
 * Fills a RecyclerView with a route's stations plus one trailing empty row, all placed in a single
 * SuperSLIM linear section. setStations replaces the rows and stores the route. setLocation stores
 * the user's position so that each bound station also shows its distance from there. Row clicks
 * emit CardSelected, and clicks on the distance icon or distance text emit CardNavigationClicked,
 * both through clickSubject. The click handlers dereference route, so setStations must have been
 * given a non-null route before any row is clicked.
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
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.extension.meterToText
import app.extension.setGone
import app.extension.setVisible
import app.extension.toPersianDigits
import app.map.model.GeoUtilsKt
import app.routes.ui.MapEvent
import com.zenravik.tehranbus.common.model.RouteStationModel
import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.model.MapperKt
import com.jakewharton.rxbinding2.view.clicks
import com.neda.buseta.R
import com.tonicartos.superslim.LayoutManager
import com.tonicartos.superslim.LinearSLM
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.neshan.common.model.LatLng

/**
 * Adapter for the list of stations on a route.
 */
class StationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * StationItem carries first and last flags that bind uses to choose the background, and
     * EndItem is the placeholder row that follows the stations.
     */
    sealed class StationListItem {
        data class StationItem(
            val routeStation: RouteStationModel,
            val isFirstItem: Boolean,
            val isLastItem: Boolean
        ) : StationListItem()

        object EndItem : StationListItem()
    }

    private var route: Route? = null
    private var location: Location? = null
    private var context: Context? = null
    /**
     * getItemViewType returns 0 for StationItem rows and 2 for every other row, and
     * onCreateViewHolder switches on these same values.
     */
    private val stationViewType = 0
    private val emptyViewType = 2
    private val items = ArrayList<StationListItem>()
    /**
     * PublishSubject delivers only the events emitted after a subscriber attaches, and earlier
     * clicks are not replayed.
     */
    val clickSubject = PublishSubject.create<MapEvent>()

    fun setStations(route: Route?, items: List<RouteStationModel>) {
        this.items.clear()
        this.route = route

        // With three stations, index 0 is marked first and index 2 is marked last. With one
        // station, that row is marked both first and last.
        items.forEachIndexed { index, item ->
            this.items.add(
                StationListItem.StationItem(item,
                    index == 0,
                    index == items.size - 1)
            )
        }

        // EndItem is appended even when the station list is empty, so getItemCount is always the
        // station count plus one.
        this.items.add(StationListItem.EndItem)
        notifyDataSetChanged()
    }

    fun setLocation(location: Location) {
        this.location = location
        // Rebinding every row makes each visible station recompute its distance from the new
        // location.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        if (items[position] is StationListItem.StationItem) stationViewType else emptyViewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The RecyclerView must use the SuperSLIM LayoutManager, because any other layout params
        // make this cast throw.
        val lp =
            holder.itemView.layoutParams as LayoutManager.LayoutParams

            lp.setSlm(LinearSLM.ID)
            // EmptyViewHolder rows receive only the section settings and have no content to bind.
            if (holder is StationViewHolder) {
                val stationItem = items[position] as StationListItem.StationItem
                holder.bind(
                    position,
                    stationItem.routeStation,
                    stationItem.isFirstItem,
                    stationItem.isLastItem
                )
            }

        // Every row gets first position 0, so the whole list forms one section that starts at the
        // top.
        lp.setFirstPosition(0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return when (viewType) {
            stationViewType ->
                StationViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_station_for_route, parent, false)
                )
            // Any view type other than 0 also falls back to the empty row.
            emptyViewType ->
                EmptyViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_empty, parent, false)
                )
            else ->
                EmptyViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_empty, parent, false)
                )
        }
    }

    inner class StationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
        @SuppressLint("CheckResult")
        fun bind(
            position: Int,
            routeStationModel: RouteStationModel,
            isFirstItem: Boolean,
            isLastItem: Boolean
        ) {
            // The visible label puts the station code in parentheses, with its digits converted to
            // Persian, before the station name.
            itemView.findViewById<AppCompatTextView>(R.id.info)!!.text = "(${routeStationModel.stationCode.toString().toPersianDigits()}) ایستگاه ${routeStationModel.stationName}"
            // The accessibility description reads the station name first and then the code.
            itemView.findViewById<AppCompatTextView>(R.id.info)!!.contentDescription = " ایستگاه ${routeStationModel.stationName} کد ${routeStationModel.stationCode.toString().toPersianDigits()}"
            // isFirstItem is tested before isLastItem, so a single-station route gets the top
            // background and a visible divider.
            when {
                isFirstItem -> {
                    itemView.findViewById<View>(R.id.contentView)!!.setBackgroundResource(R.drawable.station_top_background)
                    itemView.findViewById<View>(R.id.divider)!!.setVisible()
                }
                isLastItem -> {
                    itemView.findViewById<View>(R.id.contentView)!!.setBackgroundResource(R.drawable.station_bottom_background)
                    itemView.findViewById<View>(R.id.divider)!!.setGone()
                }
                else -> {
                    itemView.findViewById<View>(R.id.contentView)!!.setBackgroundResource(R.drawable.station_background)
                    itemView.findViewById<View>(R.id.divider)!!.setVisible()
                }
            }

            // Without a stored location, the distance icon and distance text are hidden.
            if (this@StationAdapter.location != null) {
                itemView.findViewById<ImageView>(R.id.distanceImageView)!!.setVisible()
                itemView.findViewById<AppCompatTextView>(R.id.stationDistance)!!.setVisible()
                // The distance from GeoUtilsKt.distanceBetween is formatted by meterToText, and
                // its digits are then converted to Persian.
                itemView.findViewById<TextView>(R.id.stationDistance)!!.text = meterToText(
                    GeoUtilsKt.distanceBetween(
                        LatLng(location!!.latitude, location!!.longitude),
                        LatLng(routeStationModel.latitude, routeStationModel.longitude)
                    )
                ).toPersianDigits()
            } else {
                itemView.findViewById<ImageView>(R.id.distanceImageView)!!.setGone()
                itemView.findViewById<AppCompatTextView>(R.id.stationDistance)!!.setGone()
            }

            // A click on either the distance icon or the distance text emits
            // CardNavigationClicked. The event carries the station mapped together with the
            // current route.
            Observable.merge(
                itemView.findViewById<ImageView>(R.id.distanceImageView)!!
                    .clicks(),

                itemView.findViewById<AppCompatTextView>(R.id.stationDistance)!!
                    .clicks()
            )
                .subscribe {
                    clickSubject.onNext(
                        MapEvent.CardNavigationClicked(MapperKt.toRouteStationData(routeStationModel, route!!))
                    )
                }

            // A click on the whole row emits CardSelected with the same mapped station data as the
            // navigation event.
            itemView
                .clicks()
                .subscribe {
                    clickSubject.onNext(
                        MapEvent.CardSelected(MapperKt.toRouteStationData(routeStationModel, route!!))
                    )
                }
        }
    }

    /**
     * Holds the inflated empty layout, and nothing is bound to it.
     */
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
