/*
 * An EditText that reports a Back key release, caught before the soft keyboard handles it, to one
 * callback set through addOnKeypadClosedListener.
 */
package com.zenravik.tehranbus.search

import android.content.Context
import androidx.appcompat.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.KeyEvent

class SearchInputEditText @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatEditText(context, attributeSet, defStyleAttr) {

    private var keypadClosed: (() -> Unit)? = null

    init {
        init()
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {

        // Only the release of Back fires the callback, so the key press passes on to super; a null
        // event throws here.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {

            keypadClosed?.invoke()
            // Returning false leaves the event unconsumed, so the keyboard still closes as usual.
            return false
        }

        return super.onKeyPreIme(keyCode, event)
    }

    fun init() {
    }


    fun addOnKeypadClosedListener(listener: (() -> Unit)?) {
        // Replaces any earlier listener, and passing null removes it.
        keypadClosed = listener
    }
}
