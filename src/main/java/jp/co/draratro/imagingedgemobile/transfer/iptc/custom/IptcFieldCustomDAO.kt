/*
 * Persists per-user IPTC settings in Realm as IptcFieldCustomRealmObject rows found by their
 * userId field. The row keyed by the plain user id holds three things: the custom-field JSON, its
 * modified date and the default shortcut list. Shortcut lists for the image list and FTP history
 * modes live in separate rows whose key appends "_IMAGE_LIST" or "_FTP_HISTORY" to the user id.
 * Each save looks up the current user's row, creates it if absent and writes it back with
 * insertOrUpdate. Shortcut lists are stored as one comma-joined string and split again on load.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.custom

import io.realm.Realm
import java.util.Date
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcShortCutModeEnum
import kotlin.io.use
import org.apache.commons.lang3.StringUtils

object IptcFieldCustomDAO {

    // Realm schema key
    object RealmKey {
        const val userId = "userId"
        const val value = "value"
        const val iptcShortcutValue = "iptcShortcutValue"
    }

    @JvmStatic
    fun saveIptcCustomInfo(json: String, modifiedDate: Date) {
        DebugLogger.d("Iptc field custom json : $json, modifiedDate = $modifiedDate")
        // The async transaction means this call returns before the new JSON is committed, whereas
        // saveShortcutIptcInfo and saveIptcInfo block until their write is done.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransactionAsync { inRealm ->
                val userId: String = AuthUtil.getUserId()
                var realmObject = inRealm
                        .where(IptcFieldCustomRealmObject::class.java)
                        .equalTo(RealmKey.userId, userId)
                        .findFirst()
                // An existing row keeps its shortcut string, because only value and date are
                // written here.
                if (realmObject == null) {
                    realmObject = IptcFieldCustomRealmObject()
                    realmObject.userId = userId
                }
                realmObject.value = replaceNewLineCode(json)
                realmObject.valueModifiedDate = modifiedDate
                inRealm.insertOrUpdate(realmObject)
            }
        }
    }

    @JvmStatic
    fun loadIptcCustomInfo(): String? {
        var result: String? = null
        Realm.getDefaultInstance().use { realm ->
            val realmObject = realm
                    .where(IptcFieldCustomRealmObject::class.java)
                    .equalTo(RealmKey.userId, AuthUtil.getUserId())
                    .findFirst() ?: return null
            // A row that exists but has no stored JSON also yields null.
            val json = realmObject.value ?: return null
            result = replaceNewLineCode(json)
        }
        return result
    }

    /**
     * Replaces the two-character escape sequences backslash-n and backslash-r, as they appear
     * inside JSON string text, with a space; real newline characters are left alone. For example
     * the JSON text a\nb becomes a b.
     */
    private fun replaceNewLineCode(value: String): String {
        return value.replace("\\n", " ").replace("\\r", " ")
    }

    @JvmStatic
    fun saveShortcutIptcInfo(iptcShortcutData: Array<String>, iptcShortCutMode: IptcShortCutModeEnum) {
        DebugLogger.d("Iptc shortcutInfo : $iptcShortcutData")
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { inRealm ->
                val userId: String = AuthUtil.getUserId()
                // The mode picks the row key: IMAGE_LIST uses the user id plus "_IMAGE_LIST",
                // FTP_HISTORY the user id plus "_FTP_HISTORY", and any other mode the plain user
                // id row that also holds the custom JSON.
                var realmObject: IptcFieldCustomRealmObject? = when (iptcShortCutMode) {
                    IptcShortCutModeEnum.IMAGE_LIST -> inRealm.where(IptcFieldCustomRealmObject::class.java)
                            .equalTo(RealmKey.userId, "${userId}_IMAGE_LIST")
                            .findFirst()
                    IptcShortCutModeEnum.FTP_HISTORY -> inRealm.where(IptcFieldCustomRealmObject::class.java)
                            .equalTo(RealmKey.userId, "${userId}_FTP_HISTORY")
                            .findFirst()
                    else -> inRealm.where(IptcFieldCustomRealmObject::class.java)
                            .equalTo(RealmKey.userId, userId)
                            .findFirst()
                }
                // A new row gets the same key the lookup above used, so the next lookup in this
                // mode finds it.
                if (realmObject == null) {
                    realmObject = IptcFieldCustomRealmObject()
                    when (iptcShortCutMode) {
                        IptcShortCutModeEnum.IMAGE_LIST -> realmObject.userId = "${userId}_IMAGE_LIST"
                        IptcShortCutModeEnum.FTP_HISTORY -> realmObject.userId = "${userId}_FTP_HISTORY"
                        else -> realmObject.userId = userId
                    }
                }
                // Overwrites the whole list and stamps the current time; an empty array stores
                // null.
                realmObject.iptcShortCutValue = buildIptcShortcutStr(iptcShortcutData)
                realmObject.valueModifiedDate = Date()
                inRealm.insertOrUpdate(realmObject)
            }
        }

    }

    @JvmStatic
    fun loadShortcutIptcInfo(iptcShortCutModeEnum: IptcShortCutModeEnum): Array<String>? {
        Realm.getDefaultInstance().use { realm ->
            val userId = AuthUtil.getUserId()
            val realmObject: IptcFieldCustomRealmObject? = when (iptcShortCutModeEnum) {
                IptcShortCutModeEnum.IMAGE_LIST -> realm.where(IptcFieldCustomRealmObject::class.java)
                        .equalTo(RealmKey.userId, "${userId}_IMAGE_LIST")
                        .findFirst()
                IptcShortCutModeEnum.FTP_HISTORY -> realm.where(IptcFieldCustomRealmObject::class.java)
                        .equalTo(RealmKey.userId, "${userId}_FTP_HISTORY")
                        .findFirst()
                else -> realm.where(IptcFieldCustomRealmObject::class.java)
                        .equalTo(RealmKey.userId, userId)
                        .findFirst()
            }


            // A missing row gives null, but a row whose shortcut string is null gives an empty
            // array because defaultString turns null into "". StringUtils.split drops empty
            // tokens, so "A,,B" loads as [A, B].
            return realmObject?.let { StringUtils.split(StringUtils.defaultString(it.iptcShortCutValue), ',')
            }

        }
    }

    @JvmStatic
    fun removeIptcTagFromShortcut(tag: IptcTag) {
        // All three lists are read before any write, and each existing one is saved back even when
        // the tag was absent, which refreshes its modified date.
        val shortcutTagStrArray = loadShortcutIptcInfo(IptcShortCutModeEnum.DEFAULT)
        val shortcutTagStrArrayByImageList = loadShortcutIptcInfo(IptcShortCutModeEnum.IMAGE_LIST)
        val shortcutTagStrArrayByHistory = loadShortcutIptcInfo(IptcShortCutModeEnum.FTP_HISTORY)
        // DESCRIPTION_CAPTION is kept in the default list, though it is removed from the other
        // two.
        if (null != shortcutTagStrArray && tag != IptcTag.DESCRIPTION_CAPTION) {
            val list = shortcutTagStrArray.toMutableList()
            // Only the first matching entry is removed, so a duplicated name leaves one copy.
            list.remove(tag.name)
            saveShortcutIptcInfo(list.toTypedArray(), IptcShortCutModeEnum.DEFAULT)
        }
        if (null != shortcutTagStrArrayByImageList) {
            val list = shortcutTagStrArrayByImageList.toMutableList()
            list.remove(tag.name)
            saveShortcutIptcInfo(list.toTypedArray(), IptcShortCutModeEnum.IMAGE_LIST)
        }
        if (null != shortcutTagStrArrayByHistory) {
            val list = shortcutTagStrArrayByHistory.toMutableList()
            list.remove(tag.name)
            saveShortcutIptcInfo(list.toTypedArray(), IptcShortCutModeEnum.FTP_HISTORY)
        }
    }

    /**
     * Reads the plain user id row, whose date saveShortcutIptcInfo in default mode also restamps
     * with the current time.
     */
    fun loadIptcCustomInfoModifiedDate(): Date? {
        var result: Date? = null
        Realm.getDefaultInstance().use { realm ->
            val realmObject = realm
                    .where(IptcFieldCustomRealmObject::class.java)
                    .equalTo(RealmKey.userId, AuthUtil.getUserId())
                    .findFirst() ?: return null
            result = realmObject.valueModifiedDate
        }
        return result
    }

    /**
     * A null date is written as is, clearing the stored date while JSON and shortcuts stay
     * unchanged.
     */
    fun saveIptcCustomInfoModifiedDate(modifiedDate: Date?) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransactionAsync { inRealm ->
                val userId: String = AuthUtil.getUserId()
                var realmObject = inRealm
                        .where(IptcFieldCustomRealmObject::class.java)
                        .equalTo(RealmKey.userId, userId)
                        .findFirst()
                if (realmObject == null) {
                    realmObject = IptcFieldCustomRealmObject()
                    realmObject.userId = userId
                }

                realmObject.valueModifiedDate = modifiedDate
                inRealm.insertOrUpdate(realmObject)
            }
        }
    }

    /**
     * JSON, default shortcut list and date are committed together in one blocking transaction; the
     * mode-suffixed rows are not touched.
     */
    fun saveIptcInfo(iptcCustomJson: String, iptcShortcutInfo: Array<String>, modifiedDate: Date) {
        DebugLogger.d("Iptc field custom json : $iptcCustomJson, \niptcShortcutInfo : $iptcShortcutInfo, \nmodifiedDate = $modifiedDate")
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { inRealm ->
                val userId: String = AuthUtil.getUserId()
                var realmObject = inRealm
                        .where(IptcFieldCustomRealmObject::class.java)
                        .equalTo(RealmKey.userId, userId)
                        .findFirst()
                if (realmObject == null) {
                    realmObject = IptcFieldCustomRealmObject()
                    realmObject.userId = userId
                }
                realmObject.value = replaceNewLineCode(iptcCustomJson)
                realmObject.iptcShortCutValue = buildIptcShortcutStr(iptcShortcutInfo)
                realmObject.valueModifiedDate = modifiedDate
                inRealm.insertOrUpdate(realmObject)
            }
        }
    }

    /**
     * Joins entries with commas in array order: ["A","B","C"] gives "A,B,C", a single entry gives
     * itself and an empty array gives null. An entry containing a comma would come back as
     * separate entries on load.
     */
    private fun buildIptcShortcutStr(iptcShortcutInfo: Array<String>): String? {
        var result: String? = null
        for ((i, shortCutStr) in iptcShortcutInfo.withIndex()) {
            result = if (0 == i) {
                shortCutStr
            } else {
                "$result,$shortCutStr"
            }
        }
        return result
    }

}
