// The README's start: Robolectric stands in for the Android host; this creates ZenrolorApp and the
// launcher activity, and prints the text that the screen shows. Run with -Dtest=StartApp.
package nl.zenrolor.voicepilot

import androidx.compose.ui.semantics.*
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import nl.zenrolor.voicepilot.ui.MainActivity
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Gives the first backend answers time to arrive.
        repeat(20) {
            Thread.sleep(100)
            compose.waitForIdle()
        }
        compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .mapNotNull { it.config.getOrNull(SemanticsProperties.Text) }.forEach { println(it.joinToString()) }
    }
}
