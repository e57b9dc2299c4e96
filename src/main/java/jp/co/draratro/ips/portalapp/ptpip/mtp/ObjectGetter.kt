/*
 * Downloads one object in chunks of at most MAX_NUM_OF_BYTES_TO_OBTAIN bytes by queueing
 * SDIO_GetPartialLargeObject requests on the transaction executor and acting as the callback for
 * those requests. Data reported through progressChanged is gathered into dataBuffer. When an
 * operation completes, onOperationRequested adds the chunk to downloadedSize, reports progress,
 * and then either requests the next chunk from the new offset or reports success once objectSize
 * is reached. Cancellation, request failure, bad data and teardown each end the download with
 * onDownloadFailed, and callback is cleared after any final report so each download gets at most
 * one success or failure.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectHandle
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetPartialLargeObject
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent

open class ObjectGetter(private val transactionExecutor: ITransactionExecutor): AbstractComponent(),
                                     AbstractOperationRequester.IOperationRequesterCallback {
    /**
     * Atomic so cancel can be set from a different thread than the one delivering callbacks; the
     * flag is only checked when a chunk completes.
     */
    private val isCanceled = AtomicBoolean(false)
    protected var objectHandle: Int = EnumObjectHandle.Undefined.value
    protected var objectSize: Long = 0
    protected var downloadedSize: Long = 0
    protected var callback: IObjectGetterCallback? = null
    protected var dataBuffer: ByteBuffer? = null

    companion object {
        /**
         * The upper bound for each request and for the chunk buffer size that progressChanged will
         * accept.
         */
        const val MAX_NUM_OF_BYTES_TO_OBTAIN = 0x30_0000
    }

    fun execute(objectHandle: Int, objectSize: Long, callback: IObjectGetterCallback) {
        AdbLog.trace(objectHandle, objectSize)
        // Clears the cancel flag and the previous download's handle, sizes and callback before the
        // new values are set.
        initialize()

        this.objectHandle = objectHandle
        this.objectSize = objectSize
        this.callback = callback

        sendGetPartialLargeObject()
    }

    fun cancel(objectHandle: Int) {
        AdbLog.trace(objectHandle, isCanceled.get())
        // A cancel for a different handle is ignored, so a stale cancel cannot stop the current
        // download.
        if (this.objectHandle == objectHandle) {
            this.isCanceled.set(true)
        }
    }

    override fun tearDown() {
        super.tearDown()
        AdbLog.trace()
        // A download still in progress at teardown is reported as IncompleteTransfer.
        callback?.onDownloadFailed(objectHandle, EnumResponseCode.IncompleteTransfer)
        callback = null
    }

    /**
     * @see jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback.onOperationRequested
     */
    override fun onOperationRequested(operationCode: EnumOperationCode?, params: List<Int>) {
        AdbLog.trace(operationCode)

        if (mTearDown) {
            return
        }

        if (isCanceled.get()) {
            callback?.onDownloadFailed(objectHandle, EnumResponseCode.TransactionCanceled)
            callback = null
            return
        }

        // The cancel flag is checked again after progress is reported, so a cancel set while the
        // progress callback runs stops the download before the next chunk is requested.
        dataBuffer?.let {
            // 準備
            it.flip()

            // 状態更新
            if (updateProgress(it)) {
                if (isCanceled.get()) {
                    callback?.onDownloadFailed(objectHandle, EnumResponseCode.TransactionCanceled)
                    callback = null
                    return
                }

                // For example, with objectSize 0x500000 the first chunk brings downloadedSize to
                // 0x300000, which is below the size, so the next request starts at that offset; a
                // 0x200000 second chunk reaches 0x500000 and success is reported.
                if(downloadedSize >= objectSize) {
                    // 複数回の実行の結果全て取得できたので完了処理を行う。
                    callback?.onDownloadSucceeded(objectHandle, downloadedSize)
                    callback = null
                } else {
                    // まだデータが存在するので続きを取得しに行く。
                    sendGetPartialLargeObject()
                }
            } else {
                callback?.onDownloadFailed(objectHandle, EnumResponseCode.IncompleteTransfer)
                callback = null
            }
        }
    }

    /**
     * @see jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback.onOperationRequestFailed
     */
    override fun onOperationRequestFailed(operationCode: EnumOperationCode?, responseCode: EnumResponseCode?) {
        AdbLog.trace(operationCode, responseCode)

        if (mTearDown) {
            return
        }

        callback?.onDownloadFailed(objectHandle, responseCode ?: EnumResponseCode.GeneralError)
        callback = null
    }

    /**
     * @see jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback.progressChanged
     */
    override fun progressChanged(operationCode: EnumOperationCode?, downloaded: Long, fileSize: Long, data: ByteArray?) {
        AdbLog.trace(operationCode, downloaded, fileSize, data?.size?: 0)

        if (mTearDown) {
            return
        }

        val data = data ?: return
        if (dataBuffer == null) {
            // The first data of a chunk sizes the buffer from fileSize; a size below zero or above
            // the per-request limit fails the download instead of allocating.
            if (fileSize < 0 || fileSize > MAX_NUM_OF_BYTES_TO_OBTAIN) {
                failOnInvalidData()
                return
            }
            dataBuffer = ByteBuffer.allocate(fileSize.toInt())
            dataBuffer?.order(ByteOrder.LITTLE_ENDIAN)
        }
        val buffer = dataBuffer ?: return
        // Data that would overflow the allocated chunk buffer fails the download instead of
        // throwing BufferOverflowException.
        if (buffer.remaining() < data.size) {
            failOnInvalidData()
            return
        }
        buffer.put(data)
    }

    private fun failOnInvalidData() {
        dataBuffer = null
        callback?.onDownloadFailed(objectHandle, EnumResponseCode.IncompleteTransfer)
        callback = null
    }

    /**
     * Leaves dataBuffer alone; sendGetPartialLargeObject clears it before each request.
     */
    protected fun initialize() {
        isCanceled.set(false)
        objectHandle = EnumObjectHandle.Undefined.value
        callback = null
        objectSize = 0
        downloadedSize = 0
    }

    private fun updateProgress(buffer: ByteBuffer?): Boolean {
        if (buffer == null) {
            return false
        }

        // The whole backing array is counted, so each chunk adds the capacity that was allocated
        // from fileSize.
        val data = buffer.array()

        downloadedSize += data.size.toLong()

        callback?.onProgressChanged(objectHandle, downloadedSize, objectSize, data)

        AdbLog.trace("$downloadedSize / $objectSize")

        return true
    }

    /**
     * SDIO_GetPartialLargeObject を送信する関数。
     */
    open fun sendGetPartialLargeObject() {
        // Cleared so the first progressChanged of the next chunk allocates a fresh buffer sized
        // for that chunk.
        dataBuffer = null

        val required = downloadedSize
        // The 64-bit offset is split into low and high 32-bit words; for example, downloadedSize
        // 0x1_0000_0010 gives a low word of 0x10 and a high word of 1.
        transactionExecutor.add(SDIO_GetPartialLargeObject.create(objectHandle, required.toInt(), (required ushr 32).toInt(),
                MAX_NUM_OF_BYTES_TO_OBTAIN, this))
    }

    /**
     * Receives the single success or failure for a download, plus a progress call after each
     * completed chunk.
     */
    interface IObjectGetterCallback {
        fun onDownloadSucceeded(objectHandle: Int, downloaded: Long)
        fun onDownloadFailed(objectHandle: Int, responseCode: EnumResponseCode)
        fun onProgressChanged(objectHandle: Int, downloaded: Long, fileSize: Long, data: ByteArray)
    }
}
