/*
 * Sends a one-byte Wi-Fi state to the camera as a plain DiRxTx delivery and reports success or
 * failure through the write callback. onEnter starts the delivery through acquire and arms a
 * 30-second command timeout, and the outcome comes back through the base class hooks. Each hook
 * finalizes the command before notifying the callback. Every failure is reported with an
 * EnumBluetoothDefaultError value, so the camera's detailed reason for a rejected setting reaches
 * only the log.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.ap

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothDefaultError
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWriteWiFiOnCallback
import jp.co.draratro.ips.portalapp.btconnection.WifiConnectionSettingResult
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumErrorType
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxDataType
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumGattPhase
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.BaseDiRxTxControlState
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.DiRxTxBodyList
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * Represents a state of setting the camera Wi-Fi connection.
 *
 * @param stateMachine state machine instance.
 * @param gattAgent    BluetoothGatt instance.
 * @param command      instance of command.
 */
internal class SettingDiRxTxWifiConnectState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    command: EnumBluetoothCommand,
    private val mWifiState: EnumWifiState,
    private val mCallback: IBluetoothWriteWiFiOnCallback
) : BaseDiRxTxControlState(stateMachine, gattAgent, command) {
    /** data type of this delivery. */
    private val currentDataType = EnumDiRxTxDataType.Delivery.WIFI_CONNECT_SETTING

    /** {@inheritDoc} */
    override fun onEnter(): Boolean {
        AdbLog.trace()
        // acquire wraps the single byte mWifiState.value into bodies via splitBodyData and passes
        // them to operateDelivery without an opcode argument. If that fails, the command ends
        // immediately with COMMAND_FAILURE and no timeout is armed.
        if (!acquire()) {
            commandFinalize()
            AdbLog.debug("not acquire")
            mCallback.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
            return true
        }
        // This is reached only after acquire succeeded. The timer is stopped again in
        // onDeliverySucceeded.
        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
        mGattPhase = EnumGattPhase.Communication
        return true
    }

    /** {@inheritDoc} */
    override fun onGattDisconnected() {
        AdbLog.trace(currentDataType)
        commandFinalize()
        mCallback.onFailure(EnumBluetoothDefaultError.GATT_DISCONNECTED)
    }

    /** {@inheritDoc} */
    override fun onCommandTimeout() {
        AdbLog.trace(currentDataType)
        commandFinalize()
        mCallback.onFailure(EnumBluetoothDefaultError.GATT_TIME_OUT)
    }

    /** {@inheritDoc} */
    override fun onDeliverySucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        // Unlike the other hooks, a reply first stops the pending timeout and marks the phase
        // Finished, and only then finalizes the command.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        mGattPhase = EnumGattPhase.Finished
        commandFinalize()
        // A reply carrying another data type is finalized but produces no callback.
        if (dataType contentEquals currentDataType.value) {
            val result: AbstractBluetoothFailureResult? =
                parseFailureData(currentDataType.value, receivedData)
            if (result != null) {
                // The failure reason is only logged, and the callback always receives the generic
                // COMMAND_FAILURE. The cast relies on parseFailureData returning a
                // WifiConnectionSettingResult for this data type.
                mStateMachine.replaceStateIdle(mCommand)
                AdbLog.debug(
                    "Camera Wi-Fi Connect is Failed. Error reason is " +
                            (result as WifiConnectionSettingResult).reason.name
                )
                mCallback.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
                return
            } else {
                mCallback.onSuccess()
            }
        }
    }

    /** {@inheritDoc} */
    override fun onDeliveryFailed(dataType: ByteArray, errorType: EnumErrorType) {
        // Every delivery error type is reported to the callback as COMMAND_FAILURE.
        AdbLog.trace(currentDataType, ObjectUtil.bytesToHex(dataType), errorType)
        commandFinalize()
        mCallback.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
    }

    /**
     * The first process at the beginning of camera Wi-Fi connection setting.
     *
     * @return true:success, false:failure
     */
    private fun acquire () : Boolean =
        operateDelivery(
            currentDataType.value,
            splitBodyData(byteArrayOf(mWifiState.value))
        )
}
