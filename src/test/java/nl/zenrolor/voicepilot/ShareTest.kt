/*
 * Checks the share flow end to end and the parsing rules of SharedContent. The first test launches
 * ShareActivity with a shared text holding a link, creates a contact from it and then reads the
 * backend's contact list to find the new name. The second test checks canonical URLs and preview
 * limits without any UI.
 */
package nl.zenrolor.voicepilot

import android.content.Intent
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import nl.zenrolor.voicepilot.net.VoiceDialApi
import nl.zenrolor.voicepilot.ui.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun sharedLinkBecomesContact() {
        Backend.start()
        Backend.pair()
        val share = Intent(Intent.ACTION_SEND).setClass(ZenrolorApp.instance, ShareActivity::class.java)
            .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Kijk eens: https://www.BakkerijJansen.nl/brood#vers")
        ActivityScenario.launch<ShareActivity>(share).use { scenario ->
            compose.see("Domein geverifieerd door zenroLor")
            compose.onNodeWithText("Naam").performTextInput("Bakkerij Jansen Noord")
            compose.onNodeWithText("Aanmaken").performScrollTo().performClick()
            // Polls the activity on its own thread until it is finishing, which the test takes as
            // the end of contact creation.
            var finishing = false
            compose.waitUntil(10_000) {
                scenario.onActivity { finishing = it.isFinishing }
                finishing
            }
        }
        val contacts = ZenrolorApp.api.post(VoiceDialApi.PATH, VoiceDialApi.contactsBody(), ZenrolorApp.credentials.load())
        assertTrue("Bakkerij Jansen Noord" in contacts.toString())
    }

    @Test
    fun sharedTextRules() {
        // Scheme and host are lowercased and the fragment is dropped, while path and query are
        // kept.
        val link = SharedContent.from("Kijk eens: HTTPS://Www.Example.NL/a?b=1#c")
        assertEquals("https://www.example.nl/a?b=1", link.canonicalUrl)
        assertEquals("www.example.nl", link.host)
        // Text of 300 characters with no link gives no URL, a preview cut to PREVIEW_LIMIT
        // characters and the truncated flag; a short text is not truncated.
        val long = SharedContent.from("  " + "x".repeat(300) + " ")
        assertEquals(null, long.canonicalUrl)
        assertEquals(SharedContent.PREVIEW_LIMIT, long.preview.length)
        assertTrue(long.truncated)
        assertEquals(false, SharedContent.from("kort").truncated)
    }
}
