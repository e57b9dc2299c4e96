/*
 * Handles a click on an add-button row by asking the adapter to add a list item for the IPTC tag
 * bound to that row's holder.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.adapter

import android.view.View
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener

class AddButtonClickListener(
    private val adapter: IptcEditRecyclerViewAdapter,
    private val holder: IptcEditRecyclerViewAdapter.AddButtonViewHolder
) :
    OnNoneDoubleClickListener() {

    override fun onNoneDoubleClick(v: View) {
        // The tag is read from the binding at click time, so one listener serves add buttons for
        // any tag.
        adapter.addListItem(holder.binding.iptcTag)
    }
}
