/*
 * A callback object that opens settings by setting the shared flag to true.
 */
package nl.zenrolor.voicepilot.ui

import androidx.compose.runtime.MutableState

internal class OpenSettings(private val settingsOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        settingsOpen.value = true
    }
}
