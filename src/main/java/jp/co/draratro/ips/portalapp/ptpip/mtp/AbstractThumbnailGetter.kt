/*
 * Fetches a thumbnail for one object handle. execute stores the handle and callback and queues the
 * subclass's operation. progressChanged then accumulates incoming chunks into dataBuffer, and on
 * completion the subclass's getThumbnailData turns them into bytes for the callback. A failed
 * request or a null result reaches the callback as a failure.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import java.nio.ByteBuffer
import java.nio.ByteOrder

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.AbstractTransaction
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent

/**
 * The base class of a getter for thumbnail image
 */
abstract class AbstractThumbnailGetter(
    protected val transactionExecutor: ITransactionExecutor
) : AbstractComponent(), AbstractOperationRequester.IOperationRequesterCallback {

    protected var objectHandle = 0
    /**
     * Remains null until execute runs; while it is null, completion and failure notify nobody.
     */
    protected var callback: IThumbnailGetterCallback? = null
    protected var dataBuffer: ByteBuffer? = null


    /**
     * Execute the acquisition
     *
     * @param objectHandle the objectHandle
     * @param callback     the callback
     */
    fun execute(objectHandle: Int, callback: IThumbnailGetterCallback) {
        AdbLog.trace(javaClass.simpleName)

        this.objectHandle = objectHandle
        this.callback = callback
        // The handle and callback are stored before queuing because the completion callbacks read
        // them.
        transactionExecutor.addUniqueOperation(operation)
    }

    /*
     * @see IOperationRequesterCallback#onOperationRequested(EnumOperationCode, List)
     */
    override fun onOperationRequested(
        operationCode: EnumOperationCode?,
        params: List<Int>
    ) {
        AdbLog.trace(javaClass.simpleName, operationCode)

        // dataBuffer is not flipped here, so getThumbnailData sees its position at the end of the
        // written bytes.
        val data = getThumbnailData()

        // A null result is reported as NoThumbnailPresent instead of as success.
        if (data == null) {
            callback?.onThumbnailAcquisitionFailed(objectHandle,
                    EnumResponseCode.NoThumbnailPresent)
        } else {
            callback?.onThumbnailAcquired(objectHandle, data)
        }
    }

    /*
     * @see IOperationRequesterCallback#onOperationRequestFailed(EnumOperationCode, EnumResponseCode)
     */
    override fun onOperationRequestFailed(
        operationCode: EnumOperationCode?,
        responseCode: EnumResponseCode?
    ) {
        AdbLog.trace(javaClass.simpleName, operationCode, responseCode)
        // Passes the reported response code through unchanged, including null.
        callback?.onThumbnailAcquisitionFailed(objectHandle, responseCode)
    }

    /*
     * @see IOperationRequesterCallback#progressChanged(EnumOperationCode, long, long, byte[])
     */
    override fun progressChanged(
        operationCode: EnumOperationCode?,
        downloaded: Long,
        fileSize: Long,
        data: ByteArray?
    ) {
        AdbLog.trace(javaClass.simpleName, operationCode, downloaded, fileSize, data)

        if (data == null) {
            return
        }

        // Sizes outside 0..Int.MAX_VALUE are ignored because the buffer capacity is an Int.
        if (fileSize < 0 || fileSize > Int.MAX_VALUE) {
            return
        }
        val buffer = dataBuffer
        val required = (buffer?.position() ?: 0).toLong() + data.size
        // A chunk that would exceed fileSize is dropped entirely.
        if (required > fileSize) {
            return
        }
        if (buffer == null || buffer.remaining() < data.size) {
            // Starts at the first chunk's size, then at least doubles, capped at fileSize: a
            // 40-byte chunk of a 100-byte file allocates 40, and a following 30-byte chunk gives
            // min(max(70, 80), 100) = 80.
            val capacity = minOf(maxOf(required, (buffer?.capacity() ?: 0) * 2L), fileSize).toInt()
            val grown = ByteBuffer.allocate(capacity)
            grown.order(ByteOrder.LITTLE_ENDIAN)
            if (buffer != null) {
                // The old buffer is flipped first so that only the bytes written so far are
                // copied.
                buffer.flip()
                grown.put(buffer)
            }
            dataBuffer = grown
        }
        dataBuffer!!.put(data)
    }

    /**
     * Get the acquisition operation.
     * @return operation is required
     */
    protected abstract val operation: AbstractTransaction

    /**
     * Get the data of thumbnail image.
     *
     * @return data is required
     */
    protected abstract fun getThumbnailData(): ByteArray?
}
