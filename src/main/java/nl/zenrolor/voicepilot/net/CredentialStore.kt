package nl.zenrolor.voicepilot.net

import java.util.Base64
import nl.zenrolor.voicepilot.policy.*

/** [PilotCredentials] kept encrypted in prefs. */
class CredentialStore(private val prefs: SharedPrefsStore, private val cipher: AesGcmCipher) {
    // Anything that no longer decrypts (a lost key) reads as unpaired.
    fun load(): PilotCredentials? = prefs.get(KEY)?.let { stored ->
        runCatching {
            val plain = cipher.decrypt(Base64.getDecoder().decode(stored)).decodeToString()
            NativeApiClient.json.decodeFromString(PilotCredentials.serializer(), plain)
        }.getOrNull()
    }

    fun save(credentials: PilotCredentials): Boolean = runCatching {
        val plain = NativeApiClient.json.encodeToString(PilotCredentials.serializer(), credentials)
        prefs.put(KEY, Base64.getEncoder().encodeToString(cipher.encrypt(plain.encodeToByteArray())))
    }.getOrDefault(false)

    fun clear() {
        prefs.remove(KEY)
    }

    private companion object {
        const val KEY = "credentials"
    }
}
