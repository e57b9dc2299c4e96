/*
 * Realm-stored metadata for one user's certificate: subject, issuer, fingerprint, algorithm,
 * validity dates, auto-sign and timestamp flags, and nullable certIv and privateKeyIv bytes.
 * RealmKey gives each field's name as a string constant for Realm queries.
 */
package jp.co.draratro.imagingedgemobile.transfer.c2pa

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * Every property has a default, so the class has the no-argument constructor Realm needs. It is
 * open because Realm subclasses model classes.
 */
open class C2paCertRealmObject(
    @PrimaryKey
    var id: String = "",
    var userId: String = "",
    var isAutoSign: Boolean = false,
    var needTimestamp: Boolean = true,
    var certIv: ByteArray? = null,
    var privateKeyIv: ByteArray? = null,
    var subjectName: String = "",
    var issuerName: String = "",
    var fingerprint: String = "",
    var certAlgName: String = "",
    var certValidStart: Date? = null,
    var certValidEnd: Date? = null
) : RealmObject() {

    object RealmKey {
        const val ID = "id"
        const val USER_ID = "userId"
        const val IS_AUTO_SIGN = "isAutoSign"
        const val NEED_TIMESTAMP = "needTimestamp"
        const val CERT_IV = "certIv"
        const val PRIVATE_KEY_IV = "privateKeyIv"
        const val SUBJECT_NAME = "subjectName"
        const val ISSUER_NAME = "issuerName"
        const val FINGERPRINT = "fingerprint"
        const val CERT_ALG_NAME = "certAlgName"
        const val CERT_VALID_START = "certValidStart"
        const val CERT_VALID_END = "certValidEnd"
        const val TIMESTAMP_URL = "timestampUrl"
    }
}
