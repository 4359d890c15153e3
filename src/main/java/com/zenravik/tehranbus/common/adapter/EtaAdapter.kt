/*
 * Shows a list of route-station cards with live arrival times (ETAs) and turns taps on them into
 * Action events. The caller fills the list with setItems, refreshes single entries with
 * updateItemIfExist, and passes in the device location with setLocation. The adapter tracks which
 * card is expanded in selectedItemPosition and changes it through setVisibleItem. Each bind reads
 * the shared error flag, the selection and the location to decide which views are shown. Every tap
 * on a card or its buttons is pushed to the one PublishSubject that observe() returns.
 */
package com.zenravik.tehranbus.common.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.crashlytics.android.Crashlytics
import com.google.android.gms.maps.model.LatLng
import com.zenravik.locationengine.base.LocationHelper
import com.zenravik.tehranbus.common.data.network.response.RouteStationData
import com.zenravik.tehranbus.common.utils.isAccessibilityEnable
import com.zenravik.tehranbus.common.utils.extention.gone
import com.zenravik.tehranbus.common.utils.extention.invisible
import com.zenravik.tehranbus.common.utils.extention.roundUpMeter
import com.zenravik.tehranbus.common.utils.extention.setVisibility
import com.zenravik.tehranbus.common.utils.extention.toPersian
import com.zenravik.tehranbus.common.utils.extention.visible
import com.zenravik.tehranbus.common.utils.maphelper.RouteType
import com.zenravik.tehranbus.dashboard.Action
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.neda.buseta.R

import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.list_item_eta_card.view.*

class EtaAdapter : RecyclerView.Adapter<EtaAdapter.ViewHolder>() {

    // Backing list for all cards, in display order. It is replaced whole by setItems and changed
    // in place by updateItemIfExist.
    private val etaResponses = ArrayList<RouteStationData>()
    // Index of the single expanded card; all other cards are drawn minimized. It is reset to 0 by
    // setItems and not by clear.
    private var selectedItemPosition = 0
    // Taken from the parent in onCreateViewHolder, so it is only set once at least one holder has
    // been created; bindView uses it to look up the favorite button's description strings.
    private lateinit var context: Context
    // Last location passed to setLocation, or null until then; while null, no distance is drawn.
    private var currentLocation: Location? = null
    // When true, every card hides its ETA views and shows only the error view. It is set by
    // showEtaError and cleared by setItems and updateItemIfExist.
    private var etaError = false
    // Checked again each time a holder is created; it decides whether the expanded card builds and
    // shows the spoken-summary button.
    private var isAccessibilityEnabled = false

    // Single stream shared by all cards. Card, favorite, alert, timetable and error taps are each
    // emitted as an Action carrying the bound RouteStationData.
    val subject = PublishSubject.create<Action>()

    // Clears any error state, replaces the list, and makes the first card the expanded one before
    // a full redraw. For example, loading 4 items after card 2 was expanded leaves card 0
    // expanded.
    fun setItems(events: List<RouteStationData>) {
        etaError = false
        etaResponses.apply {
            clear()
            addAll(events)
        }
        selectedItemPosition = 0
        notifyDataSetChanged()
    }

    // Returns the same subject instance as the public field, so subscribing through either gives
    // the same events.
    fun observe(): PublishSubject<Action> {
        return subject
    }

    // Besides inflating the card layout, this captures the context and the accessibility setting
    // that later binds rely on.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        isAccessibilityEnabled = isAccessibilityEnable(parent.context)
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.list_item_eta_card, parent, false
        )
        return ViewHolder(view)
    }

    // Binds by position; the position is passed along so bindView can compare it with
    // selectedItemPosition.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        etaResponses[position].let {
            holder.bindView(position, it)
        }
    }

    override fun getItemCount() = etaResponses.size

    // Only the old and the new expanded card are redrawn, not the whole list. For example, moving
    // from 0 to 3 rebinds items 0 and 3, and calling it again with 3 does nothing.
    fun setVisibleItem(position: Int) {
        if (selectedItemPosition != position) {
            val preItemPosition = selectedItemPosition
            selectedItemPosition = position
            notifyItemChanged(preItemPosition)
            notifyItemChanged(position)
        }
    }

    // Returns null instead of throwing when the position is outside the list; the exception is
    // logged to Crashlytics first.
    fun getItem(position: Int): RouteStationData? {
        return try {
            etaResponses[position]
        } catch (ex: Throwable) {
            Crashlytics.logException(ex)
            null
        }
    }

    // Leaves selectedItemPosition and etaError as they were, so the next setItems resets them.
    fun clear() {
        etaResponses.clear()
        notifyDataSetChanged()
    }

    // Entries are matched with ==, so which entries count as the same depends on
    // RouteStationData's equality. Every matching entry is replaced and redrawn on its own; with
    // no match nothing is redrawn, although the error flag is still cleared.
    fun updateItemIfExist(etaResponse: RouteStationData) {
        etaError = false
        etaResponses.forEachIndexed { index, event ->
            if (etaResponse == event) {
                etaResponses[index] = etaResponse
                notifyItemChanged(index)
            }
        }
    }

    // A full redraw is needed because the flag changes how every visible card draws its ETA area.
    fun showEtaError() {
        etaError = true
        notifyDataSetChanged()
    }

    // Only the expanded card is redrawn, because the distance views are shown only there. Other
    // cards pick up the new location when they are next bound.
    fun setLocation(location: Location) {
        currentLocation = location
        notifyItemChanged(selectedItemPosition)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("CheckResult")
        fun bindView(position: Int, item: RouteStationData) {

            val isBus = item is RouteStationData.BusRouteStationData

            // The expanded card shows the action buttons, the station name and the distance; a
            // minimized card removes them with gone so the card shrinks.
            if (selectedItemPosition == position) {
                //Expanded view
                with(itemView) {
                    favoriteButton.visible()
                    setAlertButton.visible()
                    timeTableButton.visible()
                    bottomSeparator.visible()
                    stationNameTextView.visible()
                    stationDistance.visible()
                    distanceImageView.visible()
                    // The icon and the spoken description both follow the favorite state, so the
                    // button announces the action a tap would take.
                    if (item.isFavorite) {
                        favoriteButton.setImageResource(R.drawable.ic_star)
                        favoriteButton.contentDescription = this@EtaAdapter.context.getString(R.string.accessibility_remove_favorite_button)
                    } else {
                        favoriteButton.setImageResource(R.drawable.ic_star_border)
                        favoriteButton.contentDescription = this@EtaAdapter.context.getString(R.string.accessibility_add_favorite_button)
                    }
                    // Builds a single spoken summary from station name, station code, route,
                    // origin, destination and the first ETA text, or an empty ETA when there is
                    // none.
                    if (isAccessibilityEnabled) {
                        accessibilityButton.contentDescription =
                            "ایستگاه " + item.stationNamee + " کد " +
                            item.stationCodeString.toPersian() + " خط " +
                            item.routeCodeString.toPersian() + " از ${item.origination}".toPersian() +
                            " به ${item.destination}".toPersian() + " زمان ورود " +
                            (item.etaDetails.firstOrNull()?.eta ?: "")
                        accessibilityButton.visible()
                    } else accessibilityButton.gone()
                }
            } else {
                //Minimized view
                with(itemView) {
                    bottomSeparator.invisible()
                    favoriteButton.gone()
                    setAlertButton.gone()
                    timeTableButton.gone()
                    stationNameTextView.gone()
                    stationDistance.gone()
                    distanceImageView.gone()
                    accessibilityButton.gone()
                }
            }

            // The error view replaces both ETA slots and the progress indicator; this branch wins
            // over any ETA data the item holds.
            if (etaError) {
                with(itemView) {
                    eta1LiveSignImage.invisible()
                    etaValue1TextView.invisible()
                    eta1Title.invisible()
                    eta2LiveSignImage.invisible()
                    etaValue2TextView.invisible()
                    eta2Title.invisible()
                    etaText.gone()
                    etaLabel1.invisible()
                    etaLabel2.invisible()
                    station_etaProgress.invisible()
                    errorOnEta.visible()
                }
            } else {
                // With an empty etaDetails list, this block changes none of the ETA views.
                if (item.etaDetails.isNotEmpty()) {
                    if (item.etaDetails.size == 1) {
                        val etaDetail = item.etaDetails.first()
                        //Ready to depart
                        if (etaDetail.etaValue == 0) {
                            with(itemView) {
                                etaText.text = etaDetail.etaString.toPersian()
                                etaText.contentDescription = etaDetail.etaString.toPersian()
                                eta1LiveSignImage.invisible()
                                etaValue1TextView.invisible()
                                eta1Title.invisible()
                                eta2LiveSignImage.invisible()
                                etaValue2TextView.invisible()
                                eta2Title.invisible()
                                etaText.visible()
                                station_etaProgress.invisible()
                                errorOnEta.invisible()
                                etaLabel1.invisible()
                                etaLabel2.visible()
                            }
                        } else if (etaDetail.etaValue > 0) {
                            // A value of 1 whose text has no digit 1 is drawn as the text itself;
                            // any other positive value is drawn as a number in the second slot.
                            // For example, etaValue 5 shows 5 through toPersian, and its spoken
                            // description adds the minute word.
                            if (etaDetail.etaValue == 1 && !etaDetail
                                    .etaString
                                    .contains("1")
                            ) {
                                //Next bus is ...
                                with(itemView) {
                                    etaText.text = etaDetail.etaString.toPersian()
                                    etaText.contentDescription =
                                        etaDetail.etaString.toPersian()
                                    eta2LiveSignImage.invisible()
                                    etaValue2TextView.invisible()
                                    eta2Title.invisible()
                                    etaText.visible()
                                }
                            } else {
                                //Next bus is 5 minute ...
                                with(itemView) {
                                    etaValue2TextView.text = etaDetail.etaValue.toString()
                                        .toPersian()
                                    etaValue2TextView.contentDescription =
                                        etaDetail.etaValue.toString()
                                            .toPersian() + " دقیقه"
                                    // The live-sign icon in that slot is shown only for bus items.
                                    eta2LiveSignImage.setVisibility(isBus)
                                    etaValue2TextView.visible()
                                    eta2Title.visible()
                                    etaText.gone()
                                }
                            }
                            // Shared by both positive-value cases: the first slot, the progress
                            // indicator and the error view are hidden, and the single-ETA label is
                            // shown.
                            with(itemView) {
                                eta1LiveSignImage.invisible()
                                etaValue1TextView.invisible()
                                eta1Title.invisible()
                                station_etaProgress.invisible()
                                errorOnEta.invisible()
                                etaLabel1.invisible()
                                etaLabel2.visible()
                            }

                        } else {
                            //Searching
                            with(itemView) {
                                // A negative value shows only the progress indicator, with both
                                // slots and both labels hidden.
                                eta1LiveSignImage.invisible()
                                etaValue1TextView.invisible()
                                eta1Title.invisible()
                                eta2LiveSignImage.invisible()
                                etaValue2TextView.invisible()
                                eta2Title.invisible()
                                etaText.gone()
                                station_etaProgress.visible()
                                errorOnEta.invisible()
                                etaLabel1.invisible()
                                etaLabel2.invisible()
                            }
                        }
                    } else {
                        //Two incoming bus
                        val etaDetail1 = item.etaDetails[0]
                        // Two or more details fill both numeric slots from the first two entries;
                        // any further entries are not shown.
                        val etaDetail2 = item.etaDetails[1]
                        with(itemView) {
                            etaValue1TextView.text = etaDetail1.etaValue.toString().toPersian()
                            etaValue2TextView.text = etaDetail2.etaValue.toString().toPersian()
                            etaValue1TextView.contentDescription =
                                etaDetail1.etaValue.toString().toPersian() + " دقیقه "
                            etaValue2TextView.contentDescription =
                                etaDetail2.etaValue.toString().toPersian() + " دقیقه "
                            eta1LiveSignImage.setVisibility(isBus)
                            etaValue1TextView.visible()
                            eta1Title.visible()

                            eta2LiveSignImage.setVisibility(isBus)
                            etaValue2TextView.visible()
                            eta2Title.visible()

                            etaText.invisible()
                            station_etaProgress.invisible()
                            errorOnEta.invisible()
                            etaLabel1.visible()
                            etaLabel2.invisible()
                        }
                    }
                }
            }

            // The title background marks the expanded card and is removed on the others.
            if (selectedItemPosition == position) {
                itemView.titleBackground.visible()
            } else {
                itemView.titleBackground.gone()
            }

            // Card icon and background come from RouteType.getType(routeCodeString). The
            // SubwayRoute and DefaultRoute branches use the subway and daily bus icons, and a type
            // outside these branches changes nothing.
            if (isBus) {
                val busRouteType = RouteType.getType(item.routeCodeString)
                if (busRouteType == RouteType.BusRoute) {
                    itemView.stationTypeImage.setImageResource(R.drawable.busoncards)
                    itemView.stationTypeImage.contentDescription = "خط اتوبوس روزانه"
                    itemView.station_layout.setBackgroundResource(
                        R.drawable.bus_eta_card_background
                    )
                } else if (busRouteType == RouteType.BusNightRoute) {
                    itemView.stationTypeImage.setImageResource(R.drawable.nightbus)
                    itemView.stationTypeImage.contentDescription = "خط اتوبوس شبانه"
                    itemView.station_layout.setBackgroundResource(
                        R.drawable.bus_night_eta_card_background
                    )
                } else if (busRouteType == RouteType.BusBrtRoute) {
                    itemView.stationTypeImage.setImageResource(R.drawable.brtoncards)
                    itemView.stationTypeImage.contentDescription = "خط اتوبوس بی آرتی"
                    itemView.station_layout.setBackgroundResource(
                        R.drawable.bus_brt_eta_card_background
                    )
                } else if (busRouteType == RouteType.SubwayRoute)
                    with(itemView) {
                        station_layout.setBackgroundResource(
                            R.drawable.subway_eta_card_background
                        )
                        stationTypeImage.setImageResource(R.drawable.metrooncards)
                        stationTypeImage.contentDescription = "خط مترو"
                    }
                else if (busRouteType == RouteType.BusReturnRoute) {
                    itemView.stationTypeImage.setImageResource(R.drawable.busoncards)
                    itemView.stationTypeImage.contentDescription = "خط اتوبوس روزانه"
                    itemView.station_layout.setBackgroundResource(
                        R.drawable.bus_eta_return_card_background

                    )
                } else if (busRouteType == RouteType.DefaultRoute) {
                    // The default route sets no content description, so the icon keeps whatever
                    // description a previous bind gave it.
                    itemView.stationTypeImage.setImageResource(R.drawable.busoncards)
                    itemView.station_layout.setBackgroundResource(
                        R.drawable.bus_eta_card_background
                    )
                }
            } else if (item is RouteStationData.SubwayRouteStationData) {
                itemView.stationTypeImage.setImageResource(R.drawable.metrooncards)
                itemView.station_layout.setBackgroundResource(
                    R.drawable.subway_eta_card_background
                )
            }

            // The route number, origin, destination and station name are set on every bind,
            // whether or not the card is expanded.
            with(itemView) {
                station_origination.text = "از ${item.origination}".toPersian()
                station_destination.text = "به ${item.destination}".toPersian()
                station_routeNumber.text = item.routeCodeString.toPersian()

                station_routeNumber.contentDescription = " خط " + item.routeCodeString
                    .toPersian()
                etaLabel1.text = "زمان ورود"
                etaLabel2.text = "زمان ورود:"
                // Marks both text views as selected; a TextView set to marquee ellipsizing scrolls
                // only while it is selected.
                station_destination.isSelected = true
                station_origination.isSelected = true
                stationNameTextView.text =
                    "(${item.stationCodeString.toPersian()}) ایستگاه ${item.stationNamee}"
                stationNameTextView.contentDescription =
                    " ایستگاه ${item.stationNamee} کد " + item.stationCodeString.toPersian()
            }

            // Without a location both distance views are removed, even on the expanded card.
            if (currentLocation == null) {
                itemView.distanceImageView.gone()
                itemView.stationDistance.gone()
            } else {
                // Computes the distance from the current location to the item's latLng with
                // LocationHelper, rounds it with roundUpMeter and converts it with toPersian. The
                // views stay visible only if the expanded branch above made them so.
                val currentLat = currentLocation!!.latitude
                val currentLong = currentLocation!!.longitude
                itemView.stationDistance.text =
                    LocationHelper.calculateDistance(
                        LatLng(currentLat, currentLong), item.latLng
                    ).roundUpMeter().toPersian()
            }

            // Each bind subscribes new listeners that capture the item bound at that moment and
            // emit the matching Action on the shared subject.
            RxView.clicks(itemView)
                .map(VoidToUnit.INSTANCE)
                .subscribe {
                    subject.onNext(Action.CardSelected(item))
                }

            RxView.clicks(itemView.favoriteButton)
                .map(VoidToUnit.INSTANCE)
                .subscribe {
                    subject.onNext(Action.CardFavoriteButtonSelected(item))
                }

            RxView.clicks(itemView.setAlertButton)
                .map(VoidToUnit.INSTANCE)
                .subscribe {
                    subject.onNext(Action.CardAlertButtonSelected(item))
                }

            RxView.clicks(itemView.timeTableButton)
                .map(VoidToUnit.INSTANCE)
                .subscribe {
                    subject.onNext(Action.CardTimeTableButtonSelected(item))
                }

            // Taps on the error view are sent as a separate action, so the observer can tell an
            // ETA error tap from a card selection.
            RxView.clicks(itemView.errorOnEta)
                .map(VoidToUnit.INSTANCE)
                .subscribe {
                    subject.onNext(Action.CardEtaErrorSelected(item))
                }
        }
    }


}
