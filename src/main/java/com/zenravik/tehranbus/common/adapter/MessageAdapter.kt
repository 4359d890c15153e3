/*
 * Shows chat-style messages in a RecyclerView with two row layouts, one for the logged-in user's
 * messages and one for everyone else's. setData replaces the backing list and forces a full
 * rebind. For each row, getItemViewType compares the sender with the user ID from the
 * Koin-injected AuthService, onCreateViewHolder inflates the matching layout, and the holder fills
 * in the date, title and body after toPersian conversion. observe hands out the adapter's
 * PublishSubject of Action to subscribers.
 */
package com.zenravik.tehranbus.common.adapter

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenravik.tehranbus.common.model.Message
import com.zenravik.tehranbus.common.service.AuthService
import com.zenravik.tehranbus.common.utils.diffable.diffableList
import com.zenravik.tehranbus.common.utils.extention.toPersian
import com.zenravik.tehranbus.routestation.Action
import com.neda.buseta.R

import io.reactivex.subjects.PublishSubject

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class MessageAdapter : RecyclerView.Adapter<MessageAdapter.ViewHolder>(), KoinComponent {

    private val subject = PublishSubject.create<Action>()
    /**
     * The diffableList delegate receives two comparisons: one for equal content and one for the
     * same identity between Message items.
     */
    private var dataa: List<Message> by diffableList<Message>(
        { oldWrapper, newWrapper -> oldWrapper.equalsContent(newWrapper) },
        { oldWrapper, newWrapper -> oldWrapper.equalsId(newWrapper) }
    )

    /**
     * View type values: 0 inflates the "mine" layout and 1 inflates the "others" layout.
     */
    private var TYPE_MINE = 0

    private val TYPE_OTHERS = 1

    /**
     * The service is read on every getItemViewType call, so rows follow the user ID that is
     * current when they are bound.
     */
    private val authService by inject<AuthService>()

    fun observe(): PublishSubject<Action> {
        return subject
    }

    fun setData(data: List<Message>) {
        this.dataa = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if(viewType == TYPE_MINE) {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_message_mine, parent, false)
            )
        }else{
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_message_others, parent, false)
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // userId is widened to Long to match senderUserID; for example, userId 42 and senderUserID
        // 42L give TYPE_MINE.
        if(dataa[position].senderUserID == authService.userId.toLong()){
            return TYPE_MINE
        }
        return TYPE_OTHERS
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position, dataa[position])
    }

    override fun getItemCount(): Int {
        return dataa.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int, message: Message) {
            itemView.findViewById<AppCompatTextView>(R.id.dateTextView).text =
                message.sentDatePersian.toPersian()?.replace(" ", ", ")
            itemView.findViewById<AppCompatTextView>(R.id.messageTitleTextView).text =
                message.messageTitle.toPersian()
            itemView.findViewById<AppCompatTextView>(R.id.messageBodyTextView).text =
                message.messageBody.toPersian()
        }
    }
}
