package nl.zenrolor.voicepilot.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One chat message from the API. */
@Serializable
data class ChatMessageDto(
    val id: String = "",
    @SerialName("sender_side") val senderSide: String = "user",
    val body: String = "",
    @SerialName("created_at") val createdAt: String = "",
) {
    /** True when the user sent this message. */
    val isOwn get() = senderSide == "user"

    // Keeps the id and the message body out of logs.
    override fun toString() = "ChatMessageDto(side=$senderSide)"
}
