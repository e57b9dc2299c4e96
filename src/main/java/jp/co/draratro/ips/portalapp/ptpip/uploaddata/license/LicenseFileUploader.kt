/*
 * Uploads a license file to a connected device in chunks and reports per-chunk progress and one
 * final result to a callback. execute has the device check the file length and then switches
 * license update mode ON through LicenseUpdateModeSetter. On success, modeSetterCallback registers
 * for license upload events and sends the first SDIO_UploadPartialData chunk. Each acknowledged
 * chunk returns through onOperationRequested. That method advances offset, then finishes, cancels,
 * stops on a device event, or sends the next chunk. The fields offset, len, licenseFile,
 * receivedEvent and isCanceled carry the state between these calls, and notifyResult clears most
 * of it after delivering the result.
 */
package jp.co.draratro.ips.portalapp.ptpip.uploaddata.license

import java.io.RandomAccessFile
import java.util.EnumSet
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumLicenseUpdateMode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumLicenseUploadEventId
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumLicenseUploadEventReason
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumUploadFileCheckResult
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumUploadPartialDataType
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_UploadPartialData
import jp.co.draratro.ips.portalapp.ptpip.property.DevicePropertyUpdater
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.DevicePropInfoDataset
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.EnumIsEnable
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumLicenseUploadStatus
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil

/**
 * Registered as the requester for every partial-upload operation, so the transaction executor
 * reports each chunk's completion or failure back to this object.
 */
class LicenseFileUploader(private val transactionExecutor: ITransactionExecutor, private val eventReceiver: IEventReceiver, private val devicePropertyUpdater: DevicePropertyUpdater) : AbstractComponent(), AbstractOperationRequester.IOperationRequesterCallback {
    /**
     * Replaced by execute or addListener, and set to null by clear once the result has been
     * delivered.
     */
    var callback: ILicenseFileUploaderCallback? = null
    /**
     * Byte count of the chunk in flight; onOperationRequested adds it to offset only after the
     * device accepts that chunk.
     */
    private var len: Long = 0
    /**
     * Null before execute and after clear, which makes uploadNext and addListener do nothing.
     */
    private var licenseFile: RandomAccessFile? = null
    /**
     * Bytes the device has acknowledged so far, which is also the file position where the next
     * chunk starts.
     */
    private var offset: Long = 0

    /**
     * Only the ON mode drives the upload; results for OFF need no handling, because the final
     * result is sent before OFF is requested.
     */
    private val modeSetterCallback = object : LicenseUpdateModeSetter.ILicenseUpdateModeSetterCallback {
        override fun onSuccess(mode: EnumLicenseUpdateMode) {
            AdbLog.trace(mode)
            // The upload status property is read only for logging and does not change the flow.
            val dataset: DevicePropInfoDataset? = devicePropertyUpdater.get(EnumDevicePropCode.LicenseUploadStatus)
            if (dataset != null) {
                val status = EnumLicenseUploadStatus.Companion.valueOf(dataset.currentValue)
                AdbLog.trace(dataset.isEnable, status)
            }
            if (mode == EnumLicenseUpdateMode.ON) {
                startUpload()
            }
        }

        override fun onFailure(mode: EnumLicenseUpdateMode, eventId: EnumLicenseUploadEventId, reason: EnumLicenseUploadEventReason) {
            AdbLog.trace(mode, eventId, reason)
            // Failing to switch ON ends the upload with the mapped reason, while failing to switch
            // OFF is ignored.
            if (mode == EnumLicenseUpdateMode.ON) {
                notifyResult(convertReason(reason))
            }
        }

        private fun startUpload() {
            // The listener is registered before the first chunk is sent, so device events raised
            // during the upload are captured; clear removes it again.
            eventReceiver.addListener(EnumSet.of(EnumEventCode.SDIE_LicenseUploadEvent), licenseUploadEventCallback)
            uploadNext()
        }
    }
    /**
     * A non-null value stops the upload at the next chunk boundary, unless the file is already
     * complete or cancel was requested.
     */
    private var receivedEvent: LicenseUploadEvent? = null
    private val licenseUploadEventCallback: IEventReceiver.IEventReceiverCallback = object : IEventReceiver.IEventReceiverCallback {
        override fun onEventReceived(parameters: List<Int>) {
            AdbLog.trace(parameters)
            val eventId = LicenseUploadEventUtil.getEventId(parameters)
            val reason = LicenseUploadEventUtil.getReason(parameters)
            AdbLog.trace(eventId, reason)
            // Only the latest event is kept, and it is acted on between chunks rather than here.
            receivedEvent = LicenseUploadEvent(eventId, reason)
        }
    }
    /**
     * May be set from any thread by cancel, but it is checked only between chunks.
     */
    private val isCanceled = AtomicBoolean(false)

    interface ILicenseFileUploaderCallback {
        fun onComplete(result: EnumLicenseFileUploadResult)

        fun onProgress(uploaded: Long, fileSize: Long)
    }

    inner class LicenseUploadEvent(val eventId: EnumLicenseUploadEventId, val reason: EnumLicenseUploadEventReason)

    // Payload size per partial upload; 0 if the camera reports no usable maximum.
    private fun getMaxNumOfBytes(): Long {
        val dataset: DevicePropInfoDataset = devicePropertyUpdater.get(EnumDevicePropCode.MaximumNumberOfBytesForUploadPartialData) ?: return 0
        /**
         * Only enabled or display-only values above 12 count, and 12 is subtracted; a current
         * value of 1024 gives 1012-byte chunks, and 12 or less gives 0.
         */
        return if ((dataset.isEnable == EnumIsEnable.True || dataset.isEnable == EnumIsEnable.DispOnly) && dataset.currentValue > 12) dataset.currentValue - 12 else 0
    }

    /**
     * Both versions must equal 100, otherwise OTHER is reported at once and nothing is sent to the
     * device.
     */
    fun execute(uploadFileCheckCommandVersion: Int, licenseUploadCommandVersion: Int, licenseFile: RandomAccessFile, callback: ILicenseFileUploaderCallback) {
        AdbLog.trace(licenseFile, offset, len, callback)
        this.callback = callback
        this.licenseFile = licenseFile
        if (!checkCommandVersion(uploadFileCheckCommandVersion, licenseUploadCommandVersion)) {
            AdbLog.warning("Unexpected command version. expected:100, 100 actual:" + uploadFileCheckCommandVersion + ", " + licenseUploadCommandVersion)
            notifyResult(EnumLicenseFileUploadResult.OTHER)
            return
        }
        // The checker receives the constant version, which equals the value just validated.
        LicenseUploadFileChecker(transactionExecutor, eventReceiver).execute(UPLOAD_FILE_CHECK_COMMAND_VERSION, licenseFile.length(), object : LicenseUploadFileChecker.ILicenseUploadFileCheckerCallback {
            override fun onComplete(result: EnumUploadFileCheckResult) {
                AdbLog.trace(result)
                if (result == EnumUploadFileCheckResult.OK) {
                    setMode(EnumLicenseUpdateMode.ON, false)
                } else {
                    notifyResult(convertUploadFileCheckResult(result))
                }
            }
        })
    }

    /**
     * Stops nothing by itself; after the chunk in flight completes, onOperationRequested reports
     * CANCELED and switches mode OFF with the cancel flag.
     */
    fun cancel() {
        AdbLog.trace(isCanceled.get())
        isCanceled.set(true)
    }

    /**
     * Swaps the receiver during an active upload and reports the current offset at once; with no
     * active file, the listener is ignored.
     */
    fun addListener(listener: ILicenseFileUploaderCallback) {
        val licenseFile = this.licenseFile
        if (licenseFile != null) {
            callback = listener
            callback?.onProgress(offset, licenseFile.length())
        }
    }

    /**
     * Branch order sets priority: completion wins over cancel, and cancel wins over a device
     * event. For example, a 2500-byte file with 1012-byte chunks sends 1012, 1012 and 476 bytes,
     * and after the third chunk offset reaches 2500 and OK is reported.
     */
    override fun onOperationRequested(operationCode: EnumOperationCode?, params: List<Int>) {
        AdbLog.trace(operationCode, params, offset, len, licenseFile?.length())
        // Because offset advances only here, a failed chunk is never counted as uploaded.
        offset += len
        val licenseFile = this.licenseFile
        if (licenseFile != null) {
            notifyProgress(offset, licenseFile.length())
        }
        val receivedEvent = this.receivedEvent
        if (licenseFile != null && offset >= licenseFile.length()) {
            notifyResult(EnumLicenseFileUploadResult.OK)
            setMode(EnumLicenseUpdateMode.OFF, false)
        } else if (isCanceled.get()) {
            notifyResult(EnumLicenseFileUploadResult.CANCELED)
            setMode(EnumLicenseUpdateMode.OFF, true)
        } else if (receivedEvent != null) {
            // A device event ends the upload with its reason, without sending more chunks or
            // switching mode OFF.
            notifyResult(convertReason(receivedEvent.reason))
        } else {
            uploadNext()
        }
    }

    override fun onOperationRequestFailed(operationCode: EnumOperationCode?, responseCode: EnumResponseCode?) {
        AdbLog.trace(operationCode, responseCode)
        // Any failed chunk ends the whole upload.
        notifyResult(convertReason(responseCode))
    }

    /**
     * Byte progress within a chunk is only logged; the callback sees progress once per chunk.
     */
    override fun progressChanged(operationCode: EnumOperationCode?, downloaded: Long, fileSize: Long, data: ByteArray?) {
        AdbLog.trace(operationCode, downloaded, fileSize, data)
    }

    private fun setMode(mode: EnumLicenseUpdateMode, isCancel: Boolean) {
        // A new setter is created for every mode change, and all of them share modeSetterCallback.
        LicenseUpdateModeSetter(transactionExecutor, eventReceiver, devicePropertyUpdater).execute(mode, isCancel, modeSetterCallback)
    }

    private fun uploadNext() {
        val licenseFile = this.licenseFile
        if (licenseFile != null) {
            val remaining = licenseFile.length() - offset
            // The remaining bytes are capped at the maximum, so only the final chunk is shorter,
            // as in the 476 left of 2500 after two 1012-byte chunks.
            len = remaining.coerceAtMost(getMaxNumOfBytes())
            AdbLog.trace(remaining, getMaxNumOfBytes(), len)
            // The request is queued with this object as requester, so its outcome returns through
            // onOperationRequested or onOperationRequestFailed.
            transactionExecutor.addUniqueOperation(SDIO_UploadPartialData.create(EnumUploadPartialDataType.LICENSE_FILE, licenseFile, offset, len, LICENSE_UPLOAD_COMMAND_VERSION, this))
        }
    }

    /**
     * Device reasons without a matching upload result become OTHER.
     */
    private fun convertReason(reason: EnumLicenseUploadEventReason): EnumLicenseFileUploadResult {
        return when (reason) {
            EnumLicenseUploadEventReason.LOW_BATTERY -> EnumLicenseFileUploadResult.LOW_BATTERY
            EnumLicenseUploadEventReason.NO_MEDIA -> EnumLicenseFileUploadResult.NO_MEDIA
            EnumLicenseUploadEventReason.MEDIA_NO_WRITABLE -> EnumLicenseFileUploadResult.MEDIA_NO_WRITABLE
            EnumLicenseUploadEventReason.OVER_FILE_SIZE -> EnumLicenseFileUploadResult.OVER_FILE_SIZE
            EnumLicenseUploadEventReason.OVER_HEATING -> EnumLicenseFileUploadResult.OVER_HEATING
            EnumLicenseUploadEventReason.OPERATION_LOCK -> EnumLicenseFileUploadResult.OPERATION_LOCK
            EnumLicenseUploadEventReason.CAPTURING -> EnumLicenseFileUploadResult.CAPTURING
            EnumLicenseUploadEventReason.BUSY -> EnumLicenseFileUploadResult.BUSY
            else -> EnumLicenseFileUploadResult.OTHER
        }
    }

    /**
     * The device's file-check results map one-to-one onto upload results, and unmatched values
     * become OTHER.
     */
    private fun convertUploadFileCheckResult(result: EnumUploadFileCheckResult): EnumLicenseFileUploadResult {
        return when (result) {
            EnumUploadFileCheckResult.OK -> EnumLicenseFileUploadResult.OK
            EnumUploadFileCheckResult.NO_MEDIA -> EnumLicenseFileUploadResult.NO_MEDIA
            EnumUploadFileCheckResult.MEDIA_NO_WRITABLE -> EnumLicenseFileUploadResult.MEDIA_NO_WRITABLE
            EnumUploadFileCheckResult.OVER_FILE_SIZE -> EnumLicenseFileUploadResult.OVER_FILE_SIZE
            EnumUploadFileCheckResult.OVER_HEATING -> EnumLicenseFileUploadResult.OVER_HEATING
            EnumUploadFileCheckResult.OPERATION_LOCK -> EnumLicenseFileUploadResult.OPERATION_LOCK
            EnumUploadFileCheckResult.CAPTURING -> EnumLicenseFileUploadResult.CAPTURING
            EnumUploadFileCheckResult.BUSY -> EnumLicenseFileUploadResult.BUSY
            else -> EnumLicenseFileUploadResult.OTHER
        }
    }

    /**
     * Only OK maps to OK; every other code, null included, becomes OTHER.
     */
    private fun convertReason(responseCode: EnumResponseCode?): EnumLicenseFileUploadResult {
        return when (responseCode) {
            EnumResponseCode.OK -> EnumLicenseFileUploadResult.OK
            else -> EnumLicenseFileUploadResult.OTHER
        }
    }

    private fun notifyProgress(uploaded: Long, fileSize: Long) {
        ThreadUtil.postToWorkerThread {
            callback?.onProgress(uploaded, fileSize)
        }
    }

    private fun notifyResult(result: EnumLicenseFileUploadResult) {
        // clear runs in the same posted block right after onComplete, so the callback and event
        // listener are dropped as soon as the result is delivered.
        ThreadUtil.postToWorkerThread {
            callback?.onComplete(result)
            clear()
        }
    }

    private fun clear() {
        // offset and len are not reset here.
        callback = null
        licenseFile = null
        isCanceled.set(false)
        eventReceiver.removeListener(EnumSet.of(EnumEventCode.SDIE_LicenseUploadEvent), licenseUploadEventCallback)
        receivedEvent = null
    }

    private fun checkCommandVersion(uploadFileCheckCommandVersion: Int, licenseUploadCommandVersion: Int): Boolean {
        if (uploadFileCheckCommandVersion == UPLOAD_FILE_CHECK_COMMAND_VERSION && licenseUploadCommandVersion == LICENSE_UPLOAD_COMMAND_VERSION) {
            return true
        }
        return false
    }

    companion object {
        /**
         * Only command version 100 of both commands is accepted.
         */
        private const val LICENSE_UPLOAD_COMMAND_VERSION = 100
        private const val UPLOAD_FILE_CHECK_COMMAND_VERSION = 100
    }
}
