/*
 * Lists the next stations with their arrival times, under one header row. getItemCount adds the
 * header only when there is at least one station, so an empty list shows nothing. getItemViewType
 * marks position 0 as the header, and onCreateViewHolder inflates the header or station layout to
 * match. onBindViewHolder passes null for the header and the station one place earlier for every
 * other row. setItems and clear replace or empty a private copy of the data and then trigger a
 * full rebind.
 */
package com.zenravik.tehranbus.common.adapter

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenravik.tehranbus.common.utils.extention.toHourMinute
import com.zenravik.tehranbus.common.utils.extention.toPersian
import com.zenravik.tehranbus.routestation.StationWithDuration
import com.neda.buseta.R

class StationDurationAdapter : RecyclerView.Adapter<StationDurationAdapter.ViewHolder>() {

    private val data = mutableListOf<StationWithDuration>()
    /**
     * View type values: 0 is the header layout and 1 is a station row.
     */
    private var TYPE_HEADER = 0
    private val TYPE_CONTENT = 1

    fun setItems(data: List<StationWithDuration>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == TYPE_HEADER) {
            ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_next_station_title, parent, false)
            )
        } else {
            ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_next_station, parent, false)
            )
        }
    }

    // Position 0 is the header row; stations start at position 1
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == 0) {
            holder.bindView(null)
        } else {
            // Offset for the header: position 1 binds data[0], and position 3 binds data[2].
            holder.bindView(data[position - 1])
        }
    }

    override fun getItemCount(): Int {
        // For example, 3 stations give 4 rows (header plus 3), while 0 stations give 0 rows.
        return if (data.size > 0) data.size + 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEADER else TYPE_CONTENT
    }

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(item: StationWithDuration?) {
            // A null item means the header row. It sets only the accessibility descriptions of
            // both text views to the same fixed sentence and leaves the displayed text as
            // inflated.
            if (item == null) {
                itemView.findViewById<AppCompatTextView>(R.id.stationName).contentDescription=
                    "زمان رسیدن شما به ایستگاه های بعدی"
                itemView.findViewById<AppCompatTextView>(R.id.etaTime).contentDescription=
                    "زمان رسیدن شما به ایستگاه های بعدی"

            } else {
                itemView.findViewById<AppCompatTextView>(R.id.stationName).text = item.name
                itemView.findViewById<AppCompatTextView>(R.id.etaTime).text =
                    if (item.timeToArrive != null) item.timeToArrive!!.toHourMinute().toPersian() else ""
                // Both branches set visibility because a recycled row may still carry the previous
                // station's state. Live stations hide the timetable icon, and other stations show
                // it.
                if (item.live) {
                    itemView.findViewById<AppCompatImageView>(R.id.isFromTimeTable).visibility =
                        View.GONE
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.isFromTimeTable).visibility =
                        View.VISIBLE
                }
                // Both views get the same "name time" description, so a screen reader announces
                // the station and its time whichever view gets focus.
                itemView.findViewById<AppCompatTextView>(R.id.stationName).contentDescription=
                    item.name +" "+(if (item.timeToArrive != null) item.timeToArrive!!.toHourMinute().toPersian() else "")
                itemView.findViewById<AppCompatTextView>(R.id.etaTime).contentDescription=
                    item.name +" "+ (if (item.timeToArrive != null) item.timeToArrive!!.toHourMinute().toPersian() else "")
            }
        }
    }
}
