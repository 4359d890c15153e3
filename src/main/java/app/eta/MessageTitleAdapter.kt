/*
 * Shows a list of MessageTitle entries in a spinner-style widget, using one layout for the
 * selected, closed row and another for rows in the open drop-down. Both getView and
 * getDropDownView hand their layout to inflateRow, which inflates it and writes the item's
 * messageTitleValue into its textView.
 */
package app.eta

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.zenravik.tehranbus.common.model.entity.MessageTitle
import com.neda.buseta.R

class MessageTitleAdapter(context: Context, private val messages: List<MessageTitle>) :
    ArrayAdapter<MessageTitle>(
        context,
        R.layout.spinner_item_message_title,
        messages
    ) {

    private fun inflateRow(position: Int, convertView: View?, parent: ViewGroup?, layout: Int): View {
        // The adapter's context must be an Activity, or this cast throws ClassCastException.
        val inflater = (context as Activity).layoutInflater
        val view = inflater.inflate(layout, parent, false)
        (view.findViewById<View>(R.id.textView) as TextView).apply {
            // The position must be within the messages list, and a null entry there fails at the
            // non-null assertion.
            val message = getItem(position)!!
            text = message.messageTitleValue
        }
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return inflateRow(position, convertView, parent, R.layout.spinner_item_message_title)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return inflateRow(position, convertView, parent, R.layout.spinner_background_message_title)
    }
}
