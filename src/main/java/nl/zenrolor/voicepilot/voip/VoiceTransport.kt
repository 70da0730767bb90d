package nl.zenrolor.voicepilot.voip

import kotlinx.serialization.*
import nl.zenrolor.voicepilot.policy.SharedPrefsStore

/** A call session as voice-dial `start` returns it. */
@Serializable
data class VoiceSession(@SerialName("session_id") val sessionId: String, val token: String) {
    override fun toString() = "VoiceSession($sessionId)"
}

interface VoiceTransport {
    fun connect(session: VoiceSession, listener: Listener)

    fun hangUp()

    interface Listener {
        fun onConnected()

        fun onEnded(outcome: String)
    }
}

object VoiceTransportProvider {
    lateinit var transport: VoiceTransport
        private set

    fun install(transport: VoiceTransport) {
        this.transport = transport
    }
}

/** Hands an ended session to the installed reporter. */
object VoiceSessionReleaser {
    private var reporter: (String, String) -> Unit = { _, _ -> }

    fun install(reporter: (sessionId: String, outcome: String) -> Unit) {
        this.reporter = reporter
    }

    fun release(sessionId: String, outcome: String) = reporter(sessionId, outcome)
}

/** The voice client id of this install: random, made once and kept in prefs. */
class VoiceClientRegistry(private val store: SharedPrefsStore) {
    @Synchronized
    fun clientId(): String? = store.stableId(KEY)

    fun clear() {
        store.remove(KEY)
    }

    private companion object {
        const val KEY = "voice_client_id"
    }
}
