/*
 * Fetches the list of capture dates stored in one slot and decodes it from the camera's reply. The
 * reply arrives in chunks through progressChanged, which creates a little-endian buffer sized from
 * the reported total on the first usable chunk and appends each later chunk. onOperationRequested
 * then flips that buffer and parses it, so every chunk must arrive before completion is signalled.
 * A parse failure or a missing buffer is reported as GeneralError, while a failed request forwards
 * the camera's response code.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer

import java.nio.ByteBuffer
import java.nio.ByteOrder

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumSlot
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetCapturedDateList
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent

class CapturedDateListGetter(
    private val transactionExecutor: ITransactionExecutor
) : AbstractComponent(), AbstractOperationRequester.IOperationRequesterCallback {

    private var callback: ICapturedDateListGetterCallback? = null
    /**
     * Holds SLOT1 until execute sets it, and is echoed back in every callback.
     */
    private var slot: EnumSlot = EnumSlot.SLOT1
    /**
     * Created lazily by the first data chunk with a usable size and filled by later chunks.
     */
    private var dataBuffer: ByteBuffer? = null

    interface ICapturedDateListGetterCallback {
        fun onSuccess(slot: EnumSlot?, capturedDateList: List<Long?>?)
        fun onFailure(slot: EnumSlot?, responseCode: EnumResponseCode?)
    }

    fun execute(slot: EnumSlot, callback: ICapturedDateListGetterCallback) {
        this.slot = slot
        this.callback = callback
        transactionExecutor.add(SDIO_GetCapturedDateList.create(slot, this))
    }

    override fun onOperationRequested(operationCode: EnumOperationCode, params: MutableList<Int>) {
        AdbLog.trace(operationCode)
        // If no data chunk ever arrived, the buffer is null and the request fails with GeneralError.
        dataBuffer?.let { buffer ->
            buffer.flip()
            // After the flip, the limit equals the bytes actually written, so parse reads only
            // received data even when fewer than fileSize bytes arrived.
            val capturedDateList = parse(buffer)
            if (capturedDateList != null) {
                callback?.onSuccess(slot, capturedDateList)
                return
            }
            callback?.onFailure(slot, EnumResponseCode.GeneralError)
        } ?: callback?.onFailure(slot, EnumResponseCode.GeneralError)
    }

    override fun onOperationRequestFailed(
        operationCode: EnumOperationCode,
        responseCode: EnumResponseCode
    ) {
        AdbLog.trace(operationCode, responseCode)
        callback?.onFailure(slot, responseCode)
    }

    override fun progressChanged(operationCode: EnumOperationCode, downloaded: Long, fileSize: Long, data: ByteArray?) {
        AdbLog.trace(operationCode, downloaded, fileSize, data?.size ?: 0)
        if (data == null) {
            return
        }
        if (dataBuffer == null) {
            // ByteBuffer.allocate takes an Int, so a negative total or one above Int.MAX_VALUE
            // drops this chunk; the buffer stays null and the next chunk tries allocation again.
            if (fileSize < 0 || fileSize > Int.MAX_VALUE) {
                return
            }
            dataBuffer = ByteBuffer.allocate(fileSize.toInt()).apply { order(ByteOrder.LITTLE_ENDIAN) }
        }
        val buffer = dataBuffer ?: return
        // A chunk that would overflow the remaining capacity is dropped whole rather than partly
        // written, so put cannot throw BufferOverflowException.
        if (data.size > buffer.remaining()) {
            return
        }
        buffer.put(data)
    }

    // Layout: a 32-bit count followed by that many 64-bit dates; null if the data is too short.
    private fun parse(data: ByteBuffer): List<Long>? {
        val capturedDateList: MutableList<Long> = ArrayList()
        if (data.remaining() < 4) return null
        val count = data.int
        // Multiplying as Long keeps a large count from overflowing Int. For example, 20 bytes
        // holding count 2 leave 16 bytes, exactly 2 × 8, so both dates are read, while count 3
        // returns null. A negative count passes this check and yields an empty list.
        if (data.remaining().toLong() < count.toLong() * 8) return null
        for (i in 0 until count) {
            capturedDateList.add(data.long)
        }
        return capturedDateList
    }
}
