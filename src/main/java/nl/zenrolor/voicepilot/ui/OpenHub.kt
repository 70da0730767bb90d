/*
 * A callback object that opens the hub by setting its shared flag to true.
 */
package nl.zenrolor.voicepilot.ui

import androidx.compose.runtime.MutableState

internal class OpenHub(private val hubOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        hubOpen.value = true
    }
}
