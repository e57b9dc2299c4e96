package jp.co.draratro.imagingedgemobile.transfer.iptc.adapter

internal class IptcItemListUpdater(private val adapter: IptcEditRecyclerViewAdapter) {

    // Rebuilds the adapter's item list from its current IPTC data and custom info
    fun update() {
        // Assigns a fresh list; no item from before this call is kept.
        adapter.mItemList = IptcItem.createIptcItemList(
            adapter.mAdapterContext, adapter.mIptcData, adapter.mCustomInfo, adapter.isPreset
        )
    }
}
