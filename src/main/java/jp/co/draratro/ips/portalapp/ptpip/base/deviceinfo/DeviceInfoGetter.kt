/*
 * Runs a GetDeviceInfo transaction and turns the bytes it receives into a DeviceInfoDataset.
 * execute stores the callback and queues the transaction. progressChanged then collects each data
 * chunk into a growing little-endian buffer. On success, onOperationRequested parses the collected
 * bytes and reports the result; on failure, the response code is passed on.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.deviceinfo

import java.nio.ByteBuffer
import java.nio.ByteOrder
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.GetDeviceInfo
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent

/**
 * Acquire camera information as a DeviceInfo dataset.
 */
class DeviceInfoGetter(private val transactionExecutor: ITransactionExecutor) :
    AbstractComponent(),
    AbstractOperationRequester.IOperationRequesterCallback {

    /**
     * Stays null until the first progress call, and only grows after that.
     */
    private var deviceInfoBuffer: ByteBuffer? = null

    private var deviceInfoCallback: IDeviceInfoCallback? = null

    /**
     * Execute a GetDeviceInfo operation.
     *
     * @param callback deviceInfoCallback
     */
    fun execute(callback: IDeviceInfoCallback) {
        AdbLog.trace()
        this.deviceInfoCallback = callback
        transactionExecutor.add(GetDeviceInfo.create(this))
    }

    override fun onOperationRequested(operationCode: EnumOperationCode, params: List<Int>) {
        AdbLog.trace()

        // If no progress call arrived, nothing is reported. flip moves the written bytes into the
        // readable range before parsing.
        deviceInfoBuffer?.let {
            it.flip()
            val deviceInfoDataset = DeviceInfoDataset.parseDeviceInfoDataset(it)
            deviceInfoCallback?.onDeviceInfoAcquired(deviceInfoDataset)
        }
    }

    override fun onOperationRequestFailed(operationCode: EnumOperationCode, responseCode: EnumResponseCode) {
        AdbLog.trace(responseCode)
        deviceInfoCallback?.onDeviceInfoAcquisitionFailed(responseCode)
    }

    override fun progressChanged(operationCode: EnumOperationCode, downloaded: Long, fileSize: Long, data: ByteArray?) {
        AdbLog.trace(downloaded, fileSize)
        // Starts with zero capacity in little-endian order, so the first chunk always triggers a
        // reallocation in appendData.
        if (deviceInfoBuffer == null) {
            deviceInfoBuffer = ByteBuffer.allocate(0)
                .order(ByteOrder.LITTLE_ENDIAN)
        }
        data?.let { bytes -> deviceInfoBuffer = deviceInfoBuffer?.let { appendData(it, bytes) } }
    }

    /**
     * Grows the buffer to the larger of the required size and twice the current capacity, capped
     * at Int.MAX_VALUE. For example, with capacity 0, a 100-byte chunk gives 100, and a following
     * 50-byte chunk gives max(150, 200) = 200. The old buffer is flipped so that only its written
     * bytes are copied.
     */
    private fun appendData(buffer: ByteBuffer, data: ByteArray): ByteBuffer {
        var target = buffer
        if (target.remaining() < data.size) {
            val required = target.position().toLong() + data.size
            val newCapacity = maxOf(required, target.capacity().toLong() * 2)
                .coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            target.flip()
            target = ByteBuffer.allocate(newCapacity)
                .order(ByteOrder.LITTLE_ENDIAN)
                .put(target)
        }
        target.put(data)
        return target
    }

    interface IDeviceInfoCallback {
        /**
         * Notify that the parsed camera information is acquired.
         *
         * @param deviceInfo Camera information parsed from DeviceInfo dataset.
         */
        fun onDeviceInfoAcquired(deviceInfo: DeviceInfoDataset)

        /**
         * Notify that the camera information is not acquired.
         *
         * @param responseCode Camera response code.
         */
        fun onDeviceInfoAcquisitionFailed(responseCode: EnumResponseCode)
    }
}
