/*
 * Asks the device through SDIO_UploadFileCheck whether a license file of a given size and command
 * version may be uploaded, and reports one result through the callback. execute registers for the
 * SDIE_UploadFileCheckResult event before queueing the operation, and the 5-second timer only
 * starts once the operation has been requested. Whichever comes first (the result event, the
 * timeout or a failed operation) removes the listener and timer and posts the result to the worker
 * thread. The callback is cleared there, so later signals find it null and deliver nothing.
 */
package jp.co.draratro.ips.portalapp.ptpip.uploaddata.license

import java.util.EnumSet

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumUploadFileCheckDataType
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumUploadFileCheckResult
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_UploadFileCheck
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil

/**
 * This class is used to execute SDIO_UploadFileCheck operation.
 *
 * @param transactionExecutor [ITransactionExecutor]
 * @param eventReceiver [IEventReceiver]
 */
internal class LicenseUploadFileChecker(private val transactionExecutor: ITransactionExecutor, private val eventReceiver: IEventReceiver):
          AbstractComponent(), AbstractOperationRequester.IOperationRequesterCallback, IEventReceiver.IEventReceiverCallback {

    /**
     * Callback for [LicenseUploadFileChecker]
     */
    interface ILicenseUploadFileCheckerCallback {
        /**
         * Will be called all related operation-event has finished.
         *
         * @param [EnumUploadFileCheckResult]
         */
        fun onComplete(result: EnumUploadFileCheckResult)
    }

    /**
     * Callback
     */
    var callback: ILicenseUploadFileCheckerCallback? = null

    /**
     * The 5000 ms window is counted from onOperationRequested, not from execute.
     */
    companion object {
        /**
         * Timeout for waiting for UploadFileCheckResult event arrival.
         */
        private const val TIMEOUT_MILLIS: Int = 5000
    }

    /**
     * Execute SDIO_UploadFileCheck operation.
     *
     * @param commandVersion [Int]
     * @param uploadFileSize [Long]
     * @param callback [ILicenseUploadFileCheckerCallback]
     */
    fun execute(commandVersion: Int, uploadFileSize: Long, callback: ILicenseUploadFileCheckerCallback) {
        AdbLog.trace(commandVersion, uploadFileSize, callback, hashCode())
        this.callback = callback

        // The listener is added before the operation is queued, so a result event that arrives
        // right after the request is not missed.
        eventReceiver.addListener(EnumSet.of(EnumEventCode.SDIE_UploadFileCheckResult), this)

        transactionExecutor.addUniqueOperation(
            SDIO_UploadFileCheck.create(EnumUploadFileCheckDataType.LICENSE_FILE, commandVersion, uploadFileSize, this)
        )
    }

    /**
     * UploadFileCheckResult listener
     */
    // IEventReceiverCallback
    /**
     *
     * {@inheritDoc}
     */
    override fun onEventReceived(parameters: List<Int>) {
        AdbLog.trace(parameters)

        // Removing the listener first stops duplicate result events from reaching this object, and
        // it also cancels the pending timeout.
        removeListeners()
        // An event without parameters carries no result code, so it is reported as EVENT_ERROR.
        if (parameters.isEmpty()) {
            AdbAssert.shouldNeverReachHere("Parameter is empty.")
            doCallback(EnumUploadFileCheckResult.EVENT_ERROR)
            return
        }
        // Only the first parameter is used, mapped through valueOf.
        doCallback(EnumUploadFileCheckResult.valueOf(parameters[0]))
    }

    /**
     * Will be called if Time Out between onOperationRequested() and UploadFileCheckResult event has occurred.
     */
    private val timeOutRunnable = Runnable {
        AdbLog.trace("Timed out.")
        removeListeners()
        doCallback(EnumUploadFileCheckResult.TIME_OUT)
    }

    // IOperationRequesterCallback
    /**
     *
     * {@inheritDoc}
     */
    override fun onOperationRequested(operationCode: EnumOperationCode?, params: List<Int?>) {
        AdbLog.trace(operationCode)
        // A null callback means a result was already delivered, so no timer is started.
        if (callback == null) {
            AdbAssert.shouldNeverReachHere("Callback is already called.")
            return
        }

        // This is the only place the timer starts, so a request that never reaches this point
        // relies on onOperationRequestFailed to finish.
        ThreadUtil.postDelayedOnWorkerThread(timeOutRunnable, TIMEOUT_MILLIS)
    }

    /**
     *
     * {@inheritDoc}
     */
    override fun progressChanged(operationCode: EnumOperationCode?, downloaded: Long, fileSize: Long, data: ByteArray?) {
        AdbAssert.notImplementedNotThrow()
    }

    /**
     *
     * {@inheritDoc}
     */
    override fun onOperationRequestFailed(operationCode: EnumOperationCode?, responseCode: EnumResponseCode?) {
        AdbLog.trace(operationCode, responseCode)
        // A failed request means no result event will follow, so the listener is removed and
        // OPERATION_ERROR is reported at once.
        removeListeners()
        doCallback(EnumUploadFileCheckResult.OPERATION_ERROR)
    }

    /**
     * Remove listeners if added.
     */
    private fun removeListeners() {
        eventReceiver.removeListener(EnumSet.of(EnumEventCode.SDIE_UploadFileCheckResult), this)

        // The same timeOutRunnable instance that was posted is removed here, so the match is
        // exact.
        ThreadUtil.removeCallbacksOnWorkerThread(timeOutRunnable)
    }

    /**
     * Will be called if the operation-event has finished.
     */
    private fun doCallback(result: EnumUploadFileCheckResult) {
        // The event and the timeout can both post before either runnable runs. The second runnable
        // then finds the callback null, so onComplete fires at most once.
        ThreadUtil.postToWorkerThread(Runnable {
            callback?.onComplete(result)
            callback = null
        })
    }
}
