/*
 * Uploads a cube file to the device in two queued steps and reports one EnumCubeFileUploadResult
 * to the caller's callback. execute builds the upload-data operation and hands it to the
 * transaction executor. When the executor reports that operation done through
 * onOperationRequested, a listener for the control-upload-data result event is added and a control
 * command carrying the stored version and destination is queued. The device's answer arrives as
 * that event and is mapped by notifyResult, while a failed operation response is mapped by
 * notifyFailed. The version, destination and callback fields are set by execute and read by these
 * later callbacks, so execute must run first, and a later execute replaces them.
 */
package jp.co.draratro.ips.portalapp.ptpip.uploaddata

import java.io.InputStream
import java.util.EnumSet
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumBaseLookIndex
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlType
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumTypeOfData
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlUploadData
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_UploadData

class CubeFileUploader(private val transactionExecutor: ITransactionExecutor, private val eventReceiver: IEventReceiver) : AbstractOperationRequester.IOperationRequesterCallback {
    interface ICubeFileUploaderCallback {
        fun onComplete(result: EnumCubeFileUploadResult)
    }

    /**
     * Stays null until execute sets it, so the null-checked notifications report nothing if a
     * requester or event callback fires before execute.
     */
    private var callback: ICubeFileUploaderCallback? = null
    private var version = 0
    private var destination = EnumBaseLookIndex.USER1
    fun execute(
        version: Int, maxNumOfBytes: Int, fileName: String,
        cubeFileStream: InputStream, destination: EnumBaseLookIndex,
        callback: ICubeFileUploaderCallback) {
        this.version = version
        this.destination = destination
        this.callback = callback
        // create returns null when the operation can't be built; that case is reported at once as
        // TEMPORARY_STORAGE_FULL and nothing is queued.
        val operation = SDIO_UploadData.create(
            version,
            maxNumOfBytes,
            EnumTypeOfData.CUBE_FILE,
            fileName,
            cubeFileStream,
            this)
        if (operation == null) {
            // TemporaryStorageFull
            callback.onComplete(EnumCubeFileUploadResult.TEMPORARY_STORAGE_FULL)
        } else {
            transactionExecutor.addUniqueOperation(operation)
        }
    }

    override fun onOperationRequested(operationCode: EnumOperationCode, params: List<Int>) {
        AdbLog.trace(operationCode, params)
        // Only completion of the upload step starts the second step; completion of
        // SDIO_ControlUploadData itself does nothing here, since its outcome is delivered as the
        // result event.
        if (operationCode == EnumOperationCode.SDIO_UploadData) {
            // The listener is added before the control command is queued, so a result event
            // answering that command finds it registered.
            eventReceiver.addListener(
                EnumSet.of(EnumEventCode.SDIE_ControlUploadDataResult),
                controlUploadDataCallback)
            val cmd = SDIO_ControlUploadData.create(
                    version, destination, this)
            transactionExecutor.addUniqueOperation(cmd)
        }
    }

    override fun onOperationRequestFailed(operationCode: EnumOperationCode, responseCode: EnumResponseCode) {
        AdbLog.trace(operationCode, responseCode)
        notifyFailed(responseCode)
    }

    override fun progressChanged(
            operationCode: EnumOperationCode, downloaded: Long, fileSize: Long, data: ByteArray?) {
        AdbLog.trace(operationCode, downloaded, fileSize, data)
    }

    private fun notifyFailed(responseCode: EnumResponseCode) {
        when (responseCode) {
            // Only TemporaryStorageFull keeps its own result; FeatureVersionInvalidValue and every
            // other response code become NG.
            EnumResponseCode.TemporaryStorageFull -> callback?.onComplete(EnumCubeFileUploadResult.TEMPORARY_STORAGE_FULL)
            EnumResponseCode.FeatureVersionInvalidValue -> callback?.onComplete(EnumCubeFileUploadResult.NG)
            else -> callback?.onComplete(EnumCubeFileUploadResult.NG)
        }
    }

    private val controlUploadDataCallback: IEventReceiver.IEventReceiverCallback = object : IEventReceiver.IEventReceiverCallback {
        override fun onEventReceived(parameters: List<Int>) {
            // Index 0 holds the import result code and index 1 the control type; with fewer than
            // two values the event is asserted and dropped, and the caller gets no result.
            if (parameters.size < 2) {
                AdbAssert.shouldNeverReachHere("Missing parameters.")
                return
            }
            // Unknown codes map to INVALID, for example 0x07 gives INVALID, which notifyResult
            // reports as NG.
            val result: EnumBaseLookImportResult = EnumBaseLookImportResult.valueOf(parameters[0])
            when (val controlType = parameters[1]) {
                // Only a base-look-import control type finishes the upload; any other type is
                // asserted and leaves the caller without a result.
                EnumControlType.BASE_LOOK_IMPORT.value -> notifyResult(result)
                else -> AdbAssert.shouldNeverReachHere("Unexpected controlType: $controlType")
            }
        }
    }

    private fun notifyResult(result: EnumBaseLookImportResult) {
        when (result) {
            EnumBaseLookImportResult.OK -> callback?.onComplete(EnumCubeFileUploadResult.OK)
            EnumBaseLookImportResult.NG -> callback?.onComplete(EnumCubeFileUploadResult.NG)
            EnumBaseLookImportResult.NG_INVALID_FILE_NAME -> callback?.onComplete(EnumCubeFileUploadResult.INVALID_FILE_NAME)
            EnumBaseLookImportResult.NG_DEVICE_BUSY -> callback?.onComplete(EnumCubeFileUploadResult.DEVICE_BUSY)
            // INVALID, from a zero or unrecognised code, is reported as NG, the same as a plain
            // failure.
            EnumBaseLookImportResult.INVALID -> callback?.onComplete(EnumCubeFileUploadResult.NG)
            else -> {
            }
        }
    }
}
