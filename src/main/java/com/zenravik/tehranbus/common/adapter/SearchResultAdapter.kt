/*
 * Shows search results or the saved favorites as a sectioned RecyclerView list and reports taps on
 * rows as SearchAction events. setItems flattens a SearchResult into adapterItems (a header row,
 * then one row per entry holding its index in the source list) and records each section's header
 * position in firstItemPosition. setFavorites switches to a second mode, a single header followed
 * by one row per favorite. onBindViewHolder feeds those positions to SuperSLiM's section layout
 * params. In both modes getItemCount adds one trailing empty row. Each view holder pushes taps
 * into the shared subject, which callers read through observe.
 */
package com.zenravik.tehranbus.common.adapter

import android.annotation.SuppressLint
import android.support.annotation.DrawableRes
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenravik.tehranbus.common.model.SearchResult
import com.zenravik.tehranbus.common.model.entity.Favorite
import com.zenravik.tehranbus.common.model.entity.Poi
import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.model.entity.Station
import com.zenravik.tehranbus.common.utils.extention.gone
import com.zenravik.tehranbus.common.utils.extention.toPersian
import com.zenravik.tehranbus.common.utils.extention.visible
import com.zenravik.tehranbus.search.SearchAction
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.neda.buseta.R
import com.tonicartos.superslim.LayoutManager
import com.tonicartos.superslim.LinearSLM
import io.reactivex.subjects.PublishSubject

class SearchResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Flat row model for search mode, in display order; it is empty in favorites mode.
     */
    private val adapterItems = ArrayList<AdapterItem>()
    /**
     * Maps a row type to the adapter position of its section header. Entries are overwritten for
     * the sections present in each setItems call and are never removed.
     */
    private val firstItemPosition = HashMap<Int, Int>()

    /**
     * One subject shared by every view holder, so all row taps reach whoever holds the stream from
     * observe.
     */
    private val subject = PublishSubject.create<SearchAction>()!!

    /**
     * Which of data and favorites is non-null picks the mode; see isFavorite.
     */
    private var data: SearchResult? = null
    private var favorites: List<Favorite>? = null

    private var TYPE_HEADER = 0
    private val TYPE_BUS_STATION = 1
    private val TYPE_SUBWAY_STATION = 2
    private val TYPE_BUS_ROUTE = 3
    private val TYPE_SUBWAY_ROUTE = 4
    private val TYPE_FAVORITE = 5
    private val TYPE_POI = 6
    private val TYPE_EMPTY = 7

    /**
     * indexInType is the row's index within the SearchResult list for its type, and -1 for
     * headers. isLastItem marks the final row of a section so its bottom divider can be hidden.
     */
    data class AdapterItem(val type: Int,
                           val indexInType: Int,
                           val title: String = "",
                           val imageResId: Int = -1,
                           val isLastItem: Boolean = false)

    /**
     * Bus and subway stations share one layout, as do bus and subway routes, and POI and favorite
     * rows share a third. Any unrecognised type, including the -1 from getItemViewType, falls
     * through to the empty row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_search_header, parent, false).let {
                    HeaderViewHolder(it)
                }
            }
            TYPE_BUS_STATION -> {
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_station, parent, false).let {
                    StationViewHolder(it)  //station viewHolder => 1code & 1name
                }
            }
            TYPE_SUBWAY_STATION -> {
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_station, parent, false).let {
                    StationViewHolder(it)
                }
            }
            TYPE_BUS_ROUTE -> {
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_route, parent, false).let {
                    RouteViewHolder(it)
                }
            }
            TYPE_SUBWAY_ROUTE -> {
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_route, parent, false).let {
                    RouteViewHolder(it)
                }
            }
            TYPE_POI -> {
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_route_station, parent, false).let {
                    PoiViewHolder(it)
                }
            }
            TYPE_FAVORITE -> {
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_route_station, parent, false).let {
                    FavoriteViewHolder(it)
                }
            }
            TYPE_EMPTY -> {
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_search_empty, parent, false).let {
                    EmptyViewHolder(it)
                }
            }
            else -> {
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_search_empty, parent, false).let {
                    EmptyViewHolder(it)
                }
            }
        }
    }

    /**
     * The final position always belongs to the empty row that getItemCount appends.
     */
    private fun isLastItem(position: Int): Boolean {
        return position == itemCount - 1
    }

    /**
     * The empty-row check must come first, because that position has no matching entry in
     * adapterItems or favorites. In favorites mode position 0 is the header and every other
     * position is a favorite.
     */
    override fun getItemViewType(position: Int): Int {
        if (isLastItem(position))
            return TYPE_EMPTY
        if (isFavorite()) {
            return if (position == 0)
                TYPE_HEADER
            else
                TYPE_FAVORITE
        } else if (data == null) {
            // With both data and favorites null, itemCount is 1, so the only position is caught
            // above as the empty row.
            return -1
        } else {
            return adapterItems[position].type
        }
    }

    /**
     * The cast requires the RecyclerView to use SuperSLiM's LayoutManager. Every row gets the
     * linear section layout plus the position of its section's first row, which is its header.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val layoutParams = holder.itemView.layoutParams as LayoutManager.LayoutParams
        layoutParams.setSlm(LinearSLM.ID)
        if (isFavorite()) {
            if (position == 0) {
                val headerViewHolder = (holder as HeaderViewHolder)
                headerViewHolder.bindView(R.drawable.favsearch, "ایستگاه‌های من")
            } else if (isLastItem(position)) {
                val emptyViewHolder = (holder as EmptyViewHolder)
            } else {
                val favoriteViewHolder = (holder as FavoriteViewHolder)
                // Favorites are shifted by one because the header takes position 0. For example,
                // with 3 favorites, positions 1 to 3 map to indices 0 to 2, index 2 hides its
                // divider, and position 4 is the empty row.
                val favorite = this.favorites!![position - 1]
                favoriteViewHolder.bindView(favorite, this.favorites!!.size - 1 == (position - 1))
            }
            // Favorites mode forms a single section whose header is at 0, and the empty row is
            // placed in that section too.
            layoutParams.setFirstPosition(0)
        } else if (isLastItem(position)) {
            (holder as EmptyViewHolder)
            layoutParams.setFirstPosition(0)
        } else {
            val item = adapterItems[position]
            when (item.type) {
                TYPE_HEADER -> {
                    (holder as HeaderViewHolder).bindView(item.imageResId, item.title)
                }
                TYPE_BUS_STATION -> {
                    (holder as StationViewHolder).bindView(data!!.busStations[item.indexInType], item.isLastItem)
                }
                TYPE_SUBWAY_STATION -> {
                    (holder as StationViewHolder).bindView(data!!.subwayStations[item.indexInType], item.isLastItem)
                }
                TYPE_BUS_ROUTE -> {
                    (holder as RouteViewHolder).bindView(data!!.busRoutes[item.indexInType], item.isLastItem)
                }
                TYPE_SUBWAY_ROUTE -> {
                    (holder as RouteViewHolder).bindView(data!!.subwayRoutes[item.indexInType], item.isLastItem)
                }
                TYPE_POI -> {
                    (holder as PoiViewHolder).bindView(data!!.poiData[item.indexInType], item.isLastItem)
                }
            }
            // A header finds its own position by matching its title to the section type that
            // setItems registered under that title. The titles here must stay identical to those
            // in setItems, or the lookup falls to 0 or the !! throws.
            if (item.type == TYPE_HEADER) {
                layoutParams.setFirstPosition(when (item.title) {
                    "ایستگاه‌های مترو" -> firstItemPosition[TYPE_SUBWAY_STATION]!!
                    "ایستگاه‌های اتوبوس" -> firstItemPosition[TYPE_BUS_STATION]!!
                    "خطوط مترو" -> firstItemPosition[TYPE_SUBWAY_ROUTE]!!
                    "خطوط اتوبوس" -> firstItemPosition[TYPE_BUS_ROUTE]!!
                    "مکان‌های پرکاربرد" -> firstItemPosition[TYPE_POI]!!
                    else -> 0
                })
            } else {
                // For example, with 2 subway routes and 1 subway station, setItems yields header
                // 0, routes 1 and 2, header 3, and station 4. The station row therefore gets first
                // position 3, and the routes get 0.
                layoutParams.setFirstPosition(firstItemPosition[item.type]!!)
            }
        }
        // Assigns the modified params back so the layout manager sees the section settings.
        holder.itemView.layoutParams = layoutParams
    }

    /**
     * Favorites mode means data is null and favorites is set. removeAllItems clears both, which
     * leaves search mode with no entries.
     */
    fun isFavorite() = data == null && favorites != null

    /**
     * The + 1 applies to both branches of the if expression.
     */
    override fun getItemCount(): Int {
        return if (isFavorite()) {
            favorites!!.size + 1
        } else {
            adapterItems.size
        } + 1 //for last item which is empty view
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The title also serves as the icon's content description for accessibility.
         */
        fun bindView(@DrawableRes imageResId: Int, title: String) {
            itemView.findViewById<AppCompatImageView>(R.id.image_view).setImageResource(imageResId)
            itemView.findViewById<AppCompatImageView>(R.id.image_view).contentDescription = title as CharSequence?
            itemView.findViewById<AppCompatTextView>(R.id.headerTitle).text = title
        }
    }

    inner class StationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("CheckResult")
        fun bindView(station: Station, isLastItem: Boolean) {
            if (station is Station.SubwayStation) {
                itemView.findViewById<AppCompatTextView>(R.id.stationNameTextView).text = "ایستگاه ${station.stationName?.toPersian() ?: ""}"
                itemView.findViewById<AppCompatTextView>(R.id.stationTitle).gone()
                itemView.findViewById<AppCompatTextView>(R.id.stationCode).gone()
            } else if (station is Station.BusStation) {
                itemView.findViewById<AppCompatTextView>(R.id.stationNameTextView).text = station.stationName?.toPersian()
                itemView.findViewById<AppCompatTextView>(R.id.stationCode).text = station.stationCode.toString().toPersian()
                itemView.findViewById<AppCompatTextView>(R.id.stationTitle).visible()
                itemView.findViewById<AppCompatTextView>(R.id.stationCode).visible()
            }
            if (isLastItem)
                itemView.findViewById<View>(R.id.stationBottomLine).gone()
            else
                itemView.findViewById<View>(R.id.stationBottomLine).visible()

            // A new click subscription is made on every bind. Each tap sends the station bound at
            // that time through the shared subject.
            RxView.clicks(itemView)
                    .map(VoidToUnit)
                    .subscribe {
                        subject.onNext(SearchAction.StationSelected(station))
                    }
        }
    }

    inner class RouteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("CheckResult")
        fun bindView(route: Route, isLastItem: Boolean) {
            // Codes and names go through toPersian before display.
            itemView.findViewById<AppCompatTextView>(R.id.routeCode).text = route.routeCode.toString().toPersian()
            itemView.findViewById<AppCompatTextView>(R.id.routeOrigination).text = route.originationName?.toPersian() ?: ""
            itemView.findViewById<AppCompatTextView>(R.id.routeDestination).text = "به ${route.destinationName?.toPersian() ?: ""}"
            // Builds one spoken description from origin, destination and route code, using empty
            // text for missing names.
            itemView.findViewById<ConstraintLayout>(R.id.parentLayout).contentDescription = (route.originationName?.toPersian() ?: "") + " به " + (route.destinationName?.toPersian() ?: "") + " خط " + route.routeCode.toString().toPersian()
            // Only the last route in its section hides the divider, so sections end without a
            // trailing line.
            if (isLastItem)
                itemView.findViewById<View>(R.id.routeBottomLine).gone()
            else
                itemView.findViewById<View>(R.id.routeBottomLine).visible()
            // Each tap emits a RouteSelected event for this route on the adapter's shared subject.
            RxView.clicks(itemView)
                    .map(VoidToUnit)
                    .subscribe {
                        subject.onNext(SearchAction.RouteSelected(route))
                    }
        }
    }

    inner class PoiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("CheckResult")
        fun bindView(poi: Poi, isLastItem: Boolean) {
            // POI rows reuse the shared layout, with the name as the main text and the category as
            // the subtext.
            itemView.findViewById<AppCompatTextView>(R.id.prediction_value).text = poi.name?.toPersian()
            itemView.findViewById<AppCompatTextView>(R.id.prediction_subtext).text = poi.category
            if (isLastItem)
                itemView.findViewById<View>(R.id.predictionBottomLine).gone()
            else
                itemView.findViewById<View>(R.id.predictionBottomLine).visible()
            // Each tap emits a PoiSelected event for this POI.
            RxView.clicks(itemView)
                    .map(VoidToUnit)
                    .subscribe {
                        subject.onNext(SearchAction.PoiSelected(poi))
                    }
        }
    }

    inner class FavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("CheckResult")
        fun bindView(favorite: Favorite, isLastItem: Boolean) {
            // Shows the favorite's nickname, with its route code in the subtext line.
            itemView.findViewById<AppCompatTextView>(R.id.prediction_value).text = favorite.nickName.toPersian()
            itemView.findViewById<AppCompatTextView>(R.id.prediction_subtext).text = "خط " + favorite.routeCode.toString().toPersian()
            if (isLastItem)
                itemView.findViewById<View>(R.id.predictionBottomLine).gone()
            else
                itemView.findViewById<View>(R.id.predictionBottomLine).visible()
            // Each tap emits a FavoriteSelected event for this favorite.
            RxView.clicks(itemView)
                    .map(VoidToUnit)
                    .subscribe {
                        subject.onNext(SearchAction.FavoriteSelected(favorite))
                    }
        }
    }

    /**
     * Has no bindings. It fills the trailing position that getItemCount adds.
     */
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The subject itself is returned, so callers can subscribe to it.
     */
    fun observe(): PublishSubject<SearchAction> {
        return subject
    }

    /**
     * Leaves only the trailing empty row, since both data and favorites become null.
     */
    fun removeAllItems() {
        data = null
        favorites = null
        adapterItems.clear()
        notifyDataSetChanged()
    }

    /**
     * Sections are built in a fixed order: subway routes, subway stations, bus routes, bus
     * stations, POIs. Empty lists add neither a header nor rows.
     */
    fun setItems(searchResult: SearchResult) {
        data = searchResult
        favorites = null
        adapterItems.clear()
        if (searchResult.subwayRoutes.isNotEmpty()) {
            adapterItems.add(AdapterItem(TYPE_HEADER, -1, "خطوط مترو", R.drawable.searchresultmetro))
            // The header was just added, so size - 1 is its position. This value becomes the first
            // position for every row in the section.
            firstItemPosition.put(TYPE_SUBWAY_ROUTE, adapterItems.size - 1)
            searchResult.subwayRoutes.forEachIndexed { index, _ ->
                adapterItems.add(AdapterItem(TYPE_SUBWAY_ROUTE, index, isLastItem = searchResult.subwayRoutes.size == index + 1))
            }
        }
        if (searchResult.subwayStations.isNotEmpty()) {
            adapterItems.add(AdapterItem(TYPE_HEADER, -1, "ایستگاه‌های مترو", R.drawable.searchresultmetrostation))
            firstItemPosition.put(TYPE_SUBWAY_STATION, adapterItems.size - 1)
            searchResult.subwayStations.forEachIndexed { index, _ ->
                adapterItems.add(AdapterItem(TYPE_SUBWAY_STATION, index, isLastItem = searchResult.subwayStations.size == index + 1))
            }
        }
        if (searchResult.busRoutes.isNotEmpty()) {
            adapterItems.add(AdapterItem(TYPE_HEADER, -1, "خطوط اتوبوس", R.drawable.searchresultbus))
            firstItemPosition.put(TYPE_BUS_ROUTE, adapterItems.size - 1)
            searchResult.busRoutes.forEachIndexed { index, _ ->
                adapterItems.add(AdapterItem(TYPE_BUS_ROUTE, index, isLastItem = searchResult.busRoutes.size == index + 1))
            }
        }
        if (searchResult.busStations.isNotEmpty()) {
            adapterItems.add(AdapterItem(TYPE_HEADER, -1, "ایستگاه‌های اتوبوس", R.drawable.station_active))
            firstItemPosition.put(TYPE_BUS_STATION, adapterItems.size - 1)
            searchResult.busStations.forEachIndexed { index, _ ->
                adapterItems.add(AdapterItem(TYPE_BUS_STATION, index, isLastItem = searchResult.busStations.size == index + 1))
            }
        }
        if (searchResult.poiData.isNotEmpty()) {
            adapterItems.add(AdapterItem(TYPE_HEADER, -1, "مکان‌های پرکاربرد", R.drawable.searchresultpoi))
            firstItemPosition.put(TYPE_POI, adapterItems.size - 1)
            searchResult.poiData.forEachIndexed { index, _ ->
                adapterItems.add(AdapterItem(TYPE_POI, index, isLastItem = searchResult.poiData.size == index + 1))
            }
        }


        // Rebinds the whole list, because positions and section boundaries may all have changed.
        notifyDataSetChanged()
    }

    fun setFavorites(favorites: List<Favorite>) {
        // Clearing data and adapterItems is what makes isFavorite true and stops getItemViewType
        // from reading stale search rows.
        data = null
        adapterItems.clear()
        this.favorites = favorites
        notifyDataSetChanged()
    }
}
