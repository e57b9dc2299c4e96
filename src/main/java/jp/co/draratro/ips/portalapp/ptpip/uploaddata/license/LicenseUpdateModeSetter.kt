package jp.co.draratro.ips.portalapp.ptpip.uploaddata.license

import java.util.EnumSet
import java.util.LinkedHashMap

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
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
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_SetLicenseUpdateMode
import jp.co.draratro.ips.portalapp.ptpip.property.DevicePropertyUpdater
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.DevicePropInfoDataset
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumLicenseUploadStatus
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil

/**
 * This class is used to execute SDIO_SetLicenseUpdateMode operation.
 *
 * @param transactionExecutor [ITransactionExecutor]
 * @param eventReceiver [IEventReceiver]
 * @param devicePropertyUpdater [DevicePropertyUpdater]
 */
internal class LicenseUpdateModeSetter(private val transactionExecutor: ITransactionExecutor, private val eventReceiver: IEventReceiver, private val devicePropertyUpdater: DevicePropertyUpdater):
          AbstractComponent(), AbstractOperationRequester.IOperationRequesterCallback, DevicePropertyUpdater.IDevicePropertyUpdaterListener {
    /**
     * Callback for [LicenseUpdateModeSetter]
     */
    interface ILicenseUpdateModeSetterCallback {
        /**
         * Will be called if all related operations succeed (in ON mode, when LicenseUploadStatus is ACCEPTING now).
         *
         * @param [EnumLicenseUpdateMode]
         */
        fun onSuccess(mode: EnumLicenseUpdateMode)

        /**
         * Will be called if some of related operations fail.
         *
         * @param [EnumLicenseUpdateMode]
         * @param eventId
         * @param reason
         */
        fun onFailure(mode: EnumLicenseUpdateMode, eventId: EnumLicenseUploadEventId, reason: EnumLicenseUploadEventReason)
    }

    /**
     * Five seconds, counted from the operation response. The timer only starts in ON mode when
     * LicenseUploadStatus is not yet ACCEPTING.
     */
    companion object {
        /**
         * Timeout for waiting for LicenseUploadEvent arrival.
         */
        private const val TIMEOUT_MILLIS: Int = 5000
    }

    /**
     * Callback
     */
    var callback: ILicenseUpdateModeSetterCallback? = null
    /**
     * Requested mode
     */
    var mode: EnumLicenseUpdateMode = EnumLicenseUpdateMode.ON

    /**
     * Execute SDIO_SetLicenseUpdateMode operation.
     *
     * @param mode [EnumLicenseUpdateMode]
     * @param callback [ILicenseUpdateModeSetterCallback]
     */
    fun execute(mode: EnumLicenseUpdateMode, isCancel: Boolean = false, callback: ILicenseUpdateModeSetterCallback) {
        AdbLog.trace(mode, callback, hashCode())

        // Both fields belong to the instance, so calling execute again before a result arrives
        // replaces the pending mode and callback.
        this.mode = mode
        this.callback = callback
        // Only ON mode waits for a LicenseUploadEvent. The listener is registered before the
        // operation is queued, so an event that arrives right after the response still reaches it.
        if (mode == EnumLicenseUpdateMode.ON) {
            eventReceiver.addListener(EnumSet.of(EnumEventCode.SDIE_LicenseUploadEvent), licenseUploadEventCallback)
        }

        transactionExecutor.addUniqueOperation(
                SDIO_SetLicenseUpdateMode.create(mode, isCancel, this)
        )
    }

    /**
     * LicenseUploadEvent listener
     */
    private val licenseUploadEventCallback: IEventReceiver.IEventReceiverCallback = object : IEventReceiver.IEventReceiverCallback {
        override fun onEventReceived(parameters: List<Int>) {
            AdbLog.trace(parameters)

            // All waits are cleared first, so the timer and the property listener cannot report a
            // second result for the same request.
            removeListeners()
            // If parameters are missing, these calls yield UNDEFINED rather than throwing.
            val id = LicenseUploadEventUtil.getEventId(parameters)
            val reason = LicenseUploadEventUtil.getReason(parameters)
            doCallback(id, reason)
        }
    }

    /**
     * Will be called if Time Out between onOperationRequested() and LicenseUploadEvent has occurred.
     */
    private val timeOutRunnable = Runnable {
        AdbLog.trace("Timed out.")
        removeListeners()
        // A timeout is reported as a failure with UNDEFINED id and the default UNDEFINED reason.
        doCallback(EnumLicenseUploadEventId.UNDEFINED)
    }

    // IOperationRequesterCallback
    /**
     *
     * {@inheritDoc}
     */
    override fun onOperationRequested(operationCode: EnumOperationCode?, params: List<Int?>) {
        AdbLog.trace(operationCode, mode)
        // The callback is nulled once a result has been delivered, so a late response is ignored
        // here.
        if (callback == null) {
            AdbAssert.shouldNeverReachHere("Callback is already called.")
            return
        }

        // ON succeeds when the device reports ACCEPTING; OFF succeeds on the response alone.
        if (mode == EnumLicenseUpdateMode.ON) {
            handleModeOn()
        } else {
            handleModeOff()
        }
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
    }

    // IDevicePropertyUpdaterListener
    /**
     *
     * {@inheritDoc}
     */
    override fun onDevicePropertyChanged(devicePropInfoDatasets: LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset?>?) {
        AdbLog.trace(devicePropInfoDatasets)
        // A null change set carries nothing to check and is ignored.
        if (devicePropInfoDatasets == null) {
            return
        }

        // The key only signals that LicenseUploadStatus changed. The value itself is read from the
        // updater's full set.
        if (devicePropInfoDatasets[EnumDevicePropCode.LicenseUploadStatus] != null) {
            if (isLicenseUploadAccepting()) {
                removeListeners()
                doCallback(null)
            }
        }
    }

    /**
     *
     * {@inheritDoc}
     */
    override fun onDevicePropertyAcquisitionFailed(responseCode: EnumResponseCode?) {
        AdbLog.trace(responseCode)
    }

    /**
     * Check if LicenseUploadStatus property value is [EnumLicenseUploadStatus.ACCEPTING].
     *
     * @return Return true if LicenseUploadStatus property value is [EnumLicenseUploadStatus.ACCEPTING].
     */
    private fun isLicenseUploadAccepting(): Boolean {
        val licenseUploadStatusDevicePropInfoDataset = devicePropertyUpdater.getAllDevicePropInfoDatasets()[EnumDevicePropCode.LicenseUploadStatus]
        if (licenseUploadStatusDevicePropInfoDataset != null) {
            // valueOf maps the raw currentValue to the status enum.
            val status = EnumLicenseUploadStatus.valueOf(licenseUploadStatusDevicePropInfoDataset.currentValue)
            AdbLog.trace(status)
            return (status == EnumLicenseUploadStatus.ACCEPTING)
        } else {
            AdbAssert.shouldNeverReachHere("Failed to obtain LicenseUploadStatus")
            // A missing LicenseUploadStatus counts as not accepting, so the caller keeps waiting
            // until an event or the timeout arrives.
            return false
        }
    }

    /**
     * To check result, handle DeviceProperty change.
     */
    private fun handleModeOn() {
        // If the status is already ACCEPTING, there is nothing to wait for. The event listener
        // added in execute is still removed.
        if (isLicenseUploadAccepting()) {
            ThreadUtil.postToWorkerThread(Runnable { removeListeners() })
            doCallback(null)
            return
        }

        // From here the property listener, the event listener and the timer all race. Whichever
        // fires first removes the other two.
        devicePropertyUpdater.addListener(this)
        AdbLog.trace("Start Timer")
        ThreadUtil.postDelayedOnWorkerThread(timeOutRunnable, TIMEOUT_MILLIS)
    }

    /**
     * To check result, handle response only.
     */
    private fun handleModeOff() {
        // OFF registered no listeners, so there is nothing to remove.
        doCallback(null)
    }

    /**
     * Remove listeners if added.
     */
    private fun removeListeners() {
        // Each removal also runs for listeners that were never added, so this is called on every
        // completion path.
        eventReceiver.removeListener(EnumSet.of(EnumEventCode.SDIE_LicenseUploadEvent), licenseUploadEventCallback)
        devicePropertyUpdater.removeListener(this)

        ThreadUtil.removeCallbacksOnWorkerThread(timeOutRunnable)
    }

    /**
     * Will be called if LicenseUploadEvent, DeviceProperty change or time out has occurred, or the operation has completed.
     *
     * @param id [EnumLicenseUploadEventId] If null, onSuccess() will be called. Otherwise onFailure() will be called
     * @param reason Failed reason
     */
    private fun doCallback(id: EnumLicenseUploadEventId?, reason: EnumLicenseUploadEventReason = EnumLicenseUploadEventReason.UNDEFINED) {
        // Delivery happens on the worker thread. A null id means success; any id means failure,
        // with reason defaulting to UNDEFINED.
        ThreadUtil.postToWorkerThread(Runnable {
            if (id == null) {
                callback?.onSuccess(mode)
            } else {
                callback?.onFailure(mode, id, reason)
            }
            // Nulling after delivery makes any later doCallback for the same request a no-op, so
            // the caller gets at most one result.
            callback = null
        })
    }
}
