/*
 * Builds the list shown on the shortcut display screen from the saved setting and hands it to
 * IptcShortcutDisplayAdapter. Each saved tag name becomes an item with its custom or original
 * name, its category name and its position in the saved array. The list is built once when the
 * adapter field is initialised. It is rebuilt in onResume, so changes saved elsewhere appear when
 * the screen comes back. The customise hooks inherited from the base class do nothing here.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut

import androidx.recyclerview.widget.RecyclerView

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.iptc.EnumIptcCategory
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcCommonFunction
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcShortCutModeEnum
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo

/**
 * IPTC Shortcut display Fragment
 * Display settings that are stored in the setting file.
 */
class IptcShortcutDisplayFragment : AbstractIptcShortcutFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): IptcShortcutDisplayFragment {
            return IptcShortcutDisplayFragment()
        }
    }

    /**
     * Filled during construction, so the first list reflects whatever shortcutUseCase and
     * customUseCase hold at that moment; onResume replaces it later.
     */
    val adapter = IptcShortcutDisplayAdapter(createShortcutItemList())

    override fun name(): String = javaClass.name

    override fun updateView(info: IptcFieldCustomInfo) {}

    override fun showFieldCustomizeDialog(iptcTag: IptcTag, originalName: String, customName: String) {}

    override fun setRecyclerViewAdapter(recyclerView: RecyclerView?) {
        recyclerView?.adapter = adapter
    }

    private fun createShortcutItemList(): List<IptcShortcutListItem> {
        val result = mutableListOf<IptcShortcutListItem>()
        // If the use case or its result is null, the result is an empty array.
        var selectedTags = shortcutUseCase?.loadSetting() ?: let { emptyArray<String>() }
        when (ServalApplication.getInstance().iptcShortcutMode) {
            IptcShortCutModeEnum.DEFAULT -> {
                // Only in DEFAULT mode does an empty setting fall back to the single tag
                // DESCRIPTION_CAPTION; other modes keep an empty list.
                if (selectedTags.isEmpty()) {
                    selectedTags = arrayOf("DESCRIPTION_CAPTION")
                }
            }
            else -> Unit
        }
        val info = IptcFieldCustomInfo(customUseCase?.loadIptcCustomInfo())
        selectedTags.forEachIndexed { index, selectedTag ->
            val iptcTag = IptcTag.getEnum(selectedTag) ?: return arrayListOf()
            val originalName = IptcCommonFunction.getOriginalTagName(iptcTag)
            val customName = info.getCustomName(iptcTag) ?: originalName
            val category = EnumIptcCategory.getCategory(iptcTag).categoryName
            // The item's index is its position in the saved array, so the second saved tag gets
            // index 1.
            result.add(IptcShortcutListItem(iptcTag, customName, category, index))
        }
        return result
    }

    override fun onResume() {
        super.onResume()
        adapter.data = createShortcutItemList()
    }
}
