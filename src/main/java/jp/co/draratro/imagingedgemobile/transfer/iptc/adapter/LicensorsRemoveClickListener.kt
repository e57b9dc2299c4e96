/*
 * Removes one LICENSORS entry from the adapter on click, using the index currently bound to the
 * holder.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.adapter

import android.view.View
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener

class LicensorsRemoveClickListener(
    private val adapter: IptcEditRecyclerViewAdapter,
    private val holder: IptcEditRecyclerViewAdapter.LicensorsRecyclerViewHolder
) :
    OnNoneDoubleClickListener() {

    override fun onNoneDoubleClick(v: View) {
        // The tag is fixed in code and the position is read from the binding at click time.
        adapter.removeListItem(IptcTag.LICENSORS, holder.binding.index)
    }
}
