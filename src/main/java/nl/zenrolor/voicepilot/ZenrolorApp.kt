package nl.zenrolor.voicepilot

import android.app.Application
import nl.zenrolor.voicepilot.events.BackendEventTransport
import nl.zenrolor.voicepilot.events.VoiceLabEventSink
import nl.zenrolor.voicepilot.net.CredentialStore
import nl.zenrolor.voicepilot.net.NativeApiClient
import nl.zenrolor.voicepilot.net.PilotCredentials
import nl.zenrolor.voicepilot.policy.AesGcmCipher
import nl.zenrolor.voicepilot.policy.ExpectedDeliveryRegistry
import nl.zenrolor.voicepilot.policy.KeystoreKeys
import nl.zenrolor.voicepilot.policy.OneShotClaimRegistry
import nl.zenrolor.voicepilot.policy.PersistentPolicyProvider
import nl.zenrolor.voicepilot.policy.PolicySyncCoordinator
import nl.zenrolor.voicepilot.policy.SharedPrefsStore
import nl.zenrolor.voicepilot.telecom.RingingLineSignalStore
import nl.zenrolor.voicepilot.telecom.TelephonyRingWatcher
import nl.zenrolor.voicepilot.voip.ZenrolorVoipCalls
import nl.zenrolor.voicepilot.voip.TwilioVoiceTransport
import nl.zenrolor.voicepilot.voip.VoiceClientRegistry
import nl.zenrolor.voicepilot.voip.VoiceSessionReleaser
import nl.zenrolor.voicepilot.voip.VoiceTransportProvider

/**
 * Process-scoped singletons.
 *
 * The pieces are constructed together so there is exactly one [PersistentPolicyProvider]
 * (the policy cache), one [BackendEventTransport] (the event queue), and one set of
 * expectation registries + one [RingingLineSignalStore]. Creating a second instance of any
 * of these would fork the state (two queues, two registries, two prompt lines).
 *
 * Nothing here hardcodes a base URL, and the credentials load from the Keystore-backed store.
 */
open class ZenrolorApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this

        credentials = CredentialStore(
            prefs = SharedPrefsStore(this),
            cipher = AesGcmCipher(KeystoreKeys.credentialsKey()),
        )

        policyProvider = PersistentPolicyProvider(
            store = KeystoreKeys.policyStore(this),
            initialRevision = 1,
        )

        api = NativeApiClient()

        // Credentials are read through a lambda on every use, so a later pair or unpair takes
        // effect without rebuilding the coordinator.
        sync = PolicySyncCoordinator(api, policyProvider, { credentials.load() }, BuildConfig.POLICY_SCHEMA_VERSION)

        // The clientIdProvider lambda reads voiceClients only when it is called. voiceClients is
        // assigned further down, so the transport must not call it before then, or the lateinit
        // access throws.
        transport = BackendEventTransport(
            api = api,
            credentialsProvider = { credentials.load() },
            clientIdProvider = { voiceClients.clientId() },
        )

        events = VoiceLabEventSink(transport)

        expectedDeliveries = ExpectedDeliveryRegistry()
        oneShotClaims = OneShotClaimRegistry(KeystoreKeys.claimStore(this))
        ringingSignals = RingingLineSignalStore()

        // Created after the singletons above so its refresh only touches initialised state.
        ringWatcher = TelephonyRingWatcher(this, ringingSignals)
        // An exception from the first refresh is swallowed so it cannot abort Application
        // start-up.
        runCatching { ringWatcher.refresh() }

        voiceClients = VoiceClientRegistry(SharedPrefsStore(this))
        // Register the system-call account at Application init; failures are ignored.
        runCatching { ZenrolorVoipCalls.ensurePhoneAccount(this) }
        VoiceTransportProvider.install(TwilioVoiceTransport(this))
        // Reports a released voice session to the backend, best-effort and fire-and-forget.
        VoiceSessionReleaser.install { sessionId, outcome ->
            val creds = credentials.load()
            val clientId = voiceClients.clientId()
            // With no credentials or no client id, the release report is dropped rather than
            // queued.
            if (creds != null && clientId != null) {
                // The network call runs on its own thread so the caller is not blocked, and
                // runCatching discards any failure.
                Thread {
                    runCatching { api.releaseVoiceSession(creds, clientId, sessionId, outcome) }
                }.start()
            }
        }
    }

    /** Pair: save credentials. */
    fun pair(next: PilotCredentials): Boolean {
        // Returns the store's result unchanged, so callers learn whether the credentials were
        // persisted.
        return credentials.save(next)
    }

    /** Unpair: drop every cached authority. */
    fun unpair() {
        // Every store holding backend authority or queued work is emptied, so no event, claim or
        // client id from the previous pairing outlives it.
        credentials.clear()
        policyProvider.clear()
        transport.clearQueue()
        expectedDeliveries.clear()
        oneShotClaims.clear()
        voiceClients.clear()
    }

    companion object {
        lateinit var instance: ZenrolorApp
            private set

        lateinit var policyProvider: PersistentPolicyProvider
            private set

        lateinit var credentials: CredentialStore
            private set

        lateinit var api: NativeApiClient
            private set

        lateinit var sync: PolicySyncCoordinator
            private set

        lateinit var transport: BackendEventTransport
            private set

        lateinit var events: VoiceLabEventSink
            private set

        lateinit var expectedDeliveries: ExpectedDeliveryRegistry
            private set

        lateinit var oneShotClaims: OneShotClaimRegistry
            private set

        lateinit var ringingSignals: RingingLineSignalStore
            private set

        lateinit var ringWatcher: TelephonyRingWatcher
            private set

        lateinit var voiceClients: VoiceClientRegistry
            private set
    }
}
