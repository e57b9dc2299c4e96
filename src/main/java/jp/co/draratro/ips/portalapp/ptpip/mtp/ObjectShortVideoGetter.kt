/*
 * Fetches a byte range of a large object for short-video playback in requests of at most 3 MiB,
 * reusing ObjectGetter's state. execute resets that state, takes the start offset as
 * downloadedSize and the end offset as objectSize, then sends the first partial request.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetPartialLargeObjectForShortVideos

/**
 * ショートムービー再生用分割データ取得
 */
class ObjectShortVideoGetter(private val transactionExecutor: ITransactionExecutor) : ObjectGetter(transactionExecutor) {

    /**
     * 最終分割への要求サイズのフラグ
     */
    var mDatOfLastSplit = false

    fun execute(objectHandle: Int, start: Long, end: Long, mDatOfLastSplit: Boolean, callback: ObjectGetter.IObjectGetterCallback) {
        AdbLog.trace(objectHandle, this.objectSize)

        initialize()
        this.objectHandle = objectHandle
        this.objectSize = end
        this.callback = callback
        downloadedSize = start
        this.mDatOfLastSplit = mDatOfLastSplit

        sendGetPartialLargeObject()
    }

    override fun sendGetPartialLargeObject() {
        dataBuffer = null
        // The 64-bit offset is split into two 32-bit words; e.g. 5,000,000,000 gives upper 1 and
        // lower 705,032,704.
        val lowerObjectSize = downloadedSize.toInt()
        val upperObjectSize = (downloadedSize ushr Int.SIZE_BITS).toInt()
        // 1回の要求で取得するサイズの上限は 3MB
        val maxObjectSize = if (objectSize - downloadedSize > 3145728L) {
            3145728
        } else {
            (objectSize - downloadedSize).toInt()
        }
        // The last parameter is 1 only when the caller flagged the final split and the remaining
        // bytes fit in this one request.
        transactionExecutor.add(
                SDIO_GetPartialLargeObjectForShortVideos.create(objectHandle, lowerObjectSize, upperObjectSize, maxObjectSize, if (mDatOfLastSplit && objectSize - downloadedSize <= 3145728L) 1 else 0, this)
        )
    }

}
