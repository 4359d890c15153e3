/*
 * Lists the user events a message screen can emit. Only SendButtonClicked carries data, the typed
 * text; the rest are singletons.
 */
package com.zenravik.tehranbus.message

sealed class Action {

    object BackButtonClicked : Action()
    object AddButtonClicked : Action()
    data class SendButtonClicked(val messageText: String) : Action()
    object CancelButtonClicked : Action()
    object LoadMoreMessage : Action()
    object SwipeRefreshSwapped : Action()
    object OnResume : Action()
}
