// Stand-in for Twilio's voice engine, which can't run here: connects at once and ends on hang-up.
package nl.zenrolor.voicepilot

import nl.zenrolor.voicepilot.voip.*

class StubVoiceTransport : VoiceTransport {
    private var listener: VoiceTransport.Listener? = null

    override fun connect(session: VoiceSession, listener: VoiceTransport.Listener) {
        this.listener = listener
        listener.onConnected()
    }

    override fun hangUp() {
        listener?.onEnded("completed")
        listener = null
    }
}
