/*
 * Opens the chat with no preset target: it clears the target state, then raises the open flag.
 */
package nl.zenrolor.voicepilot.ui

import androidx.compose.runtime.MutableState

internal class OpenChat(
    private val chatTarget: MutableState<String?>,
    private val chatOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        chatTarget.value = null
        chatOpen.value = true
    }
}
