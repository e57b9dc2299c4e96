package jp.co.draratro.ips.portalapp.ptpip.mtp

import java.nio.ByteBuffer
import java.nio.ByteOrder
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.GetStorageIDs
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * This class provides a way for getting StorageIDs.
 */
class StorageIdsGetter(
    /** [ITransactionExecutor] instance for this operation  */
    private val transactionExecutor: ITransactionExecutor
) : AbstractComponent(),

    // Receives events of GetStorageIDs operation
    AbstractOperationRequester.IOperationRequesterCallback {

    /** [IStorageIdsGetterCallback] instance which is currently registered.  */
    private var callback: IStorageIdsGetterCallback? = null

    /** [ByteBuffer] which stores StorageID data from the camera.  */
    private var dataBuffer: ByteBuffer? = null

    /**
     * Executes this operation and sends the operation to the camera.
     */
    fun execute(callback: IStorageIdsGetterCallback) {
        AdbLog.trace()
        this.callback = callback
        dataBuffer = null
        // The callback is stored before the operation is queued, so it is in place for any result
        // reported back.
        transactionExecutor.addUniqueOperation(GetStorageIDs.create(this))
    }

    /**
     * If no data chunk ever arrived, dataBuffer is null and neither success nor failure is
     * reported to the callback.
     */
    override fun onOperationRequested(operationCode: EnumOperationCode?, params: List<Int>) {
        AdbLog.trace(operationCode)
        // If operation was complete properly, try to acquire StorageID information
        dataBuffer?.let {
            // Converts a ByteBuffer data to a byte[] data
            it.flip()
            // flip sets the limit to the bytes written, but array() returns the whole backing
            // array, whose size comes from fileSize.
            val data = it.array()

            // Debug log of the received data
            val builder = StringBuffer()
            // Each byte is logged as two hex digits followed by ", ", e.g. 0x0A becomes "0A, ".
            for (b in data) {
                builder.append(StringUtils.format("%02X", b))
                builder.append(", ")
            }
            AdbLog.trace(builder.toString())

            // Notifies that we acquired StorageID data
            callback?.onStorageIdsAcquired(StorageIDs.valueOf(it))
        }
    }

    override fun onOperationRequestFailed(operationCode: EnumOperationCode?, responseCode: EnumResponseCode?) {
        AdbLog.trace(operationCode, responseCode)
        callback?.onStorageIdsAcquisitionFailed(responseCode)
    }

    override fun progressChanged(operationCode: EnumOperationCode?, downloaded: Long, fileSize: Long, data: ByteArray?) {
        AdbLog.trace(operationCode, downloaded, fileSize, data)
        // A progress report without a payload changes nothing.
        if (data == null) {
            return
        }
        // Allocates new dataBuffer if there is none yet
        if (dataBuffer == null) {
            // The buffer is sized once, from the first chunk's fileSize, and later chunks are
            // appended to it. toInt keeps only the low 32 bits of fileSize.
            dataBuffer = ByteBuffer.allocate(fileSize.toInt())
            // PTP sends integers little-endian, and StorageIDs.valueOf reads them from this
            // buffer.
            dataBuffer?.order(ByteOrder.LITTLE_ENDIAN)
        }
        // Stores the data
        dataBuffer?.put(data)
    }

    /**
     * The callback for receiving StorageID information
     */
    interface IStorageIdsGetterCallback {
        /**
         * Called when StorageIDs information was successfully acquired.
         * @param storageIds the [StorageIDs] instance which represents the acquired StorageID information
         */
        fun onStorageIdsAcquired(storageIds: StorageIDs)

        /**
         * Called when there is an error acquiring StorageID list.
         * @param responseCode the error code
         */
        fun onStorageIdsAcquisitionFailed(responseCode: EnumResponseCode?)
    }
}
