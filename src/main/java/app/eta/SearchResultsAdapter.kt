/*
 * Flattens a search result, or a list of favorites, into rows for a RecyclerView laid out by
 * SuperSLiM as sections, and publishes row clicks as SearchAction events. Callers push data
 * through clearItems, showFavorites or showSearchResults; each resets the shared state and then
 * calls notifyDataSetChanged. In search mode, showSearchResults builds an items list of headers
 * and entries plus a sectionStarts map, and the adapter callbacks read both, together with
 * searchResult, to pick view types and bind holders. In favorites mode the rows come straight from
 * the favorites list. In both modes one spacer row follows the content.
 */
package app.eta

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.extension.setGone
import app.extension.setVisible
import app.extension.toPersianDigits
import app.resourceids.ResourceIds
import com.zenravik.tehranbus.common.model.SearchResult
import com.zenravik.tehranbus.search.SearchAction
import com.zenravik.tehranbus.common.model.entity.Favorite
import com.zenravik.tehranbus.common.model.entity.Poi
import com.zenravik.tehranbus.common.model.entity.Route
import com.zenravik.tehranbus.common.model.entity.Station
import com.neda.buseta.R
import com.tonicartos.superslim.LayoutManager
import com.tonicartos.superslim.LinearSLM
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.subjects.PublishSubject

/**
 * Each position maps to one of the int view types below; getItemViewType, onCreateViewHolder and
 * onBindViewHolder must agree on that mapping, because every bind casts the holder to the class
 * created for that type.
 */
class SearchResultsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Typed adapter item that describes what to render at a position.
     */
    data class AdapterItem(
        val type: Int,
        val indexInType: Int,
        val title: String = "",
        val imageResId: Int = -1,
        val isLastItem: Boolean = false
    )

    /**
     * Set only in search mode; rows are looked up in its lists by indexInType, so it must be the
     * same object the items list was built from.
     */
    private var searchResult: SearchResult? = null
    /**
     * Non-null while searchResult is null means favorites mode; see isFavoritesMode.
     */
    private var favorites: List<Favorite>? = null

    /**
     * Header rows use 0, distinct from the content types 1 to 7, so one int serves both as
     * AdapterItem.type and as the view type.
     */
    private var headerType: Int = 0

    /**
     * Search-mode rows in display order: each non-empty category adds one header (indexInType -1),
     * then one row per element. Unused in favorites mode.
     */
    private val items = ArrayList<AdapterItem>()
    /**
     * Maps a content type to the position of its section header in items; SuperSLiM needs that
     * position as the first position of every row in the section.
     */
    private val sectionStarts = HashMap<Int, Int>()

    /**
     * Receives events from row click subscriptions; a PublishSubject delivers only to observers
     * subscribed when the click happens and replays nothing.
     */
    private val clickSubject: PublishSubject<SearchAction> = PublishSubject.create()
    public final fun getClickSubject(): PublishSubject<SearchAction> = clickSubject

    /**
     * Content view types; emptyType is the trailing spacer row.
     */
    private val busStationType = 1
    private val subwayStationType = 2
    private val busRouteType = 3
    private val subwayRouteType = 4
    private val favoriteType = 5
    private val poiType = 6
    private val emptyType = 7

    /** Removes all search results and favorites. */
    public final fun clearItems() {
        // Leaves neither mode active, so getItemCount returns 1 and only the spacer row is shown.
        searchResult = null
        favorites = null
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Clearing searchResult is what switches the adapter into favorites mode; items is emptied
     * because favorite rows are computed from the list directly.
     */
    public final fun showFavorites(favorites: List<Favorite>) {
        searchResult = null
        items.clear()
        this.favorites = favorites
        notifyDataSetChanged()
    }

    public final fun showSearchResults(searchResult: SearchResult) {
        this.searchResult = searchResult
        this.favorites = null
        items.clear()

        // Section order is fixed: subway routes, subway stations, bus routes, bus stations, then
        // places. Example: 2 subway routes and 3 bus stations give a header at 0, rows 1 and 2, a
        // header at 3, and rows 4 to 6, so items.size is 7.
        if (searchResult.subwayRoutes.isNotEmpty()) {
            items += AdapterItem(headerType, -1, "خطوط مترو", R.drawable.searchresultmetro)
            // The header was just appended, so items.size - 1 is its position; every entry of this
            // section reuses the value when bound.
            sectionStarts[subwayRouteType] = items.size - 1
            // isLastItem is true only for the final element, which lets its bottom divider be
            // hidden.
            searchResult.subwayRoutes.forEachIndexed { index, route ->
                items += AdapterItem(subwayRouteType, index, isLastItem = (searchResult.subwayRoutes.size == index + 1))
            }
        }

        if (searchResult.subwayStations.isNotEmpty()) {
            items += AdapterItem(headerType, -1, "ایستگاه‌های مترو", R.drawable.searchresultmetrostation)
            sectionStarts[subwayStationType] = items.size - 1
            searchResult.subwayStations.forEachIndexed { index, station ->
                items += AdapterItem(subwayStationType, index, isLastItem = (searchResult.subwayStations.size == index + 1))
            }
        }

        if (searchResult.busRoutes.isNotEmpty()) {
            items += AdapterItem(headerType, -1, "خطوط اتوبوس", R.drawable.searchresultbus)
            sectionStarts[busRouteType] = items.size - 1
            searchResult.busRoutes.forEachIndexed { index, route ->
                items += AdapterItem(busRouteType, index, isLastItem = (searchResult.busRoutes.size == index + 1))
            }
        }

        if (searchResult.busStations.isNotEmpty()) {
            items += AdapterItem(headerType, -1, "ایستگاه‌های اتوبوس", R.drawable.station_active)
            sectionStarts[busStationType] = items.size - 1
            searchResult.busStations.forEachIndexed { index, station ->
                items += AdapterItem(busStationType, index, isLastItem = (searchResult.busStations.size == index + 1))
            }
        }

        if (searchResult.poiData.isNotEmpty()) {
            items += AdapterItem(headerType, -1, "مکان‌های پرکاربرد", R.drawable.searchresultpoi)
            sectionStarts[poiType] = items.size - 1
            searchResult.poiData.forEachIndexed { index, poi ->
                items += AdapterItem(poiType, index, isLastItem = (searchResult.poiData.size == index + 1))
            }
        }

        // Notify that whole data-set has now changed and needs re-rendering
        notifyDataSetChanged()
    }

    /**
     * True when searchResult is set and its isEmpty is false, or when favorites is set and
     * non-empty; a null field counts as empty.
     */
    public fun hasResults(): Boolean = !(searchResult?.isEmpty ?: true) || !(favorites?.isEmpty() ?: true)
    public fun isFavoritesMode(): Boolean = searchResult == null && favorites != null

    override fun getItemCount(): Int {
        // Add one extra item for the spacer at the end of the list
        val itemsCount = if (isFavoritesMode()) {
            // One leading header plus one row per favorite; 3 favorites give 4, and 5 once the
            // spacer is added.
            1 + favorites!!.size
        } else {
            items.size
        }

        // The spacer adds 1 in both modes, so the count is never below 1; in the seven-row search
        // example it is 8, and position 7 is the spacer.
        return 1 + itemsCount
    }

    override fun getItemViewType(position: Int): Int {
        // The spacer is checked first because its position lies past the end of items.
        if (isLastPosition(position)) return emptyType
        if (isFavoritesMode()) {
            // Position 0 is the favorites header; every other position before the spacer is a
            // favorite.
            return if (position == 0) headerType else favoriteType
        }
        // -1 matches no type, so onCreateViewHolder falls through to its else branch and builds a
        // spacer holder.
        if (searchResult == null) return -1
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Requires SuperSLiM's LayoutParams on the item view; any other params type makes this
        // cast throw ClassCastException.
        val lp = holder.itemView.getLayoutParams() as LayoutManager.LayoutParams
        // Rows are placed by SuperSLiM's linear section manager, and setFirstPosition below tells
        // it which header owns each row.
        lp.setSlm(LinearSLM.ID)

        if (isFavoritesMode()) {
            // The favorite at position p is favorites[p - 1], and it is last when p equals
            // favorites.size; with 3 favorites, position 3 hides its divider.
            if (position == 0) {
                (holder as HeaderViewHolder).bindHeader(R.drawable.favsearch, "ایستگاه‌های من")
            } else if (!isLastPosition(position)) {
                (holder as FavoriteViewHolder).bindFavorite(
                    favorites!![position - 1],
                    favorites!!.size - 1 == position - 1
                )
            } else {
                (holder as EmptyViewHolder)
            }
            // All favorites form one section headed at position 0, and the spacer is assigned to
            // it as well.
            lp.setFirstPosition(0)
        } else if (!isLastPosition(position)) {
            // Only positions below items.size reach here, since the spacer is the one position
            // past the end.
            val item = items[position]
            if (item.type == headerType) {
                (holder as HeaderViewHolder).bindHeader(item.imageResId, item.title)
            } else {
                when (item.type) {
                    busStationType -> {
                        (holder as StationViewHolder).bindStation(searchResult!!.busStations[item.indexInType], item.isLastItem)
                    }
                    subwayStationType -> {
                        (holder as StationViewHolder).bindStation(searchResult!!.subwayStations[item.indexInType], item.isLastItem)
                    }
                    busRouteType -> {
                        (holder as RouteViewHolder).bindRoute(searchResult!!.busRoutes[item.indexInType], item.isLastItem)
                    }
                    subwayRouteType -> {
                        (holder as RouteViewHolder).bindRoute(searchResult!!.subwayRoutes[item.indexInType], item.isLastItem)
                    }
                    poiType -> {
                        (holder as PoiViewHolder).bindPoi(searchResult!!.poiData[item.indexInType], item.isLastItem)
                    }
                }
            }

            // Decide the grouping (section start) based on the first item in the section
            if (item.type == headerType) {
                // A header's section start is its own position, found by matching its title back
                // to the category it was built for, so these strings must match those used in
                // showSearchResults; any other title maps to 0.
                val positionIndex = when (item.title) {
                    "خطوط مترو" -> sectionStarts[subwayRouteType]!!
                    "ایستگاه‌های مترو" -> sectionStarts[subwayStationType]!!
                    "خطوط اتوبوس" -> sectionStarts[busRouteType]!!
                    "ایستگاه‌های اتوبوس" -> sectionStarts[busStationType]!!
                    "مکان‌های پرکاربرد" -> sectionStarts[poiType]!!
                    else -> 0
                }

                lp.setFirstPosition(positionIndex)
            } else {
                // A content row points at its category's header; row 5 in the example gets 3. The
                // !! holds because showSearchResults sets this entry before adding any row of that
                // type.
                lp.setFirstPosition(sectionStarts[item.type]!!)
            }
        } else {
            (holder as EmptyViewHolder)
            // In search mode the spacer is attached to the section starting at 0.
            lp.setFirstPosition(0)
        }

        // Set the params we created back on the view.
        holder.itemView.setLayoutParams(lp)
    }

    /**
     * Both station types share one layout and holder, as do both route types; the bind step tells
     * them apart by the object it is given.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            headerType -> {
                return HeaderViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_search_header, parent, false)
                )
            }
            busStationType -> {
                return StationViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_search_station, parent, false)
                )
            }
            subwayStationType -> {
                return StationViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_search_station, parent, false)
                )
            }
            busRouteType -> {
                return RouteViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_search_route, parent, false)
                )
            }
            subwayRouteType -> {
                return RouteViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_search_route, parent, false)
                )
            }
            // Places and favorites inflate the same layout, and both bind its prediction views.
            poiType -> {
                return PoiViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_route_station, parent, false)
                )
            }
            favoriteType -> {
                return FavoriteViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_route_station, parent, false)
                )
            }
            emptyType -> {
                return EmptyViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_search_empty, parent, false)
                )
            }
            else -> {
                return EmptyViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_search_empty, parent, false)
                )
            }
        }
    }

    /**
     * Compares against getItemCount, so the spacer is the final position in either mode.
     */
    private fun isLastPosition(position: Int): Boolean = position == itemCount - 1

    inner class StationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("CheckResult")
        fun bindStation(station: Station, isLastItem: Boolean) {
            // Subway rows get a fixed prefix before the name and hide the title and code views;
            // bus rows show both and fill the code from stationCode.
            if (station is Station.SubwayStation) {
                itemView.findViewById<AppCompatTextView>(ResourceIds.stationName)!!.text =
                    StringBuilder().append("ایستگاه ").append(station.stationName?.toPersianDigits()).toString()
                itemView.findViewById<AppCompatTextView>(ResourceIds.stationTitle)!!.setGone()
                itemView.findViewById<AppCompatTextView>(ResourceIds.stationCode)!!.setGone()
            } else if (station is Station.BusStation) {
                itemView.findViewById<AppCompatTextView>(ResourceIds.stationName)!!.text =
                    station.stationName?.toPersianDigits()
                itemView.findViewById<AppCompatTextView>(ResourceIds.stationCode)!!.text =
                    station.stationCode.toString().toPersianDigits()
                itemView.findViewById<AppCompatTextView>(ResourceIds.stationTitle)!!.setVisible()
                itemView.findViewById<AppCompatTextView>(ResourceIds.stationCode)!!.setVisible()
            }

            // The divider is hidden only under the last row of a section.
            if (isLastItem) {
                itemView.findViewById<View>(ResourceIds.stationBottomLine)!!.setGone()
            } else {
                itemView.findViewById<View>(ResourceIds.stationBottomLine)!!.setVisible()
            }

            // RxView.clicks sets the view's click listener, so the subscription made by the latest
            // bind is the one that receives clicks; its Disposable is dropped, which is what the
            // CheckResult suppression covers.
            RxView.clicks(itemView).map(AnyToUnit).subscribe { clickSubject.onNext(SearchAction.StationClick(station)) }
        }
    }

    inner class RouteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("CheckResult")
        fun bindRoute(route: Route, isLastItem: Boolean) {
            itemView.findViewById<AppCompatTextView>(ResourceIds.routeCode)!!.text =
                route.routeCode.toString().toPersianDigits()
            itemView.findViewById<AppCompatTextView>(ResourceIds.routeOrigination)!!.text =
                StringBuilder().append(route.originationName?.toPersianDigits()).toString()
            itemView.findViewById<AppCompatTextView>(ResourceIds.routeDestination)!!.text =
                StringBuilder().append("به ").append(route.destinationName?.toPersianDigits()).toString()
            // Joins origin, destination and route code into one description, so a screen reader
            // announces the whole route as a single phrase.
            itemView.findViewById<ConstraintLayout>(ResourceIds.routeContainer)!!.contentDescription =
                StringBuilder().append(route.originationName?.toPersianDigits()).append(" به ")
                    .append(route.destinationName?.toPersianDigits()).append(" خط ")
                    .append(route.routeCode.toString().toPersianDigits()).toString()
            if (isLastItem) {
                itemView.findViewById<View>(ResourceIds.routeBottomLine)!!.setGone()
            } else {
                itemView.findViewById<View>(ResourceIds.routeBottomLine)!!.setVisible()
            }

            RxView.clicks(itemView).map(AnyToUnit).subscribe { clickSubject.onNext(SearchAction.RouteClick(route)) }
        }
    }

    /**
     * Shows the place name as the title and its category as the subtitle, with the same divider
     * and click handling as stations.
     */
    inner class PoiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("CheckResult")
        fun bindPoi(poi: Poi, isLastItem: Boolean) {
            itemView.findViewById<AppCompatTextView>(ResourceIds.predictionTitle)!!.text =
                poi.name?.toPersianDigits()
            itemView.findViewById<AppCompatTextView>(ResourceIds.predictionSubtitle)!!.text = poi.category
            if (isLastItem) {
                itemView.findViewById<View>(ResourceIds.predictionBottomLine)!!.setGone()
            } else {
                itemView.findViewById<View>(ResourceIds.predictionBottomLine)!!.setVisible()
            }

            RxView.clicks(itemView).map(AnyToUnit).subscribe { clickSubject.onNext(SearchAction.PoiClick(poi)) }
        }
    }

    inner class FavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("CheckResult")
        fun bindFavorite(favorite: Favorite, isLastItem: Boolean) {
            itemView.findViewById<AppCompatTextView>(ResourceIds.predictionTitle)!!.text =
                favorite.nickName.toPersianDigits()
            // The subtitle is a fixed label followed by the favorite's routeCode.
            itemView.findViewById<AppCompatTextView>(ResourceIds.predictionSubtitle)!!.text =
                StringBuilder().append("خط ").append(favorite.routeCode.toString().toPersianDigits()).toString()

            if (isLastItem) {
                itemView.findViewById<View>(ResourceIds.predictionBottomLine)!!.setGone()
            } else {
                itemView.findViewById<View>(ResourceIds.predictionBottomLine)!!.setVisible()
            }

            RxView.clicks(itemView).map(AnyToUnit).subscribe { clickSubject.onNext(SearchAction.FavoriteClick(favorite)) }
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindHeader(imageResId: Int, title: String) {
            itemView.findViewById<AppCompatImageView>(ResourceIds.headerImage)!!.setImageResource(imageResId)
            // The title doubles as the icon's content description.
            itemView.findViewById<AppCompatImageView>(ResourceIds.headerImage)!!.contentDescription = title
            itemView.findViewById<AppCompatTextView>(ResourceIds.headerTitle)!!.text = title
        }
    }

    /**
     * Nothing is bound to it; only its inflated layout matters.
     */
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
