/*
 * Forwards a click to the adapter's onCaptionClicked callback.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.adapter

import android.view.View
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener

class ButtonItemClickListener(private val adapter: IptcEditRecyclerViewAdapter) :
    OnNoneDoubleClickListener() {

    override fun onNoneDoubleClick(v: View) {
        // The clicked view is passed on so the callback can tell which button fired.
        adapter.onCaptionClicked.invoke(v)
    }
}
