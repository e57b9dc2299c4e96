/*
 * Keeps IPTC metadata in Realm, one IptcDataRealmObject row per photo UUID, holding the IptcData
 * as Gson JSON plus whether the photo is a local file. saveIptcData reads metadata from a JPEG and
 * writes it. store writes metadata passed in by the caller, and getIptcData reads it back. Each
 * call opens the default Realm, runs one transaction or query, and closes the instance. delete,
 * deleteMsc and clear remove rows by UUID, by non-local flag, or all rows.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.iptc

import com.google.gson.Gson

import io.realm.Realm

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile

object IptcDataDAO {

    @JvmStatic
    fun saveIptcData(photoFile: PhotoFile) {
        DebugLogger.d("saveIptcData: $photoFile")
        // Non-JPEG files are skipped, so no row is ever created for them here.
        if (!photoFile.isJpeg) {
            DebugLogger.d("photoFile is not jpeg")
            return
        }
        // A null read ends the call with nothing written.
        val iptcData = IptcUtilsWrapper.readIptc(photoFile) ?: return
        DebugLogger.d("iptcData: $iptcData")
        // This must come before getRealmObject, because that copies uuid into the primary key.
        iptcData.uuid = photoFile.uuid
        Realm.getDefaultInstance().use {
            it.executeTransaction {
                val iptcDataRealmObject = iptcData.getRealmObject()
                iptcDataRealmObject.isLocal = photoFile.isLocalFile
                // A row with the same id is replaced as a whole, including its date.
                it.copyToRealmOrUpdate(iptcDataRealmObject)
            }
        }
    }

    @JvmStatic
    fun store(photoFile: PhotoFile, iptcData: IptcData) {
        DebugLogger.d("store: $photoFile, $iptcData")
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm ->
                val existing = realm.where(IptcDataRealmObject::class.java)
                    .equalTo(IptcDataRealmObject.RealmKey.ID, photoFile.uuid).findFirst()
                if (existing != null) {
                    DebugLogger.d("update: $photoFile, iptc: $iptcData")
                    existing.isLocal = photoFile.isLocalFile
                    // Keep the date already stored for this file
                    iptcData.iptcPreset.eventAndLocation.date =
                        existing.getIptcData().iptcPreset.eventAndLocation.date
                    // Only isLocal and json change on an existing row; its primary key is
                    // untouched.
                    existing.json = iptcData.getRealmObject().json
                } else {
                    DebugLogger.d("add: $photoFile, iptc: $iptcData")
                    val iptcDataRealmObject = iptcData.getRealmObject()
                    // The key comes from the photo, not from iptcData.uuid, which may be unset or
                    // different.
                    iptcDataRealmObject.id = photoFile.uuid
                    iptcDataRealmObject.isLocal = photoFile.isLocalFile
                    realm.copyToRealmOrUpdate(iptcDataRealmObject)
                }
            }
        }
    }

    @JvmStatic
    fun delete(uuid: String) {
        DebugLogger.d("deleteIptcData: $uuid")
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm ->
                realm.where(IptcDataRealmObject::class.java)
                    .equalTo(IptcDataRealmObject.RealmKey.ID, uuid).findAll()
                    .deleteAllFromRealm()
            }
        }
    }

    @JvmStatic
    fun deleteMsc() {
        DebugLogger.d("deleteMsc")
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm ->
                realm.where(IptcDataRealmObject::class.java)
                    .equalTo(IptcDataRealmObject.RealmKey.IS_LOCAL, false).findAll()
                    .deleteAllFromRealm()
            }
        }
    }

    @JvmStatic
    fun clear() {
        DebugLogger.d("clear")
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm ->
                realm.where(IptcDataRealmObject::class.java).findAll().deleteAllFromRealm()
            }
        }
    }

    fun getIptcData(uuid: String): IptcData? {
        DebugLogger.d("getIptcData: $uuid")
        Realm.getDefaultInstance().use {
            // Gson builds a detached IptcData, so the result stays usable after use closes the
            // Realm; a missing row gives null.
            return it.where(IptcDataRealmObject::class.java)
                .equalTo(IptcDataRealmObject.RealmKey.ID, uuid).findFirst()?.getIptcData()
        }
    }

    private fun IptcData.getRealmObject(): IptcDataRealmObject {
        return IptcDataRealmObject().apply {
            id = this@getRealmObject.uuid
            json = Gson().toJson(this@getRealmObject)
        }
    }

    private fun IptcDataRealmObject.getIptcData(): IptcData {
        return Gson().fromJson(json, IptcData::class.java).apply {
            // The row id overrides whatever uuid the JSON held.
            uuid = this@getIptcData.id
        }
    }
}
