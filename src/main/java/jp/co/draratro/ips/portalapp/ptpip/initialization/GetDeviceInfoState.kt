/*
 * Queues a GetDeviceInfo transaction when built and gathers its data-in bytes into a little-endian
 * ByteBuffer that getResult returns, null until data arrives. Each progressChanged chunk is
 * written in place when it fits, or copied with the old content into a larger buffer.
 * onOperationRequested flips the buffer so the collected bytes read from position 0.
 */
package jp.co.draratro.ips.portalapp.ptpip.initialization

import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.GetDeviceInfo
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor

/**
 * [GetDeviceInfoState] is Initialize State class for GetDeviceInfo.
 *
 * @param callback [AbstractOperationRequester.IOperationRequesterCallback]: The callback for operating result.
 */
class GetDeviceInfoState(
    transactionExecutor: ITransactionExecutor,
    callback: AbstractOperationRequester.IOperationRequesterCallback
) : AbstractInitializerState(transactionExecutor) {
    /**
     * Creating the state schedules the request on the executor with the given callback.
     */
    init {
        mTransactionExecutor.add(GetDeviceInfo.create(callback))
    }

    override fun getResult(): ByteBuffer? {
        return deviceInfoDatasetBuffer
    }

    private var deviceInfoDatasetBuffer: ByteBuffer? = null

    override fun onOperationRequested(operationCode: EnumOperationCode?, params: List<Int?>) {
        (deviceInfoDatasetBuffer as Buffer?)?.flip()
    }

    override fun progressChanged(
        operationCode: EnumOperationCode?,
        downloaded: Long,
        fileSize: Long,
        data: ByteArray
    ) {
        deviceInfoDatasetBuffer = appendData(deviceInfoDatasetBuffer, data)
    }

    private fun appendData(target: ByteBuffer?, data: ByteArray): ByteBuffer {
        if (target != null && target.remaining() >= data.size) {
            return target.put(data)
        }
        // The new size is the larger of position plus chunk and twice the capacity, capped at
        // Int.MAX_VALUE: 100 bytes written into a 100-byte buffer plus 30 more gives max(130, 200)
        // = 200.
        val required = (target?.position() ?: 0).toLong() + data.size
        val doubled = (target?.capacity() ?: 0).toLong() * 2
        val newBuffer = ByteBuffer.allocate(minOf(maxOf(required, doubled), Int.MAX_VALUE.toLong()).toInt())
        newBuffer.order(ByteOrder.LITTLE_ENDIAN)
        if (target != null) {
            (target as Buffer).flip()
            // Flipping the old buffer first makes put copy only its written bytes.
            newBuffer.put(target)
        }
        return newBuffer.put(data)
    }
}
