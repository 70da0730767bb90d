/*
 * Checks the exact JSON text of request bodies: escaping and null in CanonicalJson, and how a
 * blank label or context is written.
 */
package nl.zenrolor.voicepilot

import nl.zenrolor.voicepilot.net.*
import org.junit.Assert.assertEquals
import org.junit.Test

class RequestBodiesTest {
    @Test
    fun canonicalJsonEscapesAndWritesNull() {
        assertEquals("\"name\":\"a\\\"b\\\\c\\n\"", CanonicalJson.field("name", "a\"b\\c\n"))
        assertEquals("\"email\":null", CanonicalJson.field("email", null))
    }

    @Test
    fun optionalLabelAndBlankContext() {
        // A blank label drops the label field entirely, while a blank context is still sent as
        // context_id null.
        assertEquals("""{"action":"access_add","relationship_id":"r1","phone":"+31"}""", VoiceDialApi.accessAddBody("r1", "+31", " "))
        assertEquals("""{"action":"start","relationship_id":"r1","context_id":null}""", VoiceDialApi.startBody("r1", " "))
    }
}
