/*
 * Sends one DiRxTx delivery built from an application request and reports its outcome to a
 * write-command callback. onEnter serializes the request data, splits it into body pieces and
 * starts the delivery. The 30-second timeout and the Communication phase are set only once the
 * delivery has started. The result then arrives through onDeliverySucceeded or onDeliveryFailed,
 * or through a disconnect or timeout during Communication, and each of these paths calls
 * commandFinalize and invokes the callback once.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.BluetoothEmptyResult
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWriteCommandResultCallback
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
 * DiRxTxによる設定の制御ステート.
 */
class SettingDiRxTxState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private val callback: IBluetoothWriteCommandResultCallback,
    private val reqData: AppReqContainer,
) : BaseDiRxTxControlState(
    stateMachine, gattAgent, EnumBluetoothCommand.RequestOneShotSequenceOfDiRxTx, 30000, callback
) {

    /**
     * Fixed at construction from the request code. It is both the type that is sent and the type
     * an incoming response must match.
     */
    private val currentDataType: EnumDiRxTxDataType = reqData.code.dataType

    override fun onEnter(): Boolean {
        AdbLog.trace(currentDataType)
        // Null request data, or data that serializes to null, is reported as ParameterFailure, and
        // no delivery is attempted.
        val bytes = reqData.data?.serialize()
        if (bytes != null) {
            // If the delivery cannot start, CommandFailure is reported. The phase stays outside
            // Communication, so later disconnect or timeout callbacks are ignored.
            if (operateDelivery(currentDataType.value, splitBodyData(bytes))) {
                mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
                mGattPhase = EnumGattPhase.Communication
            } else {
                callback.onFailure(EnumErrorType.CommandFailure)
                commandFinalize()
            }
        } else {
            AdbLog.debug("Invalid write data.")
            callback.onFailure(EnumErrorType.ParameterFailure)
            commandFinalize()
        }
        return true
    }

    override fun onGattDisconnected() {
        // A disconnect before the delivery started, or after the command finished, is ignored.
        // Otherwise the command is finalized before the failure is reported.
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }
        AdbLog.trace(currentDataType)
        commandFinalize()
        callback.onFailure(EnumErrorType.GattDisconnected)
    }

    override fun onCommandTimeout() {
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }
        AdbLog.trace(currentDataType)
        commandFinalize()
        callback.onFailure(EnumErrorType.TimeOut)
    }

    override fun onDeliverySucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        AdbLog.trace(currentDataType, dataType, receivedData)
        commandFinalize()
        // A response whose data type differs from the one sent is reported as CommandFailure. The
        // command is finalized in either case.
        if (dataType.contentEquals(currentDataType.value)) {
            // Failure data is parsed from the response under the sent type. If present, it is
            // wrapped in DeliverOperationError; if absent, the callback gets an empty success
            // result.
            val failureData = parseFailureData(currentDataType.value, receivedData)
            if (failureData != null) {
                callback.onFailure(EnumErrorType.DeliverOperationError(failureData))
            } else {
                callback.onSuccess(BluetoothEmptyResult())
            }
        } else {
            callback.onFailure(EnumErrorType.CommandFailure)
        }
    }

    override fun onDeliveryFailed(dataType: ByteArray, errorType: EnumErrorType) {
        // The delivery's own error type is passed to the callback unchanged.
        AdbLog.trace(currentDataType, dataType, errorType)
        commandFinalize()
        callback.onFailure(errorType)
    }
}
