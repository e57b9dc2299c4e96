/*
 * Downloads one content item from the camera in chunks of at most MAX_NUM_OF_BYTES_TO_OBTAIN bytes
 * through the transaction executor, forwarding each chunk and the final result to an
 * IContentsDataGetterCallback. execute resets the state and queues the first request. For each
 * request, progressChanged fills dataBuffer, and onOperationRequested then checks cancellation and
 * the content time stamp, reports progress and either queues the next chunk or finishes. Every
 * request is routed through a CancelableResponseHandler, so a later execute silences responses
 * still arriving for the earlier one. The callback is cleared after any terminal notification, so
 * each download reports success, failure or modification at most once.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetContentsData
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent

/**
 * A class which sends a request for obtaining data of contents and waits for the response or an event.
 */
open class ContentsDataGetter(
    /** To execute a request of obtaining a data of contents.  */
    private val transactionExecutor: ITransactionExecutor
) : AbstractComponent(), AbstractOperationRequester.IOperationRequesterCallback {
    /** Unique ID to identify this content. */
    protected var uniqueId: Long = 0

    /** File size of this content.  */
    protected var fileSize: Long = 0

    /** The total size of downloaded data.  */
    private var downloadedSize: Long = 0

    /** Buffer for storing downloaded data.  */
    protected var dataBuffer: ByteBuffer? = null

    /** A value indicating if downloading contents is canceled or not.  */
    private val isCanceled = AtomicBoolean(false)

    /**
     * Callback for listeners.
     */
    protected var callback: IContentsDataGetterCallback? = null

    /**
     * A time stamp at the last progress changed.
     */
    private var previousTimeStamp: Long? = null

    /**
     * A flag indicating whether request packet is for the last part of the contents data.
     */
    protected var isEndPoint = true

    /** [IOperationRequesterCallback] object. It cancels
     * [IOperationRequesterCallback.progressChanged] function and
     * [IOperationRequesterCallback.onOperationRequested] if [.execute] is called again
     * after [.execute] is called and Camera is sending a response of the
     * GetContentsData to the request.  */
    private var cancelableResponseHandler: CancelableResponseHandler? = null

    /**
     * Request to obtain the data of a contents.
     *
     * @param uniqueId This Unique ID is allocated for this contents. It is independent from
     * ObjectHandle issued in PTPIP layer.
     * @param fileSize This size of file.
     * @param updateCheckReferenceTime Device's time when checking contents update.
     * @param callback Callback for this request.
     */
    fun execute(
        uniqueId: Long,
        fileSize: Long,
        updateCheckReferenceTime: Long,
        callback: IContentsDataGetterCallback
    ) {
        // A full download is a ranged download from 0 to fileSize with isEndPoint set, so the last
        // chunk is flagged as the end of the transfer.
        AdbLog.trace(uniqueId, fileSize)
        execute(uniqueId, 0, fileSize, true, updateCheckReferenceTime, callback)
    }

    /**
     * Request to obtain the part of data of a contents.
     *
     * @param uniqueId This Unique ID is allocated for this contents. It is independent from
     * ObjectHandle issued in PTPIP layer.
     * @param start Start position.
     * @param end End position.
     * @param isEndPoint Whether this is end point of the contents data transfer or not.
     * @param updateCheckReferenceTime Device's time when checking contents update.
     * @param callback Callback for this request.
     */
    fun execute(
        uniqueId: Long,
        start: Long,
        end: Long,
        isEndPoint: Boolean,
        updateCheckReferenceTime: Long,
        callback: IContentsDataGetterCallback
    ) {
        AdbLog.trace("this.uniqueId:${this.uniqueId}, uniqueId:$uniqueId, start:$start, end:$end, isEndPoint:$isEndPoint, updateCheckReferenceTime:$updateCheckReferenceTime")

        // This is not call of next part of request. Update the time stamp.
        if (start == 0L || this.uniqueId != uniqueId) {
            // The baseline is reset only for a fresh download, not for a continuation of the same
            // ID. A value of zero or less leaves no baseline, so the first response only sets it
            // and cannot report a modification.
            previousTimeStamp = if (updateCheckReferenceTime > 0) updateCheckReferenceTime else null
        }

        // To transfer contents data again even when this unique ID is same to last one.
        initialize()
        // These assignments must come after initialize(), which clears them. fileSize holds the
        // end position and downloadedSize the start, so the request covers [start, end); for
        // example, start 1000 and end 5000 asks for 4000 bytes beginning at offset 1000.
        this.uniqueId = uniqueId
        fileSize = end
        this.callback = callback
        downloadedSize = start
        this.isEndPoint = isEndPoint

        // A request queued by an earlier execute may still be answered; marking its handler
        // canceled drops those late responses instead of letting them change the new download's
        // state.
        cancelableResponseHandler?.let {
            it.canceled = true
        }

        // sendGetContentsData queues nothing while this handler is null, so it has to be created
        // before the send.
        cancelableResponseHandler = CancelableResponseHandler()
        sendGetContentsData()
    }

    /**
     * Cancel to download if this unique ID is same to the last argument in [execute].
     */
    fun cancel(uniqueId: Long) {
        AdbLog.trace(uniqueId, isCanceled.get())
        // Only a flag is set here: the chunk in flight still completes, and the cancellation is
        // reported as TransactionCanceled at the next onOperationRequested.
        if (this.uniqueId == uniqueId) {
            isCanceled.set(true)
        }
    }

    override fun tearDown() {
        super.tearDown()
        AdbLog.trace()
        // Because callback is nulled after every terminal notification, only an unfinished
        // download receives IncompleteTransfer here.
        callback?.onDownloadFailed(this.uniqueId, EnumResponseCode.IncompleteTransfer)
        callback = null
    }

    override fun onOperationRequested(operationCode: EnumOperationCode, params: List<Int>) {
        AdbLog.trace("operationCode:$operationCode, uniqueId:$uniqueId")
        if (mTearDown) {
            return
        }
        if (isCanceled.get()) {
            // Canceling is already requested
            callback?.onDownloadFailed(this.uniqueId, EnumResponseCode.TransactionCanceled)
            callback = null
            return
        }

        // Check if the time stamp is modified or not.
        var currentTimeStamp: Long? = null
        if (params.size >= 2) {
            // The device time is split across two 32-bit parameters, high word second. The low
            // word is masked to stop sign extension: params[0] = -1 and params[1] = 1 give
            // 0x1FFFFFFFF = 8589934591.
            currentTimeStamp = params[1].toLong() shl 32 or (params[0].toLong() and 0xffffffffL)
        } else {
            AdbLog.warning("Invalid params.size:${params.size}")
        }
        AdbLog.trace("previousTimeStamp:$previousTimeStamp, currentTimeStamp:$currentTimeStamp")
        // A time stamp later than the baseline means the content changed during the download, so
        // the transfer stops with onDownloadingContentsModified. An equal or earlier value, or a
        // missing one, lets it continue.
        previousTimeStamp?.let {
            if (null != currentTimeStamp) {
                if (currentTimeStamp > it) {
                    callback?.onDownloadingContentsModified(uniqueId)
                    callback = null
                    return
                }
            }
        }
        // The time stamp of this response becomes the baseline that the next chunk is compared
        // against.
        previousTimeStamp = currentTimeStamp

        dataBuffer?.let {
            // flip switches the buffer from writing, during progressChanged, to reading, before
            // the chunk is handed on.
            it.flip()
            if (updateProgress(it)) {
                if (isCanceled.get()) {
                    // Canceling is already requested
                    callback?.onDownloadFailed(
                        this.uniqueId,
                        EnumResponseCode.TransactionCanceled
                    )
                    callback = null
                    return
                }

                // Continue to download or finish
                if (downloadedSize >= fileSize) {
                    callback?.onDownloadSucceeded(this.uniqueId, downloadedSize)
                    callback = null
                } else {
                    sendGetContentsData()
                }
            } else {
                callback?.onDownloadFailed(this.uniqueId, EnumResponseCode.IncompleteTransfer)
                callback = null
            }
        }
    }

    override fun onOperationRequestFailed(
        operationCode: EnumOperationCode,
        responseCode: EnumResponseCode
    ) {
        AdbLog.trace(operationCode, responseCode)
        if (mTearDown) {
            return
        }
        // The transaction's response code is passed to the listener unchanged, and callback is
        // cleared so no later notification follows.
        callback?.onDownloadFailed(this.uniqueId, responseCode)
        callback = null
    }

    override fun progressChanged(
        operationCode: EnumOperationCode,
        downloaded: Long,
        fileSize: Long,
        data: ByteArray?
    ) {
        AdbLog.trace(operationCode, downloaded, fileSize, data?.size ?: 0)
        if (mTearDown) {
            return
        }
        if (data == null) {
            return
        }

        // It is the first part of contents
        if (null == dataBuffer && (fileSize < 0 || fileSize > MAX_NUM_OF_BYTES_TO_OBTAIN)) {
            AdbLog.warning("Invalid fileSize:$fileSize")
            callback?.onDownloadFailed(this.uniqueId, EnumResponseCode.IncompleteTransfer)
            callback = null
            return
        }
        dataBuffer = dataBuffer
            ?: ByteBuffer.allocate(fileSize.toInt()).also {
                it.order(ByteOrder.LITTLE_ENDIAN)
            }

        dataBuffer?.let {
            // A fragment that does not fit in the space left is logged and not stored; the buffer
            // keeps what it already held.
            if (it.limit().minus(it.position()) < data.size) {
                AdbLog.warning("BufferOverflow : limit:${it.limit()}, position:${it.position()}, data.size:${data.size}")
            } else {
                it.put(data)
            }
        }
    }

    /**
     * Initialize the member variables.
     */
    protected fun initialize() {
        // Resetting the cancel flag here means a cancel aimed at the previous download does not
        // stop the new one. dataBuffer is left as it is, because sendGetContentsData discards it.
        isCanceled.set(false)
        uniqueId = 0
        callback = null
        fileSize = 0
        downloadedSize = 0
        isEndPoint = true
    }

    /**
     * Add downloaded data and update total download's size
     * when [dataBuffer] obtained a part of each content from a camera.
     *
     * @param buffer [dataBuffer]
     */
    private fun updateProgress(buffer: ByteBuffer?): Boolean {
        // Failure of downloading
        if (null == buffer) {
            return false
        }
        // The progress grows by the length of the whole backing array, which is the size allocated
        // in progressChanged, and that same array is passed to the listener.
        val downloadedByteArray = buffer.array()
        downloadedSize += downloadedByteArray.size

        val downloaded = downloadedSize
        val total = fileSize
        val uniqueId = uniqueId
        callback?.onProgressChanged(uniqueId, downloaded, total, downloadedByteArray)
        AdbLog.trace("$downloadedSize / $fileSize")

        // Success of downloading
        return true
    }

    /**
     * Send request to obtain data of contents by using the [.transactionExecutor].
     */
    open fun sendGetContentsData() {
        // Discard the buffer of the previous part.
        dataBuffer = null

        // Each request asks for at most 3145728 bytes. With fileSize 10000000 and nothing
        // downloaded, three full chunks bring downloadedSize to 9437184, and the fourth request
        // asks for the remaining 562816 bytes; only that one is flagged as the end point, and only
        // when this.isEndPoint is true.
        val requestedSize: Int = if (fileSize - downloadedSize > MAX_NUM_OF_BYTES_TO_OBTAIN) {
            MAX_NUM_OF_BYTES_TO_OBTAIN
        } else {
            (fileSize - downloadedSize).toInt()
        }

        // To check whether packet which requests data is last part.
        val isEndPoint = this.isEndPoint && fileSize - downloadedSize <= MAX_NUM_OF_BYTES_TO_OBTAIN

        // The request carries the current handler, not this object, so responses reach this object
        // only while the handler has not been superseded.
        cancelableResponseHandler?.let {
            transactionExecutor.add(
                SDIO_GetContentsData.create(
                    this.uniqueId,
                    downloadedSize,
                    requestedSize,
                    isEndPoint,
                    it
                )
            )
        }
    }

    // Callback of PTPIP communication
    private inner class CancelableResponseHandler : AbstractOperationRequester.IOperationRequesterCallback {
        /**
         * Set only by execute when a newer request replaces this handler; once true, every
         * response to the old request is dropped.
         */
        var canceled = false
        override fun onOperationRequested(
            operationCode: EnumOperationCode,
            params: List<Int>
        ) {
            if (canceled) {
                return
            }
            this@ContentsDataGetter.onOperationRequested(operationCode, params)
        }

        override fun onOperationRequestFailed(
            operationCode: EnumOperationCode,
            responseCode: EnumResponseCode
        ) {
            if (canceled) {
                return
            }
            this@ContentsDataGetter.onOperationRequestFailed(operationCode, responseCode)
        }

        override fun progressChanged(
            operationCode: EnumOperationCode,
            downloaded: Long,
            fileSize: Long,
            data: ByteArray?
        ) {
            if (canceled) {
                return
            }
            this@ContentsDataGetter.progressChanged(operationCode, downloaded, fileSize, data)
        }
    }

    /**
     * Publish responses and notifications.
     */
    interface IContentsDataGetterCallback {
        /**
         * It is called when downloading is completed successfully.
         *
         * @param uniqueId The unique ID in this object. (Not unique in all objects on SONY camera)
         * @param downloaded Downloaded size [byte].
         */
        fun onDownloadSucceeded(uniqueId: Long, downloaded: Long)

        /**
         * It is called when downloading fails or is cancelled.
         *
         * @param uniqueId The unique ID in this object. (Not unique in all objects on SONY camera)
         */
        fun onDownloadFailed(uniqueId: Long, responseCode: EnumResponseCode)

        /**
         * It is called when the contents is modified during downloading.
         *
         * @param uniqueId The unique ID in this object. (Not unique in all objects on SONY camera)
         */
        fun onDownloadingContentsModified(uniqueId: Long)

        /**
         * It is called when a part of the contents data is obtained.
         * [.onDownloadSucceeded] is also called after final part is obtained.
         *
         * @param uniqueId The unique ID in this object. (Not unique in all objects on SONY camera)
         * @param downloaded Downloaded size [byte].
         * @param fileSize File size [byte].
         * @param data Obtained data
         */
        fun onProgressChanged(
            uniqueId: Long,
            downloaded: Long,
            fileSize: Long,
            data: ByteArray
        )
    }

    /**
     * 3 * 1024 * 1024 = 3145728 bytes limits both the size of each request and the buffer
     * allocated for one chunk.
     */
    companion object {
        /**
         * The max value of bytes that we can obtain at one
         */
        const val MAX_NUM_OF_BYTES_TO_OBTAIN = 3 * 1024 * 1024
    }
}
