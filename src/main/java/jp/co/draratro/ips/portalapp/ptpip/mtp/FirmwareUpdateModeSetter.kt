/*
 * Switches the camera's firmware-update mode and reports a single EnumFirmwareUpdateEvent result
 * through the callback. execute stores the mode, extra information and callback, and queues the
 * SetFirmwareUpdateMode operation with this object as its requester callback. When the operation
 * is accepted, an ON request that the FirmwareUpdateStatus property does not yet confirm waits for
 * one of three things: a matching property change, the firmware-update event, or a 5-second
 * timeout. Every finishing path calls removeListeners and then doCallback, and doCallback clears
 * the callback so only the first result reaches the caller.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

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
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFirmwareUpdateEvent
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFirmwareUpdateMode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFirmwareUpdateModeAdditionalInformation
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_SetFirmwareUpdateMode
import jp.co.draratro.ips.portalapp.ptpip.property.DevicePropertyUpdater
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.DevicePropInfoDataset
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumFirmwareUpdateStatus
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil

/**
 * Delay in milliseconds before timeOutRunnable fires. If removeListeners has not cancelled it by
 * then, the request ends with Invalid.
 */
private const val TIMEOUT_MILLIS = 5000

/**
 * Class to change FirmwareUpdateMode.
 * If ON, start polling to DeviceProperty 'FirmwareUpdateStatus'.
 *
 * @param transactionExecutor    the Executor to execute command.
 * @param eventReceiver          the Event Receiver.
 * @param devicePropertyUpdater  the DeviceProperty Updater
 */
class FirmwareUpdateModeSetter(private val transactionExecutor: ITransactionExecutor, private val eventReceiver: IEventReceiver, private val devicePropertyUpdater: DevicePropertyUpdater) : AbstractComponent(), AbstractOperationRequester.IOperationRequesterCallback, DevicePropertyUpdater.IDevicePropertyUpdaterListener {
    /**
     * The current callback.
     */
    var callback: IFirmwareUpdateModeSetterCallback? = null

    /**
     * The current FirmwareUpdateMode.
     */
    var mode: EnumFirmwareUpdateMode = EnumFirmwareUpdateMode.OFF

    /**
     * The current FirmwareUpdateModeAdditionalInformation.
     */
    var additionalInfo: EnumFirmwareUpdateModeAdditionalInformation = EnumFirmwareUpdateModeAdditionalInformation.UNDEFINED

    /**
     * The callback which receives event of FirmwareUpdate.
     */
    private val mFirmwareUpdateEventCallback: IEventReceiver.IEventReceiverCallback = object : IEventReceiver.IEventReceiverCallback {
        override fun onEventReceived(parameters: List<Int>) {
            AdbLog.trace(parameters)
            val firmwareUpdateEvent: EnumFirmwareUpdateEvent
            // The event is read from index 1, so at least two parameters are needed. A one-element
            // list falls through to Invalid.
            if (parameters.size > 1) {
                firmwareUpdateEvent = EnumFirmwareUpdateEvent.valueOf(parameters[1])
            } else {
                AdbAssert.shouldNeverReachHere("EnumFirmwareUpdateEvent notified but result is empty.")
                firmwareUpdateEvent = EnumFirmwareUpdateEvent.Invalid
            }
            // Detaches the property listener and cancels the pending timer, so a later property
            // change or timeout cannot try to report a second result.
            removeListeners()
            doCallback(firmwareUpdateEvent)
        }
    }
    /**
     * The same instance is posted in onOperationRequested and passed to
     * removeCallbacksOnWorkerThread, which is what lets the timer be cancelled.
     */
    private val timeOutRunnable = Runnable {
        AdbLog.trace("Timed out.")
        removeListeners()
        doCallback(EnumFirmwareUpdateEvent.Invalid)
    }

    /**
     * Executes to change the FirmwareUpdateMode.
     * If ON, start polling to DeviceProperty 'FirmwareUpdateStatus'.
     *
     * @param mode             a next state.
     * @param additionalInfo   the additional information.
     * @param callback         a callback to acquire the result.
     */
    fun execute(mode: EnumFirmwareUpdateMode, additionalInfo: EnumFirmwareUpdateModeAdditionalInformation, callback: IFirmwareUpdateModeSetterCallback) {
        AdbLog.trace(mode, additionalInfo, callback)
        this.mode = mode
        this.additionalInfo = additionalInfo
        // Overwrites any callback from an earlier execute that has not finished, so that caller is
        // never notified.
        this.callback = callback
        if (mode == EnumFirmwareUpdateMode.ON) {
            // Registered before the operation is queued so an event sent while the transaction
            // runs is not missed. removeListeners removes it only while mode is ON.
            eventReceiver.addListener(EnumSet.of(EnumEventCode.SDIE_FirmwareUpdateEvent), mFirmwareUpdateEventCallback)
        }
        // The outcome comes back through onOperationRequested or onOperationRequestFailed.
        transactionExecutor.addUniqueOperation(SDIO_SetFirmwareUpdateMode.create(mode, additionalInfo, this))
    }

    override fun onOperationRequested(operationCode: EnumOperationCode?, params: List<Int>) {
        AdbLog.trace(operationCode, mode, additionalInfo)
        // A null callback means a result was already delivered, for example by the event or the
        // timeout arriving first.
        if (callback == null) {
            AdbAssert.shouldNeverReachHere("Callback is already called.")
            return
        }
        // For OFF the else branch is always taken. For ON, a status of AcceptingDataUpload
        // completes at once with OK, and any other status starts waiting.
        if (!isChangedFirmwareUpdateStatus() && mode != EnumFirmwareUpdateMode.OFF) {
            AdbLog.trace("Start Timer")
            // The timer is started before the property listener is added, so the wait is bounded
            // even if no property change ever arrives.
            ThreadUtil.postDelayedOnWorkerThread(timeOutRunnable, TIMEOUT_MILLIS)
            devicePropertyUpdater.addListener(this)
        } else {
            // Listener cleanup is posted to the worker thread, while the OK result is delivered
            // right away on the current thread.
            ThreadUtil.postToWorkerThread(Runnable { removeListeners() })
            doCallback(EnumFirmwareUpdateEvent.OK)
        }
    }

    override fun onOperationRequestFailed(operationCode: EnumOperationCode?, responseCode: EnumResponseCode?) {
        AdbLog.trace(operationCode, responseCode)
        ThreadUtil.postToWorkerThread(Runnable { removeListeners() })
        // Any failed operation response is reported as Invalid.
        doCallback(EnumFirmwareUpdateEvent.Invalid)
    }

    override fun progressChanged(operationCode: EnumOperationCode?, downloaded: Long, fileSize: Long, data: ByteArray?) {
        AdbAssert.notImplementedNotThrow()
    }

    /**
     * Called by the property updater. A null map is ignored, and otherwise the status is re-read
     * from the updater's full dataset rather than from the map passed in.
     */
    override fun onDevicePropertyChanged(devicePropInfoDatasets: LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset>?) {
        AdbLog.trace(devicePropInfoDatasets)
        if (devicePropInfoDatasets == null) {
            return
        }
        if (isChangedFirmwareUpdateStatus()) {
            removeListeners()
            doCallback(EnumFirmwareUpdateEvent.OK)
        }
    }

    /**
     * A failed property read only logs; the timeout still ends the wait.
     */
    override fun onDevicePropertyAcquisitionFailed(responseCode: EnumResponseCode?) {
        AdbLog.trace(responseCode)
    }

    private fun isChangedFirmwareUpdateStatus(): Boolean {
        val fwUpdateStatus = firmwareUpdateStatus
        AdbLog.trace(fwUpdateStatus)
        // Maps the requested mode to the status that confirms it: OFF needs Off, and ON needs
        // AcceptingDataUpload.
        return when (mode) {
            EnumFirmwareUpdateMode.OFF -> fwUpdateStatus === EnumFirmwareUpdateStatus.Off
            EnumFirmwareUpdateMode.ON -> fwUpdateStatus === EnumFirmwareUpdateStatus.AcceptingDataUpload
        }
    }

    private val firmwareUpdateStatus: EnumFirmwareUpdateStatus
        get() {
            // Reads the cached FirmwareUpdateStatus entry from the updater.
            val fwUpdateStatusProp: DevicePropInfoDataset? = devicePropertyUpdater.getAllDevicePropInfoDatasets().get(EnumDevicePropCode.FirmwareUpdateStatus)
            if (fwUpdateStatusProp != null) {
                return EnumFirmwareUpdateStatus.valueOf(fwUpdateStatusProp.getCurrentValue())
            }
            // A missing property yields Invalid, which matches neither target, so an ON request
            // keeps waiting until an event or the timeout.
            return EnumFirmwareUpdateStatus.Invalid
        }

    private fun removeListeners() {
        if (mode == EnumFirmwareUpdateMode.ON) {
            eventReceiver.removeListener(EnumSet.of(EnumEventCode.SDIE_FirmwareUpdateEvent), mFirmwareUpdateEventCallback)
        }
        devicePropertyUpdater.removeListener(this)
        ThreadUtil.removeCallbacksOnWorkerThread(timeOutRunnable)
    }

    /**
     * Delivers at most once per execute, because the callback is cleared after the first call
     * whether or not it was set.
     */
    private fun doCallback(firmwareUpdateEvent: EnumFirmwareUpdateEvent) {
        if (callback != null) {
            callback!!.onComplete(firmwareUpdateEvent)
        }
        callback = null
    }

    /**
     * Interface to notify FirmwareUpdateMode to be updated.
     */
    interface IFirmwareUpdateModeSetterCallback {
        /**
         * To be called back when FirmwareUpdateMode has been updated.
         *
         * @param event EnumFirmwareUpdateEvent.
         */
        fun onComplete(event: EnumFirmwareUpdateEvent?)
    }
}
