/*
 * Links Realm and files through the IV: loadCert reads a PKCS#12 file into a key and chain, the
 * encrypt functions write each as an encrypted file and return its IV, and the caller puts those
 * IVs into a C2paCertDTO that addOrUpdateCert saves. Reading back goes from stored IV to file name
 * to decrypted PEM text. Files are removed only by addOrUpdateCert, when a saved record changes or
 * drops an IV.
 */
package jp.co.draratro.imagingedgemobile.transfer.c2pa

import android.net.Uri
import android.util.Base64
import io.realm.Realm
import java.io.File
import java.io.IOException
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.UnrecoverableKeyException
import java.security.cert.X509Certificate
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil
import jp.co.draratro.imagingedgemobile.transfer.common.KeyStoreAESManager
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication

/**
 * Stores the user's C2PA signing settings in Realm (one C2paCertRealmObject per user id). The
 * certificate chain and the private key are kept as PEM text encrypted with the app's keystore
 * key, each in its own file named after its IV; only the IVs are stored in Realm.
 */
object C2paCertDAO {

    private const val CERT_DIR_NAME = "c2pa_cert"
    private const val PKCS12 = "PKCS12"

    /**
     * IncorrectPassword is kept apart from Failure so a wrong password can be told from an
     * unreadable or unsuitable file.
     */
    sealed class LoadCertResult {
        class Success(val privateKey: PrivateKey, val certChain: List<X509Certificate>) : LoadCertResult()
        object IncorrectPassword : LoadCertResult()
        object Failure : LoadCertResult()
    }

    /**
     * The stored settings of the current user, or new defaults when none are stored.
     */
    @JvmStatic
    fun getCert(): C2paCertDTO {
        Realm.getDefaultInstance().use { realm ->
            val realmObject = realm.where(C2paCertRealmObject::class.java)
                .equalTo(C2paCertRealmObject.RealmKey.USER_ID, AuthUtil.getUserId())
                .findFirst()
            return realmObject?.let { C2paCertDTO(it) } ?: C2paCertDTO()
        }
    }

    /**
     * Stores the settings. Encrypted files of a replaced certificate or key are deleted.
     */
    @JvmStatic
    fun addOrUpdateCert(cert: C2paCertDTO) {
        // Compares against the current user's stored record; a file goes only when the old IV
        // exists and the new one differs by content or is null. For example, old IV A and new IV B
        // delete file A, while equal IVs keep it.
        val stored = getCert()
        stored.certIv?.takeUnless { it.contentEquals(cert.certIv) }?.let { deleteEncryptedFile(it) }
        stored.privateKeyIv?.takeUnless { it.contentEquals(cert.privateKeyIv) }?.let { deleteEncryptedFile(it) }
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { inRealm ->
                inRealm.insertOrUpdate(cert.getRealmObject())
            }
        }
    }

    @JvmStatic
    fun isAutoSign(): Boolean {
        return getCert().isAutoSign
    }

    @JvmStatic
    fun turnOffAutoSign() {
        // Reads and saves the whole record; the IVs stay the same, so no file is deleted.
        val cert = getCert()
        cert.isAutoSign = false
        addOrUpdateCert(cert)
    }

    /**
     * Deletes the imported certificate and key. The auto-sign and timestamp settings stay.
     */
    @JvmStatic
    fun deleteCert() {
        val cert = getCert()
        // Only id, userId and the two flags are carried over; the IVs take the DTO's defaults, and
        // stored IVs that differ from them have their files deleted by addOrUpdateCert.
        addOrUpdateCert(
            C2paCertDTO(
                id = cert.id,
                userId = cert.userId,
                isAutoSign = cert.isAutoSign,
                needTimestamp = cert.needTimestamp
            )
        )
    }

    /**
     * Reads a PKCS#12 (.p12/.pfx) file: the first key entry's private key and its certificate
     * chain.
     */
    @JvmStatic
    fun loadCert(uri: Uri, password: String): LoadCertResult {
        return try {
            val keyStore = KeyStore.getInstance(PKCS12)
            // A null stream makes load start an empty keystore, which has no key entry and gives
            // Failure.
            ServalApplication.getInstance().contentResolver.openInputStream(uri).use {
                keyStore.load(it, password.toCharArray())
            }
            // Certificate-only entries are skipped; only the first key entry is used.
            val alias = keyStore.aliases().toList().firstOrNull { keyStore.isKeyEntry(it) }
                ?: return LoadCertResult.Failure
            // A key that is not a PrivateKey, such as a secret key, gives Failure.
            val privateKey = keyStore.getKey(alias, password.toCharArray()) as? PrivateKey
                ?: return LoadCertResult.Failure
            // Certificates that are not X.509 are dropped; a null or emptied chain gives Failure.
            val certChain = keyStore.getCertificateChain(alias)?.filterIsInstance<X509Certificate>()
            if (certChain.isNullOrEmpty()) {
                LoadCertResult.Failure
            } else {
                LoadCertResult.Success(privateKey, certChain)
            }
        } catch (e: IOException) {
            DebugLogger.e(e.message)
            // A wrong password fails the integrity check of the file.
            if (e.cause is UnrecoverableKeyException || e.message?.contains("password", true) == true) {
                LoadCertResult.IncorrectPassword
            } else {
                LoadCertResult.Failure
            }
        } catch (e: UnrecoverableKeyException) {
            LoadCertResult.IncorrectPassword
        } catch (e: Exception) {
            DebugLogger.e(e.message)
            LoadCertResult.Failure
        }
    }

    /**
     * Encrypts the key as PKCS#8 PEM into a file; returns the IV, or null on failure.
     */
    @JvmStatic
    fun encryptPrivateKeyToFile(privateKey: PrivateKey): ByteArray? {
        return encryptToFile(toPem("PRIVATE KEY", privateKey.encoded))
    }

    /**
     * Encrypts the chain as PEM certificates, leaf first, into a file; returns the IV, or null on
     * failure.
     */
    @JvmStatic
    fun encryptCertsToFile(certChain: List<X509Certificate>): ByteArray? {
        if (certChain.isEmpty()) return null
        // Blocks are joined with no separator; each ends in a newline, so two certificates give
        // two BEGIN/END blocks in list order.
        return encryptToFile(certChain.joinToString("") { toPem("CERTIFICATE", it.encoded) })
    }

    @JvmStatic
    fun decryptCerts(certIv: ByteArray?): String? {
        return decryptFile(certIv)
    }

    @JvmStatic
    fun decryptPrivateKey(privateKeyIv: ByteArray?): String? {
        return decryptFile(privateKeyIv)
    }

    /**
     * The SHA-256 of the certificate's DER encoding as upper-case hex pairs joined by colons.
     */
    @JvmStatic
    fun decodeSHA256Fingerprint(cert: X509Certificate): String {
        // 32 digest bytes become 32 pairs, e.g. "3F:A0:...", 95 characters in all.
        return MessageDigest.getInstance("SHA-256").digest(cert.encoded)
            .joinToString(":") { "%02X".format(it) }
    }

    private fun toPem(type: String, der: ByteArray): String {
        // Base64.DEFAULT breaks lines every 76 characters and ends with a newline, so the END line
        // starts on its own line.
        val body = Base64.encodeToString(der, Base64.DEFAULT)
        return "-----BEGIN $type-----\n$body-----END $type-----\n"
    }

    private fun encryptToFile(plainText: String): ByteArray? {
        // The pair gives the IV first, used as the file name and returned, and the ciphertext
        // second, written to the file; null means encryption failed.
        val encrypted = KeyStoreAESManager.getInstance().encryptWithKeyStore(plainText) ?: return null
        return try {
            val file = getEncryptedFile(encrypted.first)
            file.parentFile?.mkdirs()
            file.writeBytes(encrypted.second)
            encrypted.first
        } catch (e: IOException) {
            DebugLogger.e(e.message)
            null
        }
    }

    private fun decryptFile(iv: ByteArray?): String? {
        iv ?: return null
        val file = getEncryptedFile(iv)
        // A missing file, like a null IV, gives null rather than an error.
        if (!file.isFile) return null
        // decryptData gives "" on failure.
        return KeyStoreAESManager.getInstance().decryptData(iv, file.readBytes()).ifEmpty { null }
    }

    private fun deleteEncryptedFile(iv: ByteArray) {
        if (getEncryptedFile(iv).delete()) {
            DebugLogger.d("deleted encrypted file")
        }
    }

    private fun getEncryptedFile(iv: ByteArray): File {
        // Lower-case hex with two digits per byte: IV bytes 0x0A, 0xFF name the file "0aff".
        val name = iv.joinToString("") { "%02x".format(it) }
        return File(File(ServalApplication.getInstance().filesDir, CERT_DIR_NAME), name)
    }
}
