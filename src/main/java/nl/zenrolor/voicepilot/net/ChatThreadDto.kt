package nl.zenrolor.voicepilot.net

import kotlinx.serialization.*

@Serializable
data class ChatThreadDto(
    @SerialName("relationship_id") val relationshipId: String = "",
    @SerialName("display_name") val displayName: String = "",
    val unread: Int = 0,
)
