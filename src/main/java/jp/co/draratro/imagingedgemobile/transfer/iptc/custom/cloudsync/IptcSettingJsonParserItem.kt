/*
 * Parses downloaded IPTC settings JSON into two local forms: the field settings re-serialized as
 * JSON keyed by IptcTag, and the shortcut tags as an array of IptcTag names. All the work happens
 * in the constructor, so both properties are ready as soon as the object exists.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.custom.cloudsync

import com.google.gson.GsonBuilder
import java.util.Date
import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.GsonUTCDateAdapter
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcCommonFunction
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo

class IptcSettingJsonParserItem(strJson:String) {
    val mStrIptcFieldJson : String
    val mIptcShortcutData : Array<String?>

    init {
        val gson  = GsonBuilder().apply{
            registerTypeAdapter(Date::class.java, GsonUTCDateAdapter())
        }.create()
        val result = gson.fromJson(strJson, ParseJson.IptcSetting::class.java)

        DebugLogger.d(
            "\nversion : " + result.version +
            "\nos : " + result.os +
            "\niptcSettingInfo : " + result.iptcSettingInfo +
            "\nshortcutTag : " + result.shortcutTag
        )

        // IptcTag.id -> IptcTag
        val keyConvertData = convertIptcTagMapKeys(result.iptcSettingInfo)
        mStrIptcFieldJson = gson.toJson(keyConvertData)

        // There is one slot per shortcut id, in the same order. An id with no matching tag
        // triggers the assertion and, if execution continues, leaves an empty name in its slot.
        mIptcShortcutData = arrayOfNulls(result.shortcutTag.size)
        for (shortcutID in result.shortcutTag.indices) {
            mIptcShortcutData[shortcutID] = IptcCommonFunction.getIptcTag(result.shortcutTag[shortcutID])?.let {
                it.name
            } ?: run {
                // IDからIptcTagを取得できなかった場合はエラー
                Assert.assertTrue(false, "Unknown iptc tag input. name: ")
                ""
            }
        }
    }

    /**
     * Keys are parsed with toInt, so a non-numeric key throws NumberFormatException. Ids with no
     * matching tag are dropped; for example, "5" becomes the tag whose id is 5, while an unknown
     * id is left out.
     */
    private fun  convertIptcTagMapKeys( iptcSettingInfo: HashMap<String, IptcFieldCustomInfo.IptcFieldCustomValue>) : HashMap<IptcTag, IptcFieldCustomInfo.IptcFieldCustomValue> {
        return iptcSettingInfo.mapKeys {
            IptcCommonFunction.getIptcTag(it.key.toInt())
        }.filterKeys {
            it != null
        } as HashMap<IptcTag, IptcFieldCustomInfo.IptcFieldCustomValue>
    }
}
