/*
 * Closed set of registration-screen user events; two carry typed form input, the rest are
 * stateless singleton events.
 */
package com.zenravik.tehranbus.registration

sealed class Action {
    data class SendButtonClicked(val inputValue: String) : Action()
    data class SaveProfileButtonClicked(val firstname: String, val lastname: String) : Action()
    object LaterButtonClicked : Action()
    object ChangeNumberClicked : Action()
    object SendCodeAgainClicked : Action()
    object BackClicked : Action()
    object LogoLongClicked : Action()
}
