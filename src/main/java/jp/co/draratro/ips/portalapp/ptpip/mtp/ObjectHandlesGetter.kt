/*
 * Requests the list of object handles for a storage, an optional format and a parent association
 * by queueing a GetObjectHandles operation with addUniqueOperation. Incoming data is appended to a
 * growable little-endian buffer in progressChanged. On completion, the buffer is flipped, decoded
 * by MtpUtils.getIntArray, logged as hex and handed to the callback. On failure, the response code
 * is passed straight through.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import java.nio.ByteBuffer
import java.nio.ByteOrder

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectFormatCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumStorageID
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.GetObjectHandles
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * オブジェクトハンドルのリストを取得する機能。
 */
class ObjectHandlesGetter(private val transactionExecutor: ITransactionExecutor): AbstractComponent(),
                                        AbstractOperationRequester.IOperationRequesterCallback {
    private var callback: IObjectHandlesGetterCallback? = null
    private var dataBuffer: ByteBuffer? = null

    interface IObjectHandlesGetterCallback {
        fun onObjectHandlesAcquired(objectHandles: IntArray)
        fun onObjectHandlesAcquisitionFailed(responseCode: EnumResponseCode?)
    }

    fun execute(storageId: EnumStorageID, objectFormatCode: EnumObjectFormatCode?,
                objectHandleOfAssociation: Int, callback: IObjectHandlesGetterCallback) {
        AdbLog.trace(storageId, objectFormatCode, objectHandleOfAssociation, callback)

        // Only the latest callback is kept, so a later execute replaces it for any pending result.
        this.callback = callback

        transactionExecutor.addUniqueOperation(GetObjectHandles.create(storageId, objectFormatCode,
                objectHandleOfAssociation, this))
    }

    /**
     * @see jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback.onOperationRequested
     */
    override fun onOperationRequested(operationCode: EnumOperationCode?, params: List<Int>) {
        AdbLog.trace(operationCode)

        // If no data was received, no callback is made.
        dataBuffer?.let {
            it.flip()

            // 取得したオブジェクトハンドルをログに出力する
            val objectHandles = MtpUtils.getIntArray(it)
            val sb = StringBuffer()
            for (item in objectHandles) {
                // Each handle is logged as eight upper-case hex digits.
                sb.append(StringUtils.format("%08X", item)).append(", ")
            }
            AdbLog.trace(sb.toString())

            callback?.onObjectHandlesAcquired(objectHandles)
        }
    }

    /**
     * @see jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback.onOperationRequestFailed
     */
    override fun onOperationRequestFailed(operationCode: EnumOperationCode?, responseCode: EnumResponseCode?) {
        AdbLog.trace(operationCode, responseCode)
        // responseCode may be null and is passed on unchanged.
        callback?.onObjectHandlesAcquisitionFailed(responseCode)
    }

    /**
     * @see jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback.progressChanged
     */
    override fun progressChanged(operationCode: EnumOperationCode?, downloaded: Long, fileSize: Long, data: ByteArray?) {
        AdbLog.trace(operationCode, downloaded, fileSize, data)
        val data = data ?: return
        val buffer = dataBuffer
        // The buffer grows when none exists yet or when the incoming data does not fit in the
        // remaining space.
        if (buffer == null || buffer.remaining() < data.size) {
            val needed = (buffer?.position() ?: 0).toLong() + data.size
            val grownCapacity = if (buffer == null) {
                needed
            } else {
                // The new capacity is at least what is needed and otherwise double the old
                // capacity, capped at Int.MAX_VALUE; for example, capacity 8 with 6 bytes written
                // and 4 incoming gives needed 10 and grows to 16.
                maxOf(needed, minOf(buffer.capacity().toLong() * 2, Int.MAX_VALUE.toLong()))
            }
            if (needed > Int.MAX_VALUE) {
                return
            }
            val grown = ByteBuffer.allocate(grownCapacity.toInt())
            grown.order(ByteOrder.LITTLE_ENDIAN)
            if (buffer != null) {
                // Copies only the bytes written so far, which leaves the new buffer positioned
                // right after them for the next put.
                grown.put(buffer.array(), 0, buffer.position())
            }
            dataBuffer = grown
        }
        dataBuffer?.put(data)
    }
}
