/*
 * Drives the whole app through its Compose screens under Robolectric, against the backend that
 * Backend runs, and checks both the texts on screen and the app's stores afterwards. Controls are
 * found by their Dutch labels and content descriptions, so a changed label breaks these tests. The
 * init block runs before the compose rule is created, so zenrolor.baseUrl already points at the
 * backend when the rule launches MainActivity for each test.
 */
package nl.zenrolor.voicepilot

import android.net.Uri
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import kotlinx.serialization.json.*
import nl.zenrolor.voicepilot.policy.KeystoreKeys
import nl.zenrolor.voicepilot.ui.MainActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    init {
        Backend.start()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun type(field: String, text: String) = compose.onNodeWithText(field).performTextReplacement(text)

    private fun menu(item: String) {
        compose.onNodeWithContentDescription("Meer").performClick()
        click(item)
    }

    /**
     * Pairs through the settings screen with a fresh code from the backend and waits for the
     * confirmation before closing the dialog, so the steps after it start from a paired app.
     */
    private fun pairInSettings() {
        click("Instellingen")
        type("Koppelcode", Backend.code())
        click("Koppelen")
        compose.see("Dit toestel is gekoppeld.")
        click("Sluiten")
    }

    @Test
    fun startShowsDialer() {
        // The overflow menu is opened first so its items are in the tree alongside the start
        // screen's texts; substring matching lets a label match inside a longer text.
        compose.onNodeWithContentDescription("Meer").performClick()
        listOf("zenroLor pilot", "Contacten", "Recent", "Koppel dit toestel eerst", "Spraaktest", "Over ZenrolorDialer")
            .forEach { compose.onNodeWithText(it, substring = true).assertExists() }
    }

    @Test
    fun pairingRefusesBadCodesThenPairs() {
        click("Instellingen")
        // A three-letter code keeps the button disabled; an eight-character code that the backend
        // does not know is sent and refused.
        type("Koppelcode", "ABC")
        compose.onNodeWithText("Koppelen").assertIsNotEnabled()
        type("Koppelcode", "ZZZZ2222")
        click("Koppelen")
        compose.see("Deze code klopt niet.")
        // Nothing listens on port 1 of the loopback address, which drives the no-connection
        // message; Backend.start then restores the backend address before a fresh code is used.
        System.setProperty("zenrolor.baseUrl", "http://127.0.0.1:1")
        click("Koppelen")
        compose.see("Geen verbinding met zenroLor.")
        Backend.start()
        type("Koppelcode", Backend.code())
        click("Koppelen")
        compose.see("Dit toestel is gekoppeld.")
        assertNotNull(ZenrolorApp.credentials.load())
    }

    @Test
    fun unpairEmptiesEveryStore() {
        // Pairs and syncs directly, then fills the claim store and queues an event, so each store
        // holds something that unpairing must clear.
        Backend.pair()
        ZenrolorApp.sync.sync()
        val clientId = ZenrolorApp.voiceClients.clientId()
        val claims = KeystoreKeys.claimStore(ZenrolorApp.instance).apply { put("claim", "1") }
        ZenrolorApp.transport.enqueue(buildJsonObject { put("type", "before_unpair") })
        compose.activityRule.scenario.recreate()
        click("Instellingen")
        click("Ontkoppelen")
        compose.see("Koppelcode")
        assertNull(ZenrolorApp.credentials.load())
        // After unpairing, the policy revision must read 1, the claim must be gone and the voice
        // client id must differ from the one read before.
        assertEquals(1, ZenrolorApp.policyProvider.revision)
        assertNull(claims.get("claim"))
        assertNotEquals(clientId, ZenrolorApp.voiceClients.clientId())
        // Pairing again and flushing the queue shows that the event queued before unpairing was
        // dropped, not sent under the new pairing.
        Backend.pair()
        ZenrolorApp.transport.flush()
        assertFalse(Backend.state().contains("before_unpair"))
    }

    @Test
    fun listsPolicyLookupAndCall() {
        pairInSettings()
        compose.see("Huisarts Peters")
        // Waits until policy revision 3 has arrived before looking up numbers.
        compose.waitUntil(10_000) { ZenrolorApp.policyProvider.revision == 3 }
        type("Nummer", "06-12345678")
        click("Zoeken")
        // 06-12345678 comes back as +31612345678, which the app reports as the device's own
        // number.
        compose.see("+31612345678: dit is je eigen nummer.")
        type("Nummer", "020 123 4567")
        click("Zoeken")
        compose.see("+31201234567")
        compose.onAllNodesWithText("Bellen")[0].performClick()
        compose.see("In gesprek met Bakkerij Jansen")
        click("Ophangen")
        // The backend state text is split at "events": completed must appear before the first
        // "events" and call_start and call_end after it, so the call's outcome and both call
        // events reached the backend.
        compose.waitUntil(10_000) { Backend.state().split("events").let { "completed" in it[0] && "call_start" in it[1] && "call_end" in it[1] } }
        click("Recent")
        // The recent list holds only the called contact, so the test waits until Huisarts Peters
        // is gone from the screen.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Huisarts Peters").fetchSemanticsNodes().isEmpty() }
        compose.see("Bakkerij Jansen")
    }

    @Test
    fun chatReadsThreadsAndSends() {
        pairInSettings()
        click("Chat")
        compose.see("1 nieuw")
        click("Bakkerij Jansen")
        compose.see("Uw bestelling ligt klaar.")
        type("Bericht", "Tot straks")
        click("Versturen")
        compose.see("Jij: Tot straks")
        // A second send right after the first must be refused with the cannot-send message.
        click("Versturen")
        compose.see("Dit bericht kan niet worden verstuurd.")
        click("Sluiten")
        compose.see("Huisarts Peters")
        // Index 1 picks the second Chatten button, whose contact does not allow chat.
        compose.onAllNodesWithText("Chatten")[1].performClick()
        type("Bericht", "Hallo")
        click("Versturen")
        compose.see("Chatten is voor dit contact niet toegestaan.")
    }

    @Test
    fun toolsAboutAndHub() {
        menu("Spraaktest")
        // The voice test reports not arrived before pairing and arrived once Backend.pair has run.
        compose.see("aangekomen bij zenroLor: nee")
        click("Sluiten")
        Backend.pair()
        menu("Spraaktest")
        compose.see("aangekomen bij zenroLor: ja")
        click("Sluiten")
        menu("Telefoontools")
        click("Account registreren")
        compose.see("Telefoonaccount geregistreerd: ja")
        compose.see("Lijn gaat over: ")
        click("Sluiten")
        menu("Over ZenrolorDialer")
        compose.see("Versie ${BuildConfig.VERSION_NAME}")
        click("Sluiten")
        click("Hub")
        click("Openen")
        // The hub opens a view of ZENROLOR_WEB_BASE_URL, read back from the Robolectric shadow of
        // the application.
        assertEquals(Uri.parse(BuildConfig.ZENROLOR_WEB_BASE_URL), shadowOf(ZenrolorApp.instance).nextStartedActivity.data)
    }
}
