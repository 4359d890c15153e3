/*
 * Sealed set of two singleton events: going back and the privacy policy being clicked.
 */
package aboutpresenter

sealed class AboutEvent{
    object Back : AboutEvent()
    object PrivacyPolicyClicked : AboutEvent()
}
