/*
 * A callback that switches the shared dialer tab state to Recents when invoked.
 */
package nl.zenrolor.voicepilot.ui

import androidx.compose.runtime.MutableState

internal class SelectRecentsTab(private val tab: MutableState<DialerTab>) : () -> Unit {
    override fun invoke() {
        tab.value = DialerTab.Recents
    }
}
