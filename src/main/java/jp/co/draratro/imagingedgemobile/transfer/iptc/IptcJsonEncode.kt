/*
 * Builds the JSON object used to export IPTC field settings. It holds a version number, an OS
 * marker, a map of each tag's custom name and visibility keyed by numeric tag id, and optionally
 * an array of shortcut tag ids. createExportJson drives the build. getSettingInfo walks the tag
 * enum, and the shortcut helpers turn stored shortcut names into ids through
 * IptcCommonFunction.getId. IptcJsonReader reads the public key constants back, so those constants
 * form the file format shared by both sides.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc

import android.app.Activity

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomDAO
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo
import jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut.IptcShortcutUseCase

import kotlin.jvm.JvmStatic

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object IptcJsonEncode {
    const val EXPORT_FILE_VERSION = 2
    const val CREATE_EXPORT_FILE_OS = "Android"
    private const val KEY_OS = "os"
    private const val KEY_VERSION = "version"
    /**
     * These public keys are the ones IptcJsonReader looks up. The private version and OS keys are
     * only written here.
     */
    const val KEY_IPTC_SETTING_INFO = "iptcSettingInfo"
    const val KEY_CUSTOM_NAME = "customName"
    const val KEY_VISIBLE = "visible"
    const val KEY_SHORTCUT = "shortcutTag"

    @JvmStatic
    fun createExportJson(activity: Activity): JSONObject {
        val jsonObj = JSONObject()
        try {
            // Descriptor of Export file version
            jsonObj.put(KEY_VERSION, EXPORT_FILE_VERSION)
            // Descriptor of operating system
            jsonObj.put(KEY_OS, CREATE_EXPORT_FILE_OS)

            // Create IPTC description setting info
            jsonObj.put(KEY_IPTC_SETTING_INFO, getSettingInfo())

            // Create shortcut info
            val shortcutTag = getShortcutTagIds(activity)
            // When no shortcuts are saved (null or an empty list), KEY_SHORTCUT is left out
            // entirely. IptcJsonReader treats a missing shortcut array as FAIL_READ.
            if (shortcutTag != null) {
                jsonObj.put(KEY_SHORTCUT, getShortcutArray(activity))
            }
        } catch (e: JSONException) {
            // The object is returned even after an exception, holding only the keys put before the
            // failure.
            Assert.assertTrue(false, "JSONException detected. e: $e")
        }
        return jsonObj
    }

    private fun getSettingInfo(): JSONObject {
        val settingInfo = JSONObject()
        val iptcTagList = IptcTag.values()
        for (iptcTag in iptcTagList) {
            // Subtitle tags get no entry. Every other tag gets one, keyed by its id as a decimal
            // string such as "5".
            if (!IptcCommonFunction.isSubTitleTag(iptcTag)) {
                val tagId = getIptcTagId(iptcTag).toString()
                try {
                    val jsonObjItem = JSONObject()
                    // getCustomName and isIptcTagVisible each reload the stored custom info, so
                    // every exported tag causes two loads.
                    val customName = getCustomName(iptcTag)
                    jsonObjItem.put(KEY_CUSTOM_NAME, customName)
                    val visible = isIptcTagVisible(iptcTag)
                    jsonObjItem.put(KEY_VISIBLE, visible)
                    settingInfo.put(tagId, jsonObjItem)
                } catch (e: JSONException) {
                    Assert.assertTrue(false, "JSONException detected. e: $e")
                }
            }
        }
        return settingInfo
    }

    private fun getShortcutArray(activity: Activity): JSONArray {
        val shortcutJsonArray = JSONArray()
        val shortcutList = getShortcutTagIds(activity)
        if (shortcutList != null) {
            for (tagId in shortcutList) shortcutJsonArray.put(tagId)
        }
        return shortcutJsonArray
    }

    private fun getIptcTagId(iptcTag: IptcTag): Int = IptcCommonFunction.getId(iptcTag)

    private fun getCustomName(iptcTag: IptcTag): String {
        val iptcCustomInfo = IptcFieldCustomDAO.loadIptcCustomInfo()
        val customInfo = IptcFieldCustomInfo(iptcCustomInfo)
        // A tag with no custom name is exported as an empty string, so the reader always finds the
        // customName key.
        return customInfo.getCustomName(iptcTag) ?: ""
    }

    private fun isIptcTagVisible(iptcTag: IptcTag): Boolean {
        val iptcCustomInfo = IptcFieldCustomDAO.loadIptcCustomInfo()
        val customInfo = IptcFieldCustomInfo(iptcCustomInfo)
        return customInfo.isVisible(iptcTag)
    }

    private fun getShortcutTagIds(activity: Activity): IntArray? {
        val tagList = IptcShortcutUseCase(activity).loadSetting()
        // Null and empty are merged into null, so callers have a single "no shortcuts" case to
        // check.
        if (tagList == null || tagList.size == 0) return null
        val tagIds = IntArray(tagList.size)
        for (i in tagList.indices) {
            // The stored order is kept. IptcJsonReader rejects a file whose first shortcut id is
            // not DESCRIPTION_CAPTION.
            tagIds[i] = getIptcTagId(IptcTag.getEnum(tagList[i]))
        }
        return tagIds
    }
}
