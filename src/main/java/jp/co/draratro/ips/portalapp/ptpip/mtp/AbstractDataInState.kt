/*
 * Collects the data phase of a data-in operation. progressChanged appends each received chunk to a
 * little-endian buffer that grows up to the announced size. onOperationRequested then flips that
 * buffer, and getResult hands it out. Subclasses override responseCode, which otherwise reports
 * GeneralError.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import java.nio.ByteBuffer
import java.nio.ByteOrder

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor

/**
 * The base transaction for a data in command.
 */
abstract class AbstractDataInState(
    val transactionExecutor: ITransactionExecutor
) : AbstractOperationRequester.IOperationRequesterCallback {

    /**
     * Stays null until the first chunk is accepted, and is replaced by a larger copy whenever a
     * chunk does not fit.
     */
    private var dataBuffer: ByteBuffer? = null

    /**
     * Get the response code.
     * @return response code is required
     */
    open val responseCode: EnumResponseCode
        get() {
            // Default value is general error
            return EnumResponseCode.GeneralError
        }

    /**
     * Get the data.
     *
     * @return data is required
     */
    open fun getResult(): ByteBuffer? {
        return dataBuffer
    }

    /*
     * @see IOperationRequesterCallback#onOperationRequested(EnumOperationCode, List)
     */
    override fun onOperationRequested(
        operationCode: EnumOperationCode?,
        params: List<Int>
    ) {
        AdbLog.trace(javaClass.simpleName, operationCode)
        // Flipping sets the limit to the bytes written and the position to zero, so readers of
        // getResult see exactly the received data; if no chunk arrived, the buffer stays null.
        dataBuffer?.flip()
    }

    /*
     * @see IOperationRequesterCallback#onOperationRequestFailed(EnumOperationCode, EnumResponseCode)
     */
    override fun onOperationRequestFailed(
        operationCode: EnumOperationCode?,
        responseCode: EnumResponseCode?
    ) {
        AdbLog.trace(javaClass.simpleName, operationCode, responseCode)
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
        // The capacity is later cast to Int, so sizes outside 0..Int.MAX_VALUE are ignored.
        if (fileSize < 0 || fileSize > Int.MAX_VALUE) {
            return
        }
        val buffer = dataBuffer
        val required = (buffer?.position() ?: 0).toLong() + data.size
        // A chunk that would push the total past fileSize is dropped whole.
        if (required > fileSize) {
            return
        }
        if (buffer == null || buffer.remaining() < data.size) {
            // Grows to at least double the old capacity, capped at fileSize: capacity 100,
            // position 90, a 30-byte chunk and fileSize 500 give min(max(120, 200), 500) = 200.
            val capacity = minOf(maxOf(required, (buffer?.capacity() ?: 0) * 2L), fileSize).toInt()
            val grown = ByteBuffer.allocate(capacity)
            grown.order(ByteOrder.LITTLE_ENDIAN)
            if (buffer != null) {
                // Flipping the old buffer first makes only bytes 0 up to its position get copied
                // into the new buffer.
                buffer.flip()
                grown.put(buffer)
            }
            dataBuffer = grown
        }
        dataBuffer!!.put(data)
    }
}
