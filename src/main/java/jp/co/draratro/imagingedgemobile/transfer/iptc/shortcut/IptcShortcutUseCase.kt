/*
 * Reads and writes the shortcut selection, an array of tag names, through the custom-field data
 * store; with a null context both calls do nothing and loading returns null.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut

import android.content.Context
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomDataStore

class IptcShortcutUseCase(context: Context?) {

    private val dataStore : IptcFieldCustomDataStore? = if (context != null ) IptcFieldCustomDataStore(context) else null

    fun loadSetting() : Array<String>? {
        return dataStore?.loadIptcShortcutInfo()
    }
    fun saveSetting(shortcuts : Array<String>) {
        dataStore?.saveIptcShortcutInfo(shortcuts)

    }
}
