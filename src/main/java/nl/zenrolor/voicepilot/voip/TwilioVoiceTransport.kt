package nl.zenrolor.voicepilot.voip

import android.content.Context
import com.twilio.voice.*

/** Carries calls over Twilio Voice, with the token of the backend's session. */
class TwilioVoiceTransport(private val context: Context) : VoiceTransport {
    private var call: Call? = null

    override fun connect(session: VoiceSession, listener: VoiceTransport.Listener) {
        val options = ConnectOptions.Builder(session.token).params(mapOf("session_id" to session.sessionId)).build()
        call = Voice.connect(
            context,
            options,
            object : Call.Listener {
                override fun onConnectFailure(call: Call, error: CallException) = listener.onEnded("failed")

                override fun onRinging(call: Call) = Unit

                override fun onConnected(call: Call) = listener.onConnected()

                override fun onReconnecting(call: Call, error: CallException) = Unit

                override fun onReconnected(call: Call) = Unit

                override fun onDisconnected(call: Call, error: CallException?) =
                    listener.onEnded(if (error == null) "completed" else "dropped")
            },
        )
    }

    override fun hangUp() {
        call?.disconnect()
        call = null
    }
}
