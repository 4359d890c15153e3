/*
 * Sealed set holding one singleton event, CloseEvent, so a when over it needs no else branch.
 */
package presentation

sealed class HelpEvent {
    object CloseEvent : HelpEvent()
}
