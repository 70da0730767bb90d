/*
 * Serializable list of chat messages that defaults to empty, and whose toString reports only the
 * count.
 */
package nl.zenrolor.voicepilot.net

import kotlinx.serialization.Serializable

@Serializable
internal data class ChatMessagesResponse(val messages: List<ChatMessageDto> = emptyList()) {
    override fun toString(): String = "ChatMessagesResponse(n=${messages.size})"
}
