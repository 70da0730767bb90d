package nl.zenrolor.voicepilot.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so responses missing any key still decode, with isSelf false.
 */
@Serializable
data class VoiceLookupResponse(
    val e164: String? = null,
    @SerialName("id_tag") val idTag: String? = null,
    @SerialName("country_iso") val countryIso: String? = null,
    val match: VoiceContactDto? = null,
    @SerialName("is_self") val isSelf: Boolean = false,
) {
    // Only reports whether a match is present, not the field values.
    override fun toString(): String = "VoiceLookupResponse(match=${match != null})"
}
