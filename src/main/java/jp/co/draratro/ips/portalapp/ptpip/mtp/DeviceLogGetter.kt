/*
 * Downloads a device log with SDIO_GetDeviceLog and passes the bytes to IDeviceLogCallback.
 * execute resets the per-request state and queues the operation. progressChanged collects data
 * chunks into a buffer sized by the first fileSize it receives, flagging sizes that cannot fit in
 * an Int and chunks that overflow the buffer. onOperationRequested then delivers the array or
 * reports GeneralError, while onOperationRequestFailed forwards the response code, or Undefined
 * when none is given.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import java.nio.ByteBuffer
import java.nio.ByteOrder

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDeviceLogType
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetDeviceLog
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent

class DeviceLogGetter(private val transactionExecutor: ITransactionExecutor): AbstractComponent(), AbstractOperationRequester.IOperationRequesterCallback {
    /**
     * Created on the first data chunk; if it stays null, onOperationRequested reports neither
     * success nor failure.
     */
    private var byteBuffer: ByteBuffer? = null
    private var fileSize: Long = 0L
    /**
     * Set when the reported size is out of Int range or a chunk overflows the buffer; either case
     * turns the completion into GeneralError.
     */
    private var isDataInvalid = false
    private var deviceLogType: EnumDeviceLogType? = null
    private var deviceLogCallback: IDeviceLogCallback? = null

    fun execute(deviceLogType: EnumDeviceLogType, callback: IDeviceLogCallback) {
        AdbLog.trace(deviceLogType)
        // All state is reset here so the same instance can run another request without keeping
        // data from the previous one.
        this.byteBuffer = null
        this.fileSize = 0L
        this.isDataInvalid = false
        this.deviceLogType = deviceLogType
        this.deviceLogCallback = callback
        transactionExecutor.addUniqueOperation(SDIO_GetDeviceLog.create(deviceLogType.value,this))
    }

    override fun onOperationRequested(operationCode: EnumOperationCode?, params: MutableList<Int>) {
        AdbLog.trace(deviceLogType)

        byteBuffer?.let {
            // array() returns the whole backing array, so data.size equals the allocated capacity,
            // for example 5000 bytes when fileSize was 5000.
            it.flip()
            val data = it.array()

            // For a size such as 3000000000, above Int.MAX_VALUE, isDataInvalid is already true
            // and the callback receives GeneralError.
            if (!isDataInvalid && data.size.toLong() == fileSize) {
                deviceLogType?.let {deviceLogType->
                    deviceLogCallback?.onDeviceLogDownLoaded(deviceLogType, data)
                }
            } else {
                AdbLog.trace("Failed to get DeviceLog Data.")
                deviceLogType?.let {deviceLogType->
                    deviceLogCallback?.onDeviceLogDownloadFailed(deviceLogType, EnumResponseCode.GeneralError)
                }
            }

        }
    }

    /**
     * A null responseCode is reported as Undefined; nothing is reported if execute never set
     * deviceLogType.
     */
    override fun onOperationRequestFailed(operationCode: EnumOperationCode?, responseCode: EnumResponseCode?) {
        AdbLog.trace(deviceLogType, responseCode)
        deviceLogType?.let { deviceLogType->
            responseCode?.let { responseCode->
                deviceLogCallback?.onDeviceLogDownloadFailed(deviceLogType, responseCode)
            } ?: run{
                deviceLogCallback?.onDeviceLogDownloadFailed(deviceLogType, EnumResponseCode.Undefined)
            }
        }
    }

    override fun progressChanged(
        operationCode: EnumOperationCode?,
        downloaded: Long,
        fileSize: Long,
        data: ByteArray?
    ) {
        AdbLog.trace(deviceLogType, downloaded, fileSize)
        data?.let {
            // Only the first chunk fixes fileSize and the buffer capacity; the fileSize passed
            // with later chunks is ignored.
            if (byteBuffer == null) {
                this.fileSize = fileSize
                // The check keeps toInt from truncating a negative or oversized length before
                // allocation.
                if (fileSize < 0L || fileSize > Int.MAX_VALUE.toLong()) {
                    AdbLog.trace("Invalid DeviceLog size.", fileSize)
                    isDataInvalid = true
                    // A zero-capacity buffer is still created so that completion reports failure
                    // instead of staying silent.
                    byteBuffer = ByteBuffer.allocate(0).also { it.order(ByteOrder.LITTLE_ENDIAN) }
                } else {
                    byteBuffer = ByteBuffer.allocate(fileSize.toInt()).also { it.order(ByteOrder.LITTLE_ENDIAN) }
                }
            }
            byteBuffer?.let { buffer ->
                if (it.size > buffer.remaining()) {
                    AdbLog.trace("DeviceLog data exceeds the reported size.")
                    isDataInvalid = true
                } else {
                    buffer.put(it)
                }
            }
        }
    }

    interface IDeviceLogCallback {
        fun onDeviceLogDownLoaded(deviceLogType: EnumDeviceLogType,data:ByteArray)
        fun onDeviceLogDownloadFailed(deviceLogType: EnumDeviceLogType,responseCode: EnumResponseCode)
    }
}
