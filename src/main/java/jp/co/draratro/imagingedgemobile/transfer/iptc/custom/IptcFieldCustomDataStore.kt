/*
 * Wraps IptcFieldCustomDAO with null guards and takes the shortcut mode from ServalApplication's
 * current iptcShortcutMode, so shortcut saves and loads follow whichever mode is set at call time.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.custom

import android.content.Context
import java.util.Date
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcShortCutModeEnum
import org.apache.commons.lang3.ArrayUtils

class IptcFieldCustomDataStore(private val mContext: Context) {

    /**
     * A null JSON is ignored; otherwise it is saved with the current time as its modified date.
     */
    fun saveIptcCustomInfo(json: String?) {
        json?.let { saveIptcCustomInfo(it, Date()) }
    }

    private fun saveIptcCustomInfo(json: String, modifiedDate: Date) {
        IptcFieldCustomDAO.saveIptcCustomInfo(json, modifiedDate)
    }

    fun loadIptcCustomInfo(): String? {
        return IptcFieldCustomDAO.loadIptcCustomInfo()
    }

    fun loadIptcCustomModifiedDate(): Date? {
        return IptcFieldCustomDAO.loadIptcCustomInfoModifiedDate()
    }

    fun saveIptcCustomModifiedDate(modifiedDate: Date?) {
        IptcFieldCustomDAO.saveIptcCustomInfoModifiedDate(modifiedDate)
    }

    fun saveIptcShortcutInfo(iptcShortcutInfo: Array<String>?) {
        iptcShortcutInfo?.also {
            IptcFieldCustomDAO.saveShortcutIptcInfo(iptcShortcutInfo, ServalApplication.getInstance().iptcShortcutMode)
        }
    }

    fun loadIptcShortcutInfo(): Array<String>? {
        val shortcutTagStrArray = IptcFieldCustomDAO.loadShortcutIptcInfo(ServalApplication.getInstance().iptcShortcutMode)
        // An empty or missing default-mode list falls back to DESCRIPTION_CAPTION, in line with
        // the DAO keeping that tag in the default list; other modes return null or an empty array
        // as stored.
        return if (ArrayUtils.isEmpty(shortcutTagStrArray) && ServalApplication.getInstance().iptcShortcutMode == IptcShortCutModeEnum.DEFAULT) {
            arrayOf("DESCRIPTION_CAPTION")
        } else shortcutTagStrArray
    }

    fun saveIptcInfo(iptcCustomJson: String, iptcShortcutInfo: Array<String>, modifiedDate: Date) {
        IptcFieldCustomDAO.saveIptcInfo(iptcCustomJson, iptcShortcutInfo, modifiedDate)
    }

    fun removeIptcTagFromShortcut(tag: IptcTag?) {
        // A null tag leaves every stored list unchanged.
        if (null != tag) {
            IptcFieldCustomDAO.removeIptcTagFromShortcut(tag)
        }
    }
}
