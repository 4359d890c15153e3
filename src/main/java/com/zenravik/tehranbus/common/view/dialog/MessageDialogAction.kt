/*
 * Results that MessageDialog emits on its observe stream, one per button.
 */
package com.zenravik.tehranbus.common.view.dialog

sealed class MessageDialogAction {
    data class PositiveButtonClicked(val inputValue: String?) : MessageDialogAction()
    object NegativeButtonClicked : MessageDialogAction()
}
