/*
 * Sends a broadcast-setting delivery that carries the SettingFinish control, then reports to the
 * callback and finalizes. The error given at construction takes priority over success: if the
 * finishing delivery succeeds while that error is non-null, the callback receives that error
 * instead. Every outcome goes through notifySuccess or notifyFailure, which call the callback
 * before commandFinalize.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult
import jp.co.draratro.ips.portalapp.btconnection.BluetoothEmptyResult
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWriteCommandResultCallback
import jp.co.draratro.ips.portalapp.btconnection.data.EnumBroadcastSettingControl
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.DeliveryControlData
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumErrorType
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxDataType
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumGattPhase
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.DiRxTxBodyList
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * Streaming広報情報設定完了状態.
 */
class SettingDiRxTxStreamingBroadcastInfoFinishingState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    command: EnumBluetoothCommand,
    private val callback: IBluetoothWriteCommandResultCallback,
    private val error: AbstractBluetoothFailureResult?,
) : BaseDiRxTxControlState(
    stateMachine, gattAgent, command, 30000, callback
) {

    override fun onEnter(): Boolean {
        AdbLog.trace()
        // The body is the serialized SettingFinish control data split by splitBodyData, sent under
        // the BROADCAST_SETTING data type.
        val ret = operateDelivery(
            EnumDiRxTxDataType.Delivery.BROADCAST_SETTING.value,
            splitBodyData(DeliveryControlData(EnumBroadcastSettingControl.SettingFinish).serialize())
        )

        if (ret) {
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
            mGattPhase = EnumGattPhase.Communication
        } else {
            // The delivery could not start, so the phase is not set to Communication and later
            // disconnect or timeout callbacks are ignored.
            notifyFailure(EnumErrorType.CommandFailure)
        }
        return true
    }

    override fun onGattDisconnected() {
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }
        AdbLog.trace()
        notifyFailure(EnumErrorType.GattDisconnected)
    }

    override fun onCommandTimeout() {
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }
        AdbLog.trace()
        notifyFailure(EnumErrorType.TimeOut)
    }

    override fun onDeliverySucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        AdbLog.trace(ObjectUtil.bytesToHex(dataType))
        // The response's data type is not compared with BROADCAST_SETTING. Failure data is parsed
        // under whatever type the response carries.
        val failureData = parseFailureData(dataType, receivedData)
        if (failureData != null) {
            notifyFailure(EnumErrorType.DeliverOperationError(failureData))
        } else {
            notifySuccess()
        }
    }

    override fun onDeliveryFailed(dataType: ByteArray, errorType: EnumErrorType) {
        AdbLog.trace(errorType)
        notifyFailure(errorType)
    }

    private fun notifySuccess() {
        // A non-null error means the caller already has a failure to report. The finishing
        // delivery is still sent, but the callback receives that earlier failure even when this
        // delivery succeeds.
        if (error != null) {
            callback.onFailure(error)
        } else {
            callback.onSuccess(BluetoothEmptyResult())
        }
        commandFinalize()
    }

    /**
     * The callback is invoked before commandFinalize, the same order as in notifySuccess.
     */
    private fun notifyFailure(errorType: EnumErrorType) {
        callback.onFailure(errorType)
        commandFinalize()
    }
}
