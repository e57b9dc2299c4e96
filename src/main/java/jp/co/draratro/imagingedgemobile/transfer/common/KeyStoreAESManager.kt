/*
 * Encrypts and decrypts strings with an AES key that is kept in the Android Keystore under a fixed
 * alias, using CBC mode with PKCS7 padding. getInstance lazily creates one shared instance. Its
 * init loads the keystore and generates the key only when the alias is absent, so the same key is
 * reused across instances and app runs. encryptWithKeyStore returns the IV the cipher chose
 * together with the ciphertext, and decryptData needs both of them back. Failures are logged and
 * returned as null from encryption or as an empty string from decryption rather than thrown.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger

@RequiresApi(api = Build.VERSION_CODES.M)
class KeyStoreAESManager private constructor() {

    /**
     * If KeyStore.getInstance or load fails in prepareKeyStore, this stays unset, and later
     * encrypt or decrypt calls then fail inside their own try blocks.
     */
    private lateinit var mKeyStore: KeyStore

    companion object {
        private const val KEY_PROVIDER = "AndroidKeyStore"
        private const val KEY_STORE_ALIAS = "TRANSFER_AES_ALIAS"
        private const val TRANSFORMATION = "AES/CBC/PKCS7Padding"

        /**
         * Once created, the instance is held for the rest of the process, so the keystore is
         * loaded only once.
         */
        private var sInstance: KeyStoreAESManager? = null

        @JvmStatic
        fun getInstance(): KeyStoreAESManager {
            if (sInstance == null) {
                sInstance = KeyStoreAESManager()
            }
            return sInstance!!
        }
    }

    init {
        prepareKeyStore()
    }

    private fun prepareKeyStore() {
        try {
            mKeyStore = KeyStore.getInstance(KEY_PROVIDER).apply {
                // The AndroidKeyStore provider needs no input stream, so null just initialises it.
                load(null)
            }
            createNewKey()
        } catch (ex: Exception) {
            DebugLogger.e(ex.message)
        }
    }

    private fun createNewKey() {
        try {
            // Generation is skipped when the alias exists, because generating again would replace
            // the key and leave earlier ciphertext undecryptable.
            val iAliases = mKeyStore.containsAlias(KEY_STORE_ALIAS)
            if (!iAliases) {
                createKeyGenerator()
            }
        } catch (e: KeyStoreException) {
            DebugLogger.e(e.message)
        } catch (e: NoSuchAlgorithmException) {
            DebugLogger.e(e.message)
        } catch (e: NoSuchProviderException) {
            DebugLogger.e(e.message)
        } catch (e: InvalidAlgorithmParameterException) {
            DebugLogger.e(e.message)
        }
    }

    /**
     * Exceptions thrown here propagate to the catch list in createNewKey.
     */
    private fun createKeyGenerator() {
        val keyGenerator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES,
            KEY_PROVIDER
        )
        keyGenerator.init(
            createKeyPairGeneratorSpec()
        )
        keyGenerator.generateKey()
    }

    /**
     * The block mode and padding must match TRANSFORMATION. Because randomized encryption is left
     * at its default, the keystore makes the cipher pick the IV, which is why encryptWithKeyStore
     * passes none.
     */
    private fun createKeyPairGeneratorSpec(): AlgorithmParameterSpec {
        return KeyGenParameterSpec.Builder(
            KEY_STORE_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            .setUserAuthenticationRequired(false)
            .build()
    }

    /**
     * Encrypt data with secure method
     */
    fun encryptWithKeyStore(plainText: String): Pair<ByteArray, ByteArray>? {
        return try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(
                Cipher.ENCRYPT_MODE,
                getKey()
            )
            // cipher.iv is read after init and holds the random IV. Kotlin's toByteArray encodes
            // as UTF-8, which matches the decoding in decryptData.
            Pair(cipher.iv, cipher.doFinal(plainText.toByteArray()))
        } catch (ex: Exception) {
            DebugLogger.e(ex.message)
            null
        }
    }

    private fun getKey(): SecretKey {
        // With no protection parameter, the entry is read directly. A missing alias or an entry of
        // another type makes the cast throw, which the callers catch.
        return mKeyStore.getEntry(
            KEY_STORE_ALIAS,
            null
        )
            .let { (it as KeyStore.SecretKeyEntry).secretKey }
    }

    /**
     * Decrypt data
     */
    fun decryptData(iv: ByteArray, encryptedData: ByteArray): String {
        return try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(
                Cipher.DECRYPT_MODE,
                getKey(),
                IvParameterSpec(iv)
            )
            // A wrong IV, a wrong key or damaged data usually fails in doFinal during padding
            // removal, and that failure is logged at debug level.
            String(cipher.doFinal(encryptedData), StandardCharsets.UTF_8)
        } catch (ex: Exception) {
            DebugLogger.d(ex.message)
            ""
        }
    }
}
