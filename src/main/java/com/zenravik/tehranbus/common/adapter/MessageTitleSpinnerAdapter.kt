/*
 * Feeds a spinner with MessageTitle entries and puts a fixed title string in front of them as an
 * extra first row. getCount reports one more than the list size. getCustomView maps position 0 to
 * the title and every later position to the item one place earlier. The closed spinner uses the
 * background layout and the dropdown uses the item layout. Each call inflates a new view and needs
 * the context to be an Activity.
 */
package com.zenravik.tehranbus.common.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.zenravik.tehranbus.common.model.entity.MessageTitle
import com.neda.buseta.R

class MessageTitleSpinnerAdapter(
    context: Context,
    title: String,
    data: List<MessageTitle>
) : ArrayAdapter<MessageTitle>(
    context,
    R.layout.spinner_item_message_title,
    data
) {
    /**
     * Shown at position 0 in both the closed spinner and the dropdown.
     */
    private var title: String = title
    private var data: List<MessageTitle> = data

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return getCustomView(position, convertView, parent, R.layout.spinner_item_message_title)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return getCustomView(position, convertView, parent, R.layout.spinner_background_message_title)
    }

    // One extra row at position 0 for the title
    override fun getCount(): Int {
        return super.getCount() + 1
    }

    private fun getCustomView(position: Int, convertView: View?, parent: ViewGroup?, layoutResourceId: Int): View {
        // A context that is not an Activity fails this cast with ClassCastException.
        val inflater = (context as Activity).layoutInflater
        val customSpinnerView = inflater.inflate(layoutResourceId, parent, false)

        val customTextView = customSpinnerView.findViewById<TextView>(R.id.textView)
        if (position == 0) {
            customTextView.text = title
        } else {
            // Shift by one for the title row: with 3 titles the count is 4, and position 3 reads
            // item 2.
            val currentData = (getItem(position - 1))
            customTextView.text = currentData.messageTitleValue
        }

        return customSpinnerView
    }
}
