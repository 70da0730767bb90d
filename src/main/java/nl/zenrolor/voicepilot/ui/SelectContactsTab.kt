/*
 * A callback that switches the shared dialer tab state to Contacts when invoked.
 */
package nl.zenrolor.voicepilot.ui

import androidx.compose.runtime.MutableState

internal class SelectContactsTab(private val tab: MutableState<DialerTab>) : () -> Unit {
    override fun invoke() {
        tab.value = DialerTab.Contacts
    }
}
