package nl.zenrolor.voicepilot.net

import kotlinx.serialization.*

@Serializable
data class DeviceDescription(
    val name: String,
    @SerialName("binding_id") val bindingId: String?,
    val manufacturer: String?,
    val model: String?,
    val os: String,
    @SerialName("app_version") val appVersion: String,
    @SerialName("protocol_version") val protocolVersion: String,
)
