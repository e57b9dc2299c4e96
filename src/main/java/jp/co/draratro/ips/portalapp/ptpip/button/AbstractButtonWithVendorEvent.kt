/*
 * Drives one camera control through a press/release pair of SDIO_ControlDevice requests and
 * reports the outcome to the button callback. press registers for SDIE_OperationResults events
 * when a receiver is given, queues a Down request and arms a 1000 ms timeout. release clears
 * waitForOperationResult, queues an Up request and arms another timeout. After release, the
 * request acknowledgement alone counts as success; otherwise a matching OperationResults event
 * decides. Each outcome path (acknowledgement, request failure, matching event, timeout) posts the
 * callback to the worker thread and then unregisters the listener and cancels the timeout.
 */
package jp.co.draratro.ips.portalapp.ptpip.button

import java.util.EnumSet

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumOperationResult
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil

/**
 * A button which waits for an OperationResults event after setting a value down and up.
 */
abstract class AbstractButtonWithVendorEvent(executor: ITransactionExecutor,
                                             buttonCallback: AbstractButton.IButtonCallback,
                                             flagOfDevicePropOption: EnumFlagOfDevicePropertyOption,
                                             eventReceiver: IEventReceiver?,
                                             button: EnumButton,
                                             controlCode: EnumControlCode)
    : AbstractButton(executor, button, buttonCallback, flagOfDevicePropOption), IEventReceiver.IEventReceiverCallback {

    /**
     * Public and true by default. While it is true, an acknowledged request is not enough and the
     * result must come from the event; release sets it to false.
     */
    var waitForOperationResult = true
    private val controlCode: EnumControlCode
    private val eventReceiver: IEventReceiver?
    private val buttonCallback: AbstractButton.IButtonCallback
    private val button: EnumButton

    override fun press() {
        if (eventReceiver != null) {
            // Registering comes before the Down request is queued, so the listener is already in
            // place when the camera answers.
            eventReceiver.addListener(EnumSet.of(EnumEventCode.SDIE_OperationResults), this)
        }

        mTransactionExecutor.add(
                SDIO_ControlDevice.create(controlCode, mFlagOfDevicePropOption, EnumControlValue.Down, this)
        )
        // fails the operation if no result arrives in time
        ThreadUtil.postDelayedOnWorkerThread(timeOutRunnable, 1000)
    }

    override fun release() {
        // Cleared before the Up request is queued, so onOperationRequested reports that request's
        // acknowledgement as OK without waiting for an event.
        waitForOperationResult = false
        mTransactionExecutor.add(
                SDIO_ControlDevice.create(controlCode, mFlagOfDevicePropOption, EnumControlValue.Up, this)
        )
        ThreadUtil.postDelayedOnWorkerThread(timeOutRunnable, 1000)
    }

    // IOperationRequesterCallback
    override fun onOperationRequested(operationCode: EnumOperationCode, params: List<Int>) {
        AdbLog.trace("operationCode:$operationCode, waitForOperationResult=$waitForOperationResult, controlCode=" +
                StringUtils.format("%4X", controlCode.code)
        )
        if (!waitForOperationResult) {
            doCallback(EnumOperationResult.OK)
        }
    }

    // IOperationRequesterCallback
    override fun onOperationRequestFailed(operationCode: EnumOperationCode, responseCode: EnumResponseCode) {
        AdbLog.trace("operationCode:$operationCode")
        ThreadUtil.postToWorkerThread(Runnable {
            buttonCallback.onExecutionFailed(button, responseCode)
            // Reports the camera's own response code rather than GeneralError, then stops
            // listening for events and removes the pending timeout.
            removeListeners()
        })
    }

    // IEventReceiverCallback
    override fun onEventReceived(parameters: List<Int>) {
        AdbLog.trace(parameters)
        // Both the packed codes in parameters[0] and the result in parameters[1] are needed; a
        // shorter list is dropped without a callback, which leaves the timeout to decide.
        if (parameters.size < 2) {
            return  // ignore
        }
        val value: Int = parameters[0]
        // The low 16 bits carry the control code and the high 16 bits the operation code. For
        // example, 0x12345678 gives controlCode 0x5678 and operationCode 0x1234; ushr fills with
        // zeros, so a negative value still yields 0..0xFFFF.
        val controlCode = value and 0xFFFF
        val operationCode = value.ushr(16)
        AdbLog.trace("controlCode=" + StringUtils.format("%4X", controlCode) + ", operationCode=" + StringUtils.format("%4X", operationCode))
        // Only a result for a ControlDevice request carrying this button's own control code is
        // taken; other events pass through unanswered.
        if (operationCode == EnumOperationCode.SDIO_ControlDevice.code && controlCode == this.controlCode.code) {
            doCallback(
                    EnumOperationResult.valueOf(parameters[1])
            )
        }
    }

    private fun removeListeners() {
        if (eventReceiver != null) {
            eventReceiver.removeListener(EnumSet.of(EnumEventCode.SDIE_OperationResults), this)
        }
        ThreadUtil.removeCallbacksOnWorkerThread(timeOutRunnable)
    }

    /**
     * Runs on the worker thread 1000 ms after press or release unless removeListeners removes it
     * first. It reads button only when it runs, so being built before the init block assigns
     * button does no harm.
     */
    private val timeOutRunnable: Runnable = Runnable {
        AdbLog.warning("Timeout occurred, button=$button")
        doCallback(EnumOperationResult.INVALID)
    }

    /**
     * Any result other than OK, including INVALID from the timeout, reaches the callback as
     * GeneralError rather than as its own code.
     */
    private fun doCallback(result: EnumOperationResult) {
        AdbLog.trace("result=$result, button=$button, controlCode=" + StringUtils.format("%4X", controlCode.code))
        ThreadUtil.postToWorkerThread(Runnable {
            if (result === EnumOperationResult.OK) {
                buttonCallback.onExecuted(button)
            } else {
                buttonCallback.onExecutionFailed(button, EnumResponseCode.GeneralError)
            }
            removeListeners()
        })
    }

    init {
        this.button = button
        this.controlCode = controlCode
        this.eventReceiver = eventReceiver
        this.buttonCallback = buttonCallback
    }
}
