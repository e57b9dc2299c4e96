/*
 * Turns rows from an IptcPresetManager into IptcData lists and passes preset lookups, deletes and
 * writes straight through to that manager. The all-preset and display-preset reads each go through
 * a cursor row by row and close it when done. The display list is then ordered by the sort chosen
 * in preferences.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.transfer.common.EnumPresetSort
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcPresetManager
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil

class IptcListDAO(private val mIptcPresetManager: IptcPresetManager) {

    fun getIptcDataList(): List<IptcData> {
        // A null cursor makes the method return an empty list. Otherwise use closes the cursor
        // after the last row, even if building an item throws.
        val iptcDataList = mutableListOf<IptcData>()
        // Get IPTC presets.
        mIptcPresetManager.getAllPresetList()?.use { cursor ->
            while (cursor.moveToNext()) {
                iptcDataList.add(IptcPresetManager.createIptcData(cursor))
            }
        } ?: return listOf()
        return iptcDataList
    }

    val iptcDisplayList: List<IptcData> get() {
        val iptcDataList = mutableListOf<IptcData>()
        // Get display presets.
        mIptcPresetManager.getDisplayPresetList()?.use { cursor ->
            while (cursor.moveToNext()) {
                iptcDataList.add(IptcPresetManager.createIptcData(cursor))
            }
        } ?: return listOf()
        // Update-date sorts break ties by title ascending, so presets with the same modifiedDate
        // come out in title order. Any sort value not listed falls back to title ascending.
        return when (ServalPreferenceUtil.getIptcMetadataPresetSort()) {
            EnumPresetSort.NAME_DESCENDING -> iptcDataList.sortedByDescending { it.presetTitle }
            EnumPresetSort.NAME_ASCENDING -> iptcDataList.sortedBy { it.presetTitle }
            EnumPresetSort.UPDATE_ASCENDING -> iptcDataList.sortedWith(compareBy<IptcData> { it.modifiedDate }.thenBy { it.presetTitle })
            EnumPresetSort.UPDATE_DESCENDING -> iptcDataList.sortedWith(compareByDescending<IptcData> { it.modifiedDate }.thenBy { it.presetTitle })
            else -> iptcDataList.sortedBy { it.presetTitle }
        }
    }

    val iptcDisplayPresetCount: Long get() {
        return mIptcPresetManager.getDisplayPresetCount()
    }

    fun getAutoEmbedPresetId(): Long {
        return mIptcPresetManager.autoEmbedPresetId
    }

    fun getPresetTitle(presetId: Long): String? {
        return mIptcPresetManager.getPresetTitle(presetId)
    }

    fun deleteIptcPreset(presetId: Long): Boolean {
        return mIptcPresetManager.deleteIptcPreset(presetId)
    }

    fun createOrUpdate(iptcData: IptcData) {
        iptcData.also {
            // The presetId is looked up from the uuid before writing, so data whose uuid matches a
            // stored preset carries that preset's id into writeIptcPreset.
            it.presetId = mIptcPresetManager.getPresetIdByUuid(iptcData.uuid)
        }.run {
            mIptcPresetManager.writeIptcPreset(iptcData)
        }
    }

    fun getIptcData(uuid: String): IptcData? {
        return mIptcPresetManager.getPresetByUuid(uuid)
    }
}
