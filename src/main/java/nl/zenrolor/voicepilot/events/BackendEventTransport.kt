package nl.zenrolor.voicepilot.events

import kotlinx.serialization.json.*
import nl.zenrolor.voicepilot.net.*

/** Queues voice-lab events and sends them once credentials and a client id exist. Blocking. */
class BackendEventTransport(
    private val api: NativeApiClient,
    private val credentialsProvider: () -> PilotCredentials?,
    private val clientIdProvider: () -> String?,
) {
    private val queue = mutableListOf<JsonObject>()

    @Synchronized
    fun enqueue(event: JsonObject) {
        queue += event
    }

    /** Sends the queue; returns whether it is empty afterwards. A failure keeps it for later. */
    @Synchronized
    fun flush(): Boolean {
        if (queue.isEmpty()) return true
        val credentials = credentialsProvider() ?: return false
        val clientId = clientIdProvider() ?: return false
        val body = buildJsonObject {
            put("client_id", clientId)
            put("events", JsonArray(queue.toList()))
        }
        runCatching { api.post("/api/public/native/events", body.toString(), credentials) }.onSuccess { queue.clear() }
        return queue.isEmpty()
    }

    @Synchronized
    fun clearQueue() = queue.clear()
}
