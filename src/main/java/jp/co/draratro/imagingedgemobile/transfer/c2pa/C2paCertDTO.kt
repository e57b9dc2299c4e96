/*
 * Holds one user's C2PA signing-certificate settings as a mutable value object that converts to
 * and from C2paCertRealmObject field for field, through the secondary constructor and
 * getRealmObject(). The certificate and private key are stored only as the byte arrays certIv and
 * privateKeyIv, and C2paCertDAO produces their decrypted text each time the matching getter is
 * read. The other getters derive display and signing values from the stored strings and dates: DN
 * parts, GMT-formatted validity bounds, validity against the current time, and the C2PA algorithm
 * identifier.
 */
package jp.co.draratro.imagingedgemobile.transfer.c2pa

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication

/**
 * When these arguments are omitted, a new instance gets a random UUID and the current user's id
 * from AuthUtil, with isAutoSign off and needTimestamp on.
 */
data class C2paCertDTO(
    var id: String = UUID.randomUUID().toString(),
    var userId: String = AuthUtil.getUserId(),
    var isAutoSign: Boolean = false,
    var needTimestamp: Boolean = true,
    var certIv: ByteArray? = null,
    var privateKeyIv: ByteArray? = null,
    var subjectName: String = "",
    var issuerName: String = "",
    var fingerprint: String = "",
    var certAlgName: String = "",
    var certValidStart: Date? = null,
    var certValidEnd: Date? = null,
) {
    /**
     * It is read from string resources once per instance and sits outside the primary constructor,
     * so getRealmObject(), equals and hashCode all ignore it.
     */
    val timestampUrl: String =
        ServalApplication.getInstance().getString(R.string.c2pa_timestamp_url)

    /**
     * The Realm object's id and userId are copied as they are, so the UUID and AuthUtil defaults
     * are never evaluated on this path.
     */
    constructor(realmObject: C2paCertRealmObject) : this(
        id = realmObject.id,
        userId = realmObject.userId,
        isAutoSign = realmObject.isAutoSign,
        needTimestamp = realmObject.needTimestamp,
        certIv = realmObject.certIv,
        privateKeyIv = realmObject.privateKeyIv,
        subjectName = realmObject.subjectName,
        issuerName = realmObject.issuerName,
        fingerprint = realmObject.fingerprint,
        certAlgName = realmObject.certAlgName,
        certValidStart = realmObject.certValidStart,
        certValidEnd = realmObject.certValidEnd
    )

    /**
     * This is true only when auto-signing is on while certIv or privateKeyIv is still null.
     */
    val needShowNoCertText: Boolean
        get() = isAutoSign && !isCertImported

    fun getRealmObject(): C2paCertRealmObject {
        return C2paCertRealmObject(
            id = id,
            userId = userId,
            isAutoSign = isAutoSign,
            needTimestamp = needTimestamp,
            certIv = certIv,
            privateKeyIv = privateKeyIv,
            subjectName = subjectName,
            issuerName = issuerName,
            fingerprint = fingerprint,
            certAlgName = certAlgName,
            certValidStart = certValidStart,
            certValidEnd = certValidEnd
        )
    }

    /**
     * The value is decrypted again on every read and is not cached.
     */
    val certDecryptString: String? get() {
        return C2paCertDAO.decryptCerts(certIv)
    }

    val privateKeyDecryptString: String? get() {
        return C2paCertDAO.decryptPrivateKey(privateKeyIv)
    }

    /**
     * The stored name is matched exactly and case-sensitively, so "SHA384WITHECDSA" gives "es384".
     * Both SHA256 RSA names give "ps256", and any name not listed gives null.
     */
    val c2paAlgName: String? get() {
        return when (certAlgName) {
            "SHA512WITHECDSA" -> "es512"
            "SHA384WITHECDSA" -> "es384"
            "SHA384withRSAandMGF1" -> "ps384"
            "SHA512withRSAandMGF1" -> "ps512"
            "SHA256WITHRSA",
            "SHA256withRSAandMGF1" -> "ps256"
            "Ed25519" -> "ed25519"
            "SHA256WITHECDSA" -> "es256"
            else -> null
        }
    }

    val isCertImported: Boolean get() {
        return privateKeyIv != null && certIv != null
    }

    /**
     * A bound that is null is skipped. If certValidStart is null and certValidEnd was yesterday,
     * the end check alone makes this true; if both are null, it is false.
     */
    val isDateInvalid: Boolean get() {
        return (certValidStart?.after(Date()) == true) || (certValidEnd?.before(Date()) == true)
    }

    /**
     * The DN is split on commas, and the first part starting with "CN=" is returned without that
     * prefix. For example, "CN=Signer,O=Org" gives "Signer", and the result is empty when no part
     * matches.
     */
    val subjectCommonName: String get() {
        return subjectName.split(",").find { it.startsWith("CN=") }?.removePrefix("CN=") ?: ""
    }

    /**
     * This uses the same lookup for the "O=" part, so "CN=Signer,O=Org" gives "Org".
     */
    val subjectOrganization: String get() {
        return subjectName.split(",").find { it.startsWith("O=") }?.removePrefix("O=") ?: ""
    }

    val issuerCommonName: String get() {
        return issuerName.split(",").find { it.startsWith("CN=") }?.removePrefix("CN=") ?: ""
    }

    val issuerOrganization: String get() {
        return issuerName.split(",").find { it.startsWith("O=") }?.removePrefix("O=") ?: ""
    }

    val validStartGMT: String? get() {
        return certValidStart?.let { getFormatGMT(it) }
    }

    val validEndGMT: String? get() {
        return certValidEnd?.let { getFormatGMT(it) }
    }

    /**
     * Each call builds a new formatter with English names and the GMT zone, so the output does not
     * depend on the device's locale or time zone.
     */
    private fun getFormatGMT(formatGMT: Date): String {
        val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }
        return sdf.format(formatGMT)
    }

    // Byte arrays are compared by content; timestampUrl is not part of equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as C2paCertDTO

        if (id != other.id) return false
        if (userId != other.userId) return false
        if (isAutoSign != other.isAutoSign) return false
        if (needTimestamp != other.needTimestamp) return false
        // A null array and a non-null array are unequal, while two null arrays are equal.
        if (certIv != null) {
            if (other.certIv == null) return false
            if (!certIv.contentEquals(other.certIv)) return false
        } else if (other.certIv != null) return false
        if (privateKeyIv != null) {
            if (other.privateKeyIv == null) return false
            if (!privateKeyIv.contentEquals(other.privateKeyIv)) return false
        } else if (other.privateKeyIv != null) return false
        if (subjectName != other.subjectName) return false
        if (issuerName != other.issuerName) return false
        if (fingerprint != other.fingerprint) return false
        if (certAlgName != other.certAlgName) return false
        if (certValidStart != other.certValidStart) return false
        if (certValidEnd != other.certValidEnd) return false

        return true
    }

    /**
     * The arrays hash by content and nulls hash as 0, so objects that are equal under equals also
     * get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + isAutoSign.hashCode()
        result = 31 * result + needTimestamp.hashCode()
        result = 31 * result + (certIv?.contentHashCode() ?: 0)
        result = 31 * result + (privateKeyIv?.contentHashCode() ?: 0)
        result = 31 * result + subjectName.hashCode()
        result = 31 * result + issuerName.hashCode()
        result = 31 * result + fingerprint.hashCode()
        result = 31 * result + certAlgName.hashCode()
        result = 31 * result + (certValidStart?.hashCode() ?: 0)
        result = 31 * result + (certValidEnd?.hashCode() ?: 0)
        return result
    }
}
