/*
 * Removes one IMAGE_REGISTRY_ENTRIES entry from the adapter on click, with the tag fixed in code
 * and the index from the holder.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.adapter

import android.view.View
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener

class ImageRegistryEntriesRemoveClickListener(
    private val adapter: IptcEditRecyclerViewAdapter,
    private val holder: IptcEditRecyclerViewAdapter.ImageRegistryEntriesRecyclerViewHolder
) :
    OnNoneDoubleClickListener() {

    override fun onNoneDoubleClick(v: View) {
        // The index is looked up when clicked, so it matches the row the holder shows at that
        // moment, even after recycling.
        adapter.removeListItem(IptcTag.IMAGE_REGISTRY_ENTRIES, holder.binding.index)
    }
}
