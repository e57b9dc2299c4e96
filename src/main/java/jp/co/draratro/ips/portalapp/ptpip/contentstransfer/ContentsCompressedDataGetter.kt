/*
 * Fetches one item of compressed data, of the given type, for a content id and delivers the raw
 * bytes through a callback. execute stores the id, type and callback before queueing the
 * transaction, because every callback reads these fields. Data chunks arrive through
 * progressChanged and are collected in a buffer sized from the reported total.
 * onOperationRequested then passes that buffer's array on, or reports GeneralError if no buffer
 * was ever created. A failed request forwards the camera's response code.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer

import java.nio.ByteBuffer
import java.nio.ByteOrder

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetContentsCompressedData
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.EnumContentsCompressedDataType
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent

class ContentsCompressedDataGetter(
    private val transactionExecutor: ITransactionExecutor
) : AbstractComponent(), AbstractOperationRequester.IOperationRequesterCallback {

    private var callback: IContentsCompressedDataGetterCallback? = null
    private var uniqueId = 0L
    /**
     * Holds THUMBNAIL until execute sets it, and is echoed back in the callbacks.
     */
    private var type: EnumContentsCompressedDataType = EnumContentsCompressedDataType.THUMBNAIL
    private var dataBuffer: ByteBuffer? = null

    interface IContentsCompressedDataGetterCallback {
        fun onContentsCompressedDataAcquired(
            uniqueId: Long,
            type: EnumContentsCompressedDataType?,
            data: ByteArray?
        )

        fun onContentsCompressedDataAcquisitionFailed(
            uniqueId: Long,
            type: EnumContentsCompressedDataType?,
            responseCode: EnumResponseCode?
        )
    }

    fun execute(
        uniqueId: Long,
        type: EnumContentsCompressedDataType,
        callback: IContentsCompressedDataGetterCallback
    ) {
        AdbLog.trace(uniqueId, type)
        this.uniqueId = uniqueId
        this.type = type
        this.callback = callback
        // Queued with addUniqueOperation rather than add, which the other requesters in this
        // package use.
        transactionExecutor.addUniqueOperation(
            SDIO_GetContentsCompressedData.create(uniqueId, type, this)
        )
    }

    override fun onOperationRequested(operationCode: EnumOperationCode, params: MutableList<Int>) {
        AdbLog.trace(operationCode)
        dataBuffer?.run {
            flip()
            // array() returns the whole backing array, sized to fileSize, regardless of the limit
            // set by the flip. If fewer bytes arrived, the trailing bytes stay zero.
            callback?.onContentsCompressedDataAcquired(uniqueId, type, array())
        } ?: run {
            callback?.onContentsCompressedDataAcquisitionFailed(uniqueId, type, EnumResponseCode.GeneralError)
        }
    }

    override fun onOperationRequestFailed(
        operationCode: EnumOperationCode?,
        responseCode: EnumResponseCode?
    ) {
        AdbLog.trace(operationCode, responseCode)
        callback?.onContentsCompressedDataAcquisitionFailed(uniqueId, type, responseCode)
    }

    override fun progressChanged(operationCode: EnumOperationCode?, downloaded: Long, fileSize: Long, data: ByteArray?) {
        AdbLog.trace(operationCode, downloaded, fileSize, data)
        if (data == null) {
            return
        }
        if (dataBuffer == null) {
            // Totals outside the Int range cannot be allocated, so the chunk is dropped and the
            // buffer stays null until a chunk with a usable size arrives.
            if (fileSize < 0 || fileSize > Int.MAX_VALUE) {
                return
            }
            dataBuffer = ByteBuffer.allocate(fileSize.toInt()).apply { order(ByteOrder.LITTLE_ENDIAN) }
        }
        val buffer = dataBuffer ?: return
        // An oversized chunk is skipped entirely instead of being truncated, which keeps put from
        // overflowing the buffer.
        if (data.size > buffer.remaining()) {
            return
        }
        buffer.put(data)
    }
}
