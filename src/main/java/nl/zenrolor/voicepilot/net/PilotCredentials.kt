package nl.zenrolor.voicepilot.net

import kotlinx.serialization.*

@Serializable
data class PilotCredentials(
    @SerialName("device_id") val deviceId: String,
    val token: String,
) {
    // Keeps the token out of logs.
    override fun toString() = "PilotCredentials(device=$deviceId)"
}
