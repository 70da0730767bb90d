package nl.zenrolor.voicepilot.policy

import javax.crypto.*
import javax.crypto.spec.GCMParameterSpec

/** AES-GCM with a fresh IV per message; the output is IV followed by the ciphertext. */
class AesGcmCipher(private val key: SecretKey) {
    fun encrypt(plain: ByteArray): ByteArray {
        // The key store picks the IV, as Android Keystore keys require.
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key) }
        return cipher.iv + cipher.doFinal(plain)
    }

    fun decrypt(data: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, data, 0, IV_SIZE))
        return cipher.doFinal(data, IV_SIZE, data.size - IV_SIZE)
    }

    private companion object {
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_SIZE = 12
    }
}
