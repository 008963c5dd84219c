/*
 * Emulates a device key store inside the test JVM. install registers a new provider under the key
 * store's name that offers a KeyStore type and an AES KeyGenerator, and both are backed by the one
 * shared keys map. A generator set up from a spec with an alias stores each key it makes under
 * that alias, and Store reads, lists and deletes entries in that same map. Code that generates a
 * key and later loads the key store therefore finds it there. install empties the map and replaces
 * any provider of the same name, so it must run before the app first asks for the provider.
 */
package com.draronor.start

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Stands in for the device's "AndroidKeyStore" JCA provider, which Robolectric lacks: AES keys
 * generated with a KeyGenParameterSpec are kept in memory under their alias, as the device keeps
 * them in its key store. Installed afresh for each test, as each test is a new install.
 */
object AndroidKeyStore {
    private const val NAME = "AndroidKeyStore"
    /**
     * Shared by every Generator and Store instance, and synchronized so that calls from several
     * threads can use it at once; LinkedHashMap keeps aliases in insertion order for
     * engineAliases.
     */
    private val keys = Collections.synchronizedMap(LinkedHashMap<String, Key>())

    fun install() {
        keys.clear()
        // Removing the old provider first lets a second install replace it, because addProvider
        // does nothing for a name that is already registered.
        Security.removeProvider(NAME)
        Security.addProvider(object : Provider(NAME, "1.0", "in-memory Android key store") {
            init {
                // Overriding newInstance builds the private Spi directly, so the JCA never has to
                // create it reflectively from its class name.
                putService(object : Service(this, "KeyStore", NAME, Store::class.java.name, null, null) {
                    override fun newInstance(constructorParameter: Any?): Any = Store()
                })
                // Only AES is offered here; requests for other generator algorithms go to the
                // other installed providers.
                putService(object : Service(this, "KeyGenerator", "AES", Generator::class.java.name, null, null) {
                    override fun newInstance(constructorParameter: Any?): Any = Generator()
                })
            }
        })
    }

    private class Generator : KeyGeneratorSpi() {
        private var alias: String? = null
        /**
         * Key size used when init gives none: 256 bits gives a 32-byte key.
         */
        private var bits = 256
        private var random = SecureRandom()

        override fun engineInit(random: SecureRandom?) {
            random?.let { this.random = it }
        }

        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // android.security.keystore.KeyGenParameterSpec, read by name (it lives in the sandbox).
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            (params.javaClass.getMethod("getKeySize").invoke(params) as Int).takeIf { it > 0 }?.let { bits = it }
            // Hands the caller's randomness on; a null source keeps the current one.
            engineInit(random)
        }

        /**
         * Init by size alone sets no alias, but an alias set by an earlier spec init on this
         * generator stays in force.
         */
        override fun engineInit(keysize: Int, random: SecureRandom?) {
            bits = keysize
            engineInit(random)
        }

        override fun engineGenerateKey(): SecretKey {
            // bits / 8 random bytes of key material, e.g. 128 bits gives 16 bytes.
            val key = SecretKeySpec(ByteArray(bits / 8).also { random.nextBytes(it) }, "AES")
            // Only keys made after a spec with an alias are stored; a later key under the same
            // alias replaces the earlier one.
            alias?.let { keys[it] = key }
            return key
        }
    }

    private class Store : KeyStoreSpi() {
        /**
         * The password is ignored; an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * No creation time is kept, so a known alias reports the time of the call.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (alias in keys) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        /**
         * Takes a copy of the aliases, so later changes to the map do not disturb an enumeration
         * in progress.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Nothing is written or read: load and store do nothing, so KeyStore.load(null) before use
         * succeeds and the map lasts until the next install.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }
}
