// Stand-in for the device's Android Keystore, which Robolectric lacks: an in-memory JCA provider
// named "AndroidKeyStore" with a KeyStore and an AES KeyGenerator. Installed by TestZenrolorApp.
package nl.zenrolor.voicepilot

import android.security.keystore.KeyGenParameterSpec
import java.io.*
import java.security.*
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.*
import javax.crypto.spec.SecretKeySpec

/**
 * Keys live only in this in-memory map and vanish when the JVM exits, unlike the Android Keystore,
 * which keeps them on the device.
 */
private val keys = ConcurrentHashMap<String, Key>()

class StubKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "in-memory stand-in") {
    init {
        put("KeyStore.AndroidKeyStore", StubKeyStoreSpi::class.java.name)
        put("KeyGenerator.AES", StubAesKeyGenerator::class.java.name)
    }

    companion object {
        fun install() {
            Security.removeProvider("AndroidKeyStore")
            Security.addProvider(StubKeyStoreProvider())
        }
    }
}

class StubKeyStoreSpi : KeyStoreSpi() {
    override fun engineGetKey(alias: String, password: CharArray?) = keys[alias]
    override fun engineGetCertificateChain(alias: String) = null
    override fun engineGetCertificate(alias: String) = null
    override fun engineGetCreationDate(alias: String) = null
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
        keys[alias] = key
    }
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = error("unsupported")
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) = error("unsupported")
    override fun engineDeleteEntry(alias: String) {
        keys.remove(alias)
    }
    override fun engineAliases() = Collections.enumeration(keys.keys)
    override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
    override fun engineSize() = keys.size
    override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
    override fun engineIsCertificateEntry(alias: String) = false
    override fun engineGetCertificateAlias(cert: Certificate) = null
    override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
    override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
}

/** Keeps each new AES-256 key under the alias of its KeyGenParameterSpec. */
class StubAesKeyGenerator : KeyGeneratorSpi() {
    private var alias = ""

    override fun engineInit(random: SecureRandom?) = Unit
    override fun engineInit(keysize: Int, random: SecureRandom?) = Unit
    override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
        alias = (params as KeyGenParameterSpec).keystoreAlias
    }
    /**
     * Always makes a 32-byte key with readable raw bytes and ignores the spec's key size; Android
     * Keystore keys keep their material hidden.
     */
    override fun engineGenerateKey() =
        SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES").also { keys[alias] = it }
}
