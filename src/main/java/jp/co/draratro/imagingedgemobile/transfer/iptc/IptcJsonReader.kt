/*
 * Imports an IPTC settings file in the format IptcJsonEncode writes and stages its contents
 * without persisting them. readFile reads the whole text as UTF-8. decodeJson, decodeFieldInfo,
 * decodeShortcut and parseShortcut then check it in stages. setFieldInfo stages field names and
 * visibility in mCustomInfo, and parseShortcut stages shortcut tag names in mShortcutTag.
 * saveReadingData later writes whichever of the two is set. Results rank as FAIL_READ for
 * unreadable structure, then FAIL_NON_COMPLIANT_FIELD, then FAIL_OVER_LIMIT for truncated values.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc

import android.app.Activity
import android.content.ContentResolver
import android.net.Uri

import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomDAO
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomUseCase
import jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut.IptcShortcutUseCase

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class IptcJsonReader {

    /**
     * Null until a readFile call reaches setFieldInfo. It starts from the currently stored info
     * with the file's values applied on top, so tags absent from the file keep their stored
     * settings.
     */
    private var mCustomInfo: IptcFieldCustomInfo? = null
    /**
     * Tag enum names in file order; shortcut ids that map to no tag are left out.
     */
    private var mShortcutTag: Array<String>? = null
    enum class EnumReaderResult {
        SUCCEED,
        FAIL_NON_COMPLIANT_FIELD,
        FAIL_OVER_LIMIT,
        FAIL_NO_SIGN_IN, FAIL_READ,
    }

    fun readFile(uri: Uri, resolver: ContentResolver): EnumReaderResult {
        // Checked before the file is opened. While token-update authentication is in error,
        // nothing is read.
        if (AuthPreferenceUtil.isTokenUpdateAuthError()) {
            return EnumReaderResult.FAIL_NO_SIGN_IN
        }
        try {
            resolver.openInputStream(uri).use { inputStream ->
                BufferedReader(inputStream?.let {
                    InputStreamReader(
                        it, StandardCharsets.UTF_8
                    )
                }).use { reader ->
                    var line: String?
                    val stringBuilder = StringBuffer()
                    // readLine drops line terminators, so lines are joined with no separator. This
                    // is harmless for JSON, whose strings cannot contain raw newlines.
                    while (reader.readLine().also { line = it } != null) {
                        stringBuilder.append(line)
                    }
                    val str = stringBuilder.toString()
                    return decodeJson(str)
                }
            }
        } catch (e: FileNotFoundException) {
            DebugLogger.e("FileNotFoundException detected. Uri: $uri")
            return EnumReaderResult.FAIL_READ
        } catch (e: IOException) {
            DebugLogger.e("IOException detected. e: $e")
            return EnumReaderResult.FAIL_READ
        }
    }

    private fun decodeJson(json: String): EnumReaderResult {
        try {
            // A syntax error anywhere in the text surfaces here as FAIL_READ. Structural errors
            // are caught in the later stages.
            return decodeFieldInfo(JSONObject(json))
        } catch (e: JSONException) {
            DebugLogger.e("JSONException detected. e: $e")
            return EnumReaderResult.FAIL_READ
        }
    }

    private fun decodeFieldInfo(jsonObject: JSONObject?): EnumReaderResult {
        val filedInfoList: MutableList<IptcJsonSettingInfoItem> = ArrayList()
        try {
            var isFieldOverLimit = false
            val billFieldList = jsonObject!!.getJSONObject(
                IptcJsonEncode.KEY_IPTC_SETTING_INFO
            )
            // Ids 1 through 70 inclusive are probed (endIndex 71 is exclusive). Keys outside that
            // range are ignored, and missing or JSON-null keys are skipped.
            val startIndex = 1
            val endIndex = INVALID_TAG_ID_NUMBER + 1
            for (i in startIndex until endIndex) {
                if (billFieldList.isNull("" + i)) {
                    continue
                }
                // A present entry that lacks customName or visible, or has the wrong type for
                // either, throws JSONException and gives FAIL_READ.
                var customName = billFieldList.getJSONObject("" + i)
                    .getString(IptcJsonEncode.KEY_CUSTOM_NAME)
                val isVisible = billFieldList.getJSONObject("" + i)
                    .getBoolean(IptcJsonEncode.KEY_VISIBLE)
                // Names longer than 40 chars keep their first 40 and set the over-limit flag. For
                // example, a 45-char name is stored cut to 40, and the import reports
                // FAIL_OVER_LIMIT.
                if (MAX_CUSTOM_NAME_LENGTH < customName.length) {
                    customName = customName.substring(0, MAX_CUSTOM_NAME_LENGTH)
                    isFieldOverLimit = true
                }
                filedInfoList.add(IptcJsonSettingInfoItem(i, customName, isVisible))
            }
            // At most 70 ids are probed, so this is true only when every key from "1" to "70" is
            // present.
            val isNonCompliantFiled: Boolean = INVALID_TAG_ID_NUMBER <= filedInfoList.size
            return decodeShortcut(jsonObject, filedInfoList, isFieldOverLimit,
                isNonCompliantFiled)
        } catch (e: JSONException) {
            return EnumReaderResult.FAIL_READ
        }
    }

    private fun decodeShortcut(
        jsonObject: JSONObject,
        filedInfoList: List<IptcJsonSettingInfoItem>,
        billFieldOverLimit: Boolean,
        isNonCompliantFiled: Boolean,
    ): EnumReaderResult {
        var isFieldOverLimit = billFieldOverLimit
        val shortcutList: MutableList<Int> = ArrayList()
        try {
            // A missing or non-array shortcut value throws, so a file with no shortcut array is
            // FAIL_READ.
            val shortcutJson =
                jsonObject.getJSONArray(IptcJsonEncode.KEY_SHORTCUT)
            var shortcutListLen = shortcutJson.length()
            // Only the first 11 entries are read. For example, 14 entries give 11 shortcuts and
            // the over-limit flag.
            if (MAX_SHORTCUT_COUNT < shortcutListLen) {
                isFieldOverLimit = true
                shortcutListLen = MAX_SHORTCUT_COUNT
            }
            for (indexShortcut in 0 until shortcutListLen) {
                // The first shortcut must map to DESCRIPTION_CAPTION, or reading stops before
                // anything is staged. A non-integer entry throws and also gives FAIL_READ.
                if (indexShortcut == 0
                    && IptcCommonFunction.getIptcTag(
                        shortcutJson.getInt(indexShortcut)
                    ) !== IptcTag.DESCRIPTION_CAPTION
                ) {
                    return EnumReaderResult.FAIL_READ
                }
                shortcutList.add(shortcutJson.getInt(indexShortcut))
            }
            // Field info is staged only after every shortcut entry has parsed as an integer and
            // the first has passed its check.
            setFieldInfo(filedInfoList)
            return parseShortcut(
                shortcutList,
                isFieldOverLimit,
                isNonCompliantFiled
            )
        } catch (e: JSONException) {
            return EnumReaderResult.FAIL_READ
        }
    }

    private fun setFieldInfo(filedInfoList: List<IptcJsonSettingInfoItem>) {
        val iptcCustomInfo = IptcFieldCustomDAO.loadIptcCustomInfo()
        mCustomInfo = IptcFieldCustomInfo(iptcCustomInfo)
        val filedInfoNum = filedInfoList.size
        for (filedIndex in 0 until filedInfoNum) {
            val iptcTag = IptcCommonFunction.getIptcTag(
                filedInfoList[filedIndex].iptcNumber
            )
            val customName = filedInfoList[filedIndex].iptcCustomName
            val isVisible = filedInfoList[filedIndex].iptcIsVisible
            // This changes only the staged object; nothing is persisted until saveReadingData.
            mCustomInfo!!.setCustomName(iptcTag, customName)
            mCustomInfo!!.setVisible(iptcTag, isVisible)
        }
    }

    private fun parseShortcut(
        shortcutList: List<Int>,
        isFieldOverLimit: Boolean,
        isNonCompliantFiled: Boolean,
    ): EnumReaderResult {
        var checkNonCompliantFiled = isNonCompliantFiled
        // A zero-length shortcut array gives FAIL_READ, although setFieldInfo has already filled
        // mCustomInfo at this point.
        if (shortcutList.isEmpty()) {
            return EnumReaderResult.FAIL_READ
        }
        val shortcutIdList: MutableList<String> =
            ArrayList()
        val shortcutNum = shortcutList.size
        for (tagIndex in 0 until shortcutNum) {
            val iptcTag = IptcCommonFunction.getIptcTag(shortcutList[tagIndex])
            // An id that maps to no tag is dropped rather than failing the read, and marks the
            // result as non-compliant.
            if (iptcTag == null) {
                checkNonCompliantFiled = true
                continue
            }
            shortcutIdList.add(iptcTag.name)
        }
        // This is staged before the result is chosen, so it is also set for non-compliant and
        // over-limit results.
        mShortcutTag = shortcutIdList.toTypedArray()
        // Non-compliance outranks over-limit. A file with truncated names and an unknown shortcut
        // id returns FAIL_NON_COMPLIANT_FIELD.
        if (checkNonCompliantFiled) {
            return EnumReaderResult.FAIL_NON_COMPLIANT_FIELD
        }
        return if (isFieldOverLimit) {
            EnumReaderResult.FAIL_OVER_LIMIT
        } else {
            EnumReaderResult.SUCCEED
        }
    }
    /**
     * Each staged part is saved on its own, and a part that is still null is skipped. Field info
     * is passed as its JSON form.
     */
    fun saveReadingData(activity: Activity) {
        if (mCustomInfo != null) {
            IptcFieldCustomUseCase(activity, mIUseCaseOutput).saveIptcCustomInfo(
                mCustomInfo!!.json
            )
        }
        val shortcutTag = mShortcutTag
        if (shortcutTag != null) {
            IptcShortcutUseCase(activity).saveSetting(shortcutTag)
        }
    }

    /**
     * No-op callbacks: the use case takes an output, but this import has no view to update or
     * dialog to show.
     */
    private val mIUseCaseOutput: IptcFieldCustomUseCase.IUseCaseOutput =
        object : IptcFieldCustomUseCase.IUseCaseOutput {
            override fun updateView(info: IptcFieldCustomInfo) {
                // not used
            }

            override fun showFieldCustomizeDialog(
                iptcTag: IptcTag,
                originalName: String,
                customName: String,
            ) {
                // not used
            }
        }

    companion object {
        /**
         * Serves as the highest probed tag id and as the entry count that marks a file
         * non-compliant.
         */
        private const val INVALID_TAG_ID_NUMBER = 70
        private const val MAX_CUSTOM_NAME_LENGTH = 40
        private const val MAX_SHORTCUT_COUNT = 11
    }
}
