package nl.zenrolor.voicepilot.policy

import android.content.Context
import android.security.keystore.*
import java.security.KeyStore
import javax.crypto.*

object KeystoreKeys {
    private const val PROVIDER = "AndroidKeyStore"

    fun credentialsKey(): SecretKey = key("zenrolor.credentials")

    fun policyStore(context: Context) = SharedPrefsStore(context, "zenrolor.policy")

    fun claimStore(context: Context) = SharedPrefsStore(context, "zenrolor.claims")

    private fun key(alias: String): SecretKey {
        val keyStore = KeyStore.getInstance(PROVIDER).apply { load(null) }
        (keyStore.getKey(alias, null) as SecretKey?)?.let { return it }
        val spec = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .build()
        return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER).apply { init(spec) }.generateKey()
    }
}
