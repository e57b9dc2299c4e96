/*
 * Begins the streaming broadcast setting command by sending one BROADCAST_SETTING delivery that
 * carries a SettingStart control. A success reply replaces this state with the started state,
 * passing on the same callback and request data. Failures here skip any finishing state: they go
 * straight to callback.onFailure and then commandFinalize. The GATT phase limits disconnect and
 * timeout handling to the time between a successful send and the reply.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWriteCommandResultCallback
import jp.co.draratro.ips.portalapp.btconnection.data.EnumBroadcastSettingControl
import jp.co.draratro.ips.portalapp.btconnection.data.container.StreamingBroadcastInfo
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
 * The command is fixed to SettingStreamingBroadcastInfo, and the started state inherits it through
 * mCommand.
 */
class SettingDiRxTxStreamingBroadcastInfoStartingState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private val callback: IBluetoothWriteCommandResultCallback,
    private val reqData: StreamingBroadcastInfo
) : BaseDiRxTxControlState(stateMachine, gattAgent, EnumBluetoothCommand.SettingStreamingBroadcastInfo, COMMAND_TIMEOUT_MILLIS.toInt(), callback) {

    companion object {
        private const val COMMAND_TIMEOUT_MILLIS = 30_000L
    }

    // ステートエントリ時のpublicメソッドの実行処理です。
    override fun onEnter(): Boolean {
        AdbLog.trace()

        // The control body is split without a size limit, unlike the URL in the started state.
        if (operateDelivery(EnumDiRxTxDataType.Delivery.BROADCAST_SETTING.value, splitBodyData(DeliveryControlData(EnumBroadcastSettingControl.SettingStart).serialize()))) {
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, COMMAND_TIMEOUT_MILLIS)
            mGattPhase = EnumGattPhase.Communication
        } else {
            // When the send is refused, the timer is never started and the phase stays as it was.
            notifyFailure(EnumErrorType.CommandFailure)
        }

        return true
    }

    // GATT 切断時のpublicメソッドの実行処理です。
    override fun onGattDisconnected() {
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        AdbLog.trace()
        notifyFailure(EnumErrorType.GattDisconnected)
    }

    // コマンドタイムアウト時のpublicメソッドの実行処理です。
    override fun onCommandTimeout() {
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        AdbLog.trace()
        notifyFailure(EnumErrorType.TimeOut)
    }

    // デリバリー結果を受信時に呼ばれるタイミングの実行処理です。
    override fun onDeliverySucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        AdbLog.trace(ObjectUtil.bytesToHex(dataType))

        // A failure reported in the reply ends the command here and the settings items are never
        // sent.
        parseFailureData(dataType, receivedData)?.let {
            notifyFailure(EnumErrorType.DeliverOperationError(it))
            return
        }

        moveToNextState()
    }

    // デリバリーエラー時のpublicメソッドの実行処理です。
    override fun onDeliveryFailed(dataType: ByteArray, errorType: EnumErrorType) {
        AdbLog.trace(errorType)

        notifyFailure(errorType)
    }

    /**
     * Shared by every failure path: the caller is told first, then the base class commandFinalize
     * runs.
     */
    private fun notifyFailure(errorType: EnumErrorType) {
        callback.onFailure(errorType)
        commandFinalize()
    }

    private fun moveToNextState() {
        AdbLog.trace()

        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        // Setting Finished before replacing the state makes this state ignore any later timeout or
        // disconnect.
        mGattPhase = EnumGattPhase.Finished
        // The started state receives the original request so it can build the settings queue from
        // it.
        mStateMachine.replaceState(mCommand, SettingDiRxTxStreamingBroadcastInfoStartedState(mStateMachine, mGattAgent, mCommand, callback, reqData))
    }

}
