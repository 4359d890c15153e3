package com.zenravik.tehranbus.about

/**
 * Sealed, so these two objects are the only actions, and == compares them by identity.
 */
sealed class Action{
    object BackButtonClicked : Action()
    object PrivacyPolicyClicked : Action()
}
