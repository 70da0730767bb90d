package nl.zenrolor.voicepilot.ui

import androidx.compose.runtime.MutableState

/**
 * Only ever opens the hub; closing it must reset hubOpen elsewhere.
 */
private class OpenHub(private val hubOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        hubOpen.value = true
    }
}
