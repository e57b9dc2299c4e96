/*
 * Stores and reads the time of the last cloud sync in Realm, per signed-in user and sync type.
 * Both methods switch to the Realm dispatcher, then open and close their own Realm instance there,
 * so no instance crosses threads. Rows are matched on the user id from AuthUtil and on the enum
 * ordinal of the type.
 */
package jp.co.draratro.imagingedgemobile.transfer.cloudsync

import io.realm.Realm

import java.util.Date

import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil

import kotlinx.coroutines.withContext

class CloudSyncDAO {
    private object RealmKey {
        const val userId = "userId"
        const val syncType = "syncType"
    }

    private val mRealmDispatcher = asRealmDispatcher()

    suspend fun readLastCloudSyncDate(type: CloudSyncType): Date? {
        return withContext(mRealmDispatcher) {
            val realm = Realm.getDefaultInstance()
            realm.use { mRealm ->
                val syncObject = mRealm.where(DictionarySyncDateRealmObject::class.java)
                    .equalTo(RealmKey.userId, AuthUtil.getUserId()).and()
                    .equalTo(RealmKey.syncType, type.ordinal).findFirst()
                // Read before use closes the Realm, because a managed object's fields can't be
                // read after close.
                syncObject?.syncDate
            }
        }
    }

    /**
     * Upsert: reuses the matching row, or else builds a new object from the ordinal, then stamps
     * it with the current time inside one transaction.
     */
    suspend fun updateLastCloudSyncDate(type: CloudSyncType) {
        withContext(mRealmDispatcher) {
            val realm = Realm.getDefaultInstance()
            realm.use { mRealm ->
                mRealm.executeTransaction { realm ->
                    val DictionarySyncDateRealmObject =
                        realm.where(DictionarySyncDateRealmObject::class.java)
                            .equalTo(RealmKey.userId, AuthUtil.getUserId()).and()
                            .equalTo(RealmKey.syncType, type.ordinal).findFirst()
                            ?: DictionarySyncDateRealmObject(type.ordinal)
                    DictionarySyncDateRealmObject.apply {
                        syncDate = Date()
                    }
                    realm.insertOrUpdate(DictionarySyncDateRealmObject)
                }
            }
        }
    }
}
