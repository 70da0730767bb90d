package nl.zenrolor.voicepilot.events

import kotlinx.serialization.json.*

class VoiceLabEventSink(private val transport: BackendEventTransport) {
    /** Returns whether the event reached the backend; otherwise it stays queued. */
    fun record(type: String, vararg fields: Pair<String, String?>): Boolean {
        transport.enqueue(
            buildJsonObject {
                put("type", type)
                put("at", System.currentTimeMillis())
                fields.forEach { (name, value) -> put(name, value) }
            },
        )
        return transport.flush()
    }
}
