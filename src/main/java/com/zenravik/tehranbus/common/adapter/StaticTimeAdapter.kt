/*
 * Lists StaticTime entries in a RecyclerView, one row each, with the time text converted by
 * toPersian. setData copies the given list into the adapter's own mutable list, so later changes
 * to the caller's list do not reach the rows until setData runs again. Every replacement is
 * followed by a full rebind. observe exposes a PublishSubject of Action.
 */
package com.zenravik.tehranbus.common.adapter

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenravik.tehranbus.common.model.entity.StaticTime
import com.zenravik.tehranbus.common.utils.extention.toPersian
import com.zenravik.tehranbus.routestation.Action
import com.jakewharton.rxbinding2.view.clicks
import com.neda.buseta.R

import io.reactivex.subjects.PublishSubject

class StaticTimeAdapter : RecyclerView.Adapter<StaticTimeAdapter.ViewHolder>() {

    private val subject = PublishSubject.create<Action>()
    private val data = mutableListOf<StaticTime>()

    fun observe(): PublishSubject<Action> {
        return subject
    }

    fun setData(data: List<StaticTime>) {
        // Clearing before addAll makes this a full replacement; passing an empty list removes all
        // rows.
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_static_time, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position, data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int, staticTime: StaticTime) {

            itemView.findViewById<AppCompatTextView>(R.id.timeToArrive).text = staticTime.staticTime.toPersian()

            // Every bind, including the rebind of a recycled row, adds another click subscription
            // with an empty handler.
            itemView.clicks().subscribe {  }
        }
    }
}
