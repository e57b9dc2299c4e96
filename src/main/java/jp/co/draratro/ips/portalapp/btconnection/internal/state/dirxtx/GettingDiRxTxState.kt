/*
 * Runs one DiRxTx acquisition whose data type comes from the request's code, and turns the
 * received body into the caller's result. onEnter sends the request and, only if sending succeeds,
 * starts a 30-second timeout and enters the Communication phase. The disconnect and timeout
 * handlers act only in that phase. On success, reqData.code.createOutputData builds the result
 * from the body. The failure paths after onEnter call commandFinalize before notifying the
 * callback, while the success handler notifies first and finalizes afterwards.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.IBluetoothReadCommandCallback
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.AppReqContainer
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumErrorType
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxDataType
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumGattPhase
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.DiRxTxBodyList
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * DiRxTx Control Communication State for the GATT Command Execution.
 * Requests DiRxTx Data Acquisition and create a callback result from the received body data.
 *
 * @param stateMachine  Bluetooth State Machine.
 * @param gattAgent     Gatt Agent instance.
 * @param callback      Callback interface for the result of this command.
 * @param reqData       App request data.
 */
class GettingDiRxTxState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private val callback: IBluetoothReadCommandCallback,
    private val reqData: AppReqContainer
) : BaseDiRxTxControlState(
    stateMachine, gattAgent, EnumBluetoothCommand.RequestOneShotSequenceOfDiRxTx, 30_000, callback
) {

    /**
     * Fixed at construction, so the request sent and the check on the reply both use the same data
     * type.
     */
    private val currentDataType: EnumDiRxTxDataType = reqData.code.dataType

    override fun onEnter(): Boolean {
        AdbLog.trace(currentDataType)
        // If sending fails, the phase is not set to Communication here, so the guarded disconnect
        // and timeout handlers will ignore later events.
        if (!operateAcquisition(currentDataType.value, null)) {
            callback.onFailure(EnumErrorType.CommandFailure)
            commandFinalize()
        } else {
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30_000)
            mGattPhase = EnumGattPhase.Communication
        }

        return true
    }

    /**
     * Callback in case GATT Connection is broken.
     */
    override fun onGattDisconnected() {
        // Ignores disconnects that happen outside the Communication phase, so no failure is
        // reported for them.
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        AdbLog.trace(currentDataType)
        // The state is finalized before the caller hears about the failure; the timeout and
        // acquisition-failed handlers use the same order.
        commandFinalize()
        callback.onFailure(EnumErrorType.GattDisconnected)
    }

    /**
     * Callback in case timeout occurred.
     */
    override fun onCommandTimeout() {
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        AdbLog.trace(currentDataType)
        commandFinalize()
        callback.onFailure(EnumErrorType.TimeOut)
    }

    override fun onAcquisitionSucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        AdbLog.trace(currentDataType, dataType, receivedData)

        // A reply for any other data type is reported as CommandFailure instead of being parsed.
        if (dataType.contentEquals(currentDataType.value)) {
            val result = reqData.code.createOutputData(receivedData)
            // A null result from createOutputData means the body could not be converted, which is
            // also reported as CommandFailure.
            if (result != null) {
                callback.onSuccess(result)
            } else {
                callback.onFailure(EnumErrorType.CommandFailure)
            }
        } else {
            callback.onFailure(EnumErrorType.CommandFailure)
        }

        // Each branch above calls the callback exactly once, and finalizing happens once
        // afterwards.
        commandFinalize()
    }

    override fun onAcquisitionFailed(dataType: ByteArray, errorType: EnumErrorType) {
        AdbLog.trace(currentDataType, dataType, errorType)
        commandFinalize()
        callback.onFailure(errorType)
    }

}
