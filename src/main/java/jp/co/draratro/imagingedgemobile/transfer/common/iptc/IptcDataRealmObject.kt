/*
 * Realm row with a UUID primary key, a local-file flag, and serialized IPTC JSON; RealmKey names
 * its fields for queries.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.iptc

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class IptcDataRealmObject(
    @PrimaryKey
    var id: String = "",
    var isLocal: Boolean = false,
    var json: String = ""
) : RealmObject() {

    object RealmKey {
        const val ID = "id"
        const val IS_LOCAL = "isLocal"
        const val JSON = "json"
    }
}
