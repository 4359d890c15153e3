package com.zenravik.tehranbus.help

/**
 * Sealed, so the actions a help view can emit form a closed set.
 */
sealed class Action {
    object CloseButtonClicked : Action()
}
