@file:JvmName("AdapterDelegates")

package delegate

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty

/**
 * A list property of an adapter, empty at first. Each new list is compared with the old one
 * (items by id, then by content) and the differences are sent to the adapter.
 */
fun <T> observableList(
    adapter: RecyclerView.Adapter<*>,
    sameContent: (T, T) -> Boolean,
    sameId: (T, T) -> Boolean
): ReadWriteProperty<Any?, List<T>> =
    Delegates.observable(emptyList()) { _, oldList, newList ->
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldList.size

            override fun getNewListSize(): Int = newList.size

            override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean =
                sameId(oldList[oldPosition], newList[newPosition])

            override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean =
                sameContent(oldList[oldPosition], newList[newPosition])
        }).dispatchUpdatesTo(adapter)
    }
