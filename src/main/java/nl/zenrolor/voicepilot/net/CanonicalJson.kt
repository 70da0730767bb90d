package nl.zenrolor.voicepilot.net

import kotlinx.serialization.json.*

/** Writes one `"name":value` pair of a hand-joined body; the value is escaped, or JSON null. */
object CanonicalJson {
    fun field(name: String, value: String?): String =
        "${JsonPrimitive(name)}:${value?.let { JsonPrimitive(it) } ?: JsonNull}"
}
