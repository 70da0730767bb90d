/*
 * Builds the JSON object bodies for the native chat endpoint at PATH. Every body carries an action
 * field, one of threads, messages, send or read. All but threads also name the relationship_id the
 * action applies to. sendError returns Dutch text for a send failure code, and any unknown or null
 * code gets a generic message.
 */
package nl.zenrolor.voicepilot.net

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal object NativeChatApi {
    const val PATH = "/api/public/native/chat"

    /**
     * Listing threads needs no parameters, so only the action key is sent.
     */
    fun threadsBody(): JsonObject =
        JsonObject(mapOf("action" to JsonPrimitive("threads")))

    fun messagesBody(relationshipId: String): JsonObject =
        JsonObject(
            mapOf(
                "action" to JsonPrimitive("messages"),
                "relationship_id" to JsonPrimitive(relationshipId)
            )
        )

    /**
     * The message text goes into body unchanged; unlike the contact bodies, nothing here trims it
     * or limits its length.
     */
    fun sendBody(relationshipId: String, body: String): JsonObject =
        JsonObject(
            mapOf(
                "action" to JsonPrimitive("send"),
                "relationship_id" to JsonPrimitive(relationshipId),
                "body" to JsonPrimitive(body)
            )
        )

    fun readBody(relationshipId: String): JsonObject =
        JsonObject(
            mapOf(
                "action" to JsonPrimitive("read"),
                "relationship_id" to JsonPrimitive(relationshipId)
            )
        )

    /** User-facing, Dutch send-failure copy. */
    fun sendError(code: String?): String = when (code) {
        "invalid_body" -> "Dit bericht kan niet worden verstuurd."
        "http_403" -> "Chatten is voor dit contact niet toegestaan."
        else -> "Versturen is niet gelukt."
    }
}
