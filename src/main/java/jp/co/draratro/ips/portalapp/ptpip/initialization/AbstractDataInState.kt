/*
 * Gathers the data-in bytes of an initialization transaction into one little-endian ByteBuffer
 * that getResult returns, null until the first chunk arrives. progressChanged appends each chunk
 * through appendData, and onOperationRequested flips the buffer so the collected bytes read from
 * position 0.
 */
package jp.co.draratro.ips.portalapp.ptpip.initialization

import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor

/**
 * [AbstractDataInState] is abstract class for the Initialize State which need data-in function.
 */
abstract class AbstractDataInState(
    transactionExecutor: ITransactionExecutor
) : AbstractInitializerState(transactionExecutor) {
    override fun getResult(): ByteBuffer? {
        return buffer
    }

    private var buffer: ByteBuffer? = null

    /**
     * Flip sets the limit to the bytes written so far and the position to 0, ready for reading.
     */
    override fun onOperationRequested(operationCode: EnumOperationCode?, params: List<Int?>?) {
        (buffer as Buffer?)?.flip()
    }

    override fun progressChanged(
        operationCode: EnumOperationCode?,
        downloaded: Long,
        fileSize: Long,
        data: ByteArray
    ) {
        buffer = appendData(buffer, data)
    }

    private fun appendData(target: ByteBuffer?, data: ByteArray): ByteBuffer {
        if (target != null && target.remaining() >= data.size) {
            return target.put(data)
        }
        // When the chunk does not fit, the new size is the larger of the exact need and double the
        // old capacity: capacity 8 at position 6 plus 5 bytes gives max(11, 16) = 16, and the
        // first chunk gets exactly its own size.
        val required = (target?.position() ?: 0).toLong() + data.size
        val doubled = (target?.capacity() ?: 0).toLong() * 2
        val newBuffer = ByteBuffer.allocate(minOf(maxOf(required, doubled), Int.MAX_VALUE.toLong()).toInt())
        newBuffer.order(ByteOrder.LITTLE_ENDIAN)
        if (target != null) {
            (target as Buffer).flip()
            newBuffer.put(target)
        }
        return newBuffer.put(data)
    }
}
