package nl.zenrolor.voicepilot.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One contact row of the voice-dial endpoint. Every field is optional on the
 * wire; missing values fall back to empty strings, null or false.
 */
@Serializable
data class VoiceContactDto(
    @SerialName("relationship_id") val relationshipId: String = "",
    @SerialName("context_id") val contextId: String? = null,
    @SerialName("display_name") val displayName: String = "",
    @SerialName("relationship_label") val relationshipLabel: String? = null,
    @SerialName("profile_label") val profileLabel: String? = null,
    @SerialName("is_zenrolor") val isZenrolor: Boolean = false,
    val callable: Boolean = false,
) {
    // only flags - ids and names are left out.
    override fun toString(): String = "VoiceContactDto(zenrolor=$isZenrolor, callable=$callable)"
}
