/*
 * Starts the Python backend of stubs once per JVM on a free port and gives tests helpers to point
 * the app at it, fetch pairing codes, read its state and pair directly.
 */
package nl.zenrolor.voicepilot

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import java.net.*
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import nl.zenrolor.voicepilot.net.*
import nl.zenrolor.voicepilot.ui.describeDevice

/** The backend stand-in of stubs/, started once for the test JVM; zenrolor.baseUrl points at it. */
object Backend {
    private val url: String by lazy {
        // Binding port 0 picks a free port; the socket is closed again so the server can take that
        // port.
        val port = ServerSocket(0).use { it.localPort }
        val process = ProcessBuilder("python3", "stubs/server.py", "$port").start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // Blocks until the server writes its first output line, before the URL is handed out.
        process.inputStream.bufferedReader().readLine()
        "http://127.0.0.1:$port"
    }

    fun start() = System.setProperty("zenrolor.baseUrl", url)

    fun code() = NativeApiClient().post("/stub/pairing-code", "{}")["code"]!!.jsonPrimitive.content

    fun state() = URL("$url/stub/state").readText()

    fun pair() = runBlocking { PairingClient().confirm(code(), describeDevice(null)) }
}

/**
 * Waits up to 10 seconds for any node whose text contains the given text and fails with a timeout
 * otherwise.
 */
fun ComposeTestRule.see(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
