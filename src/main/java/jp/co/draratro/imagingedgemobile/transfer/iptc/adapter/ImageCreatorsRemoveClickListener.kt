/*
 * Removes one IMAGE_CREATORS entry from the adapter on click, taking the row index from the
 * holder's binding.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.adapter

import android.view.View
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener

class ImageCreatorsRemoveClickListener(
    private val adapter: IptcEditRecyclerViewAdapter,
    private val holder: IptcEditRecyclerViewAdapter.ImageCreatorsRecyclerViewHolder
) :
    OnNoneDoubleClickListener() {

    override fun onNoneDoubleClick(v: View) {
        // The index is fetched on every click, so it follows whatever row the holder was last
        // bound to.
        adapter.removeListItem(IptcTag.IMAGE_CREATORS, holder.binding.index)
    }
}
