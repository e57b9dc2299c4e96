/*
 * Gives AbstractThumbnailGetter a GetThumb transaction for the current object handle, and returns
 * the buffered bytes as the thumbnail.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.AbstractTransaction
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.GetThumb
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor

/**
 * Downloads a thumbnail image of a specified object.
 */
class ThumbnailGetter(
        transactionExecutor: ITransactionExecutor) : AbstractThumbnailGetter(transactionExecutor) {
    override val operation: AbstractTransaction
        get() {
            // Each read builds a new transaction from objectHandle's current value, with this
            // getter as its callback.
            return GetThumb.create(this.objectHandle, this)
        }

    override fun getThumbnailData(): ByteArray? {
        dataBuffer?.let {
            // flip sets the limit to the bytes written and rewinds to zero, but array() still
            // returns the whole backing array.
            it.flip()
            return it.array()
        } ?: run {
            // No buffer exists, so there is no thumbnail data.
            return null
        }
    }
}
