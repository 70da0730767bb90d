// The application that Robolectric runs in place of ZenrolorApp: it installs the stand-ins of stubs/.
package nl.zenrolor.voicepilot

import nl.zenrolor.voicepilot.voip.VoiceTransportProvider

class TestZenrolorApp : ZenrolorApp() {
    override fun onCreate() {
        StubKeyStoreProvider.install()
        super.onCreate()
        VoiceTransportProvider.install(StubVoiceTransport())
    }
}
