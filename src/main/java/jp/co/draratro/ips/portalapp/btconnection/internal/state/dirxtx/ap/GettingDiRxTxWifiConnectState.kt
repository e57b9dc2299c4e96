/*
 * Asks the camera for its Wi-Fi on/off state through a DiRxTx acquisition of the WIFI_SETTING data
 * type and reports it to an IBluetoothReadWiFiStateCallback. onEnter sends the acquisition request
 * through operateAcquisition from BaseDiRxTxControlState, then registers this state as a camera
 * info listener, arms a 30-second timeout and enters Communication. Results arrive through
 * onAcquisitionSucceeded or onAcquisitionFailed. Success, failure, disconnect and timeout all end
 * in commandEnd, which finalizes, removes the listener and calls one callback method; onCancel
 * does the same cleanup but calls onCancel instead.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.ap

import jp.co.draratro.ips.portalapp.btconnection.IBluetoothCameraInfoListener
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothReadWiFiStateCallback
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSettingDiRxTxApInfoCallback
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
 * The command to get WiFi connection status via DiRxTx.
 */
internal class GettingDiRxTxWifiConnectState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    command: EnumBluetoothCommand,
    private val mCallback: IBluetoothReadWiFiStateCallback
) : BaseDiRxTxControlState(stateMachine, gattAgent, command), IBluetoothCameraInfoListener {
    /**
     * This data type is both requested and expected back; a response with any other type bytes is
     * treated as a failure.
     */
    private val currentDataType = EnumDiRxTxDataType.Acquisition.WIFI_SETTING

    override fun onEnter(): Boolean {
        AdbLog.trace()

        // If the request is not accepted, the command ends before the listener is added or the
        // timeout is started.
        if (!acquire()) {
            commandEnd(null, IBluetoothSettingDiRxTxApInfoCallback.EnumWifiInfoError.COMMAND_FAILURE)
            return true
        }
        // The listener is registered only once the request has been accepted; commandEnd and
        // onCancel remove it.
        mStateMachine.cameraInfoStore.addCameraInfoListener(this)
        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
        mGattPhase = EnumGattPhase.Communication

        return true
    }

    override fun onGattDisconnected() {
        AdbLog.trace(currentDataType)
        commandEnd(null, IBluetoothSettingDiRxTxApInfoCallback.EnumWifiInfoError.GATT_DISCONNECTED)
    }

    override fun onCommandTimeout() {
        AdbLog.trace(currentDataType)
        commandEnd(null, IBluetoothSettingDiRxTxApInfoCallback.EnumWifiInfoError.GATT_TIME_OUT)
    }

    override fun onCancel() {
        AdbLog.trace(mGattPhase)
        commandFinalize()
        mStateMachine.cameraInfoStore.removeCameraInfoListener(this)
        mCallback.onCancel()
    }

    override fun onAcquisitionSucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        val value = receivedData.toByteArrays()
        AdbLog.trace(ObjectUtil.bytesToHex(dataType), ObjectUtil.bytesToHex(value))

        // The timeout is stopped and the phase set to Finished before the type check, so both
        // outcomes below leave the state finished.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        mGattPhase = EnumGattPhase.Finished

        // Check data type
        if (!dataType.contentEquals(currentDataType.value)) {
            commandEnd(null, IBluetoothSettingDiRxTxApInfoCallback.EnumWifiInfoError.COMMAND_FAILURE)
            return
        }

        commandEnd(EnumWifiState.valueOf(value), IBluetoothSettingDiRxTxApInfoCallback.EnumWifiInfoError.NONE)
    }

    override fun onAcquisitionFailed(dataType: ByteArray, errorType: EnumErrorType) {
        AdbLog.trace(currentDataType, ObjectUtil.bytesToHex(dataType), errorType)

        commandEnd(null, IBluetoothSettingDiRxTxApInfoCallback.EnumWifiInfoError.COMMAND_FAILURE)
    }

    private fun commandEnd(wiFiState: EnumWifiState?, wifiError: IBluetoothSettingDiRxTxApInfoCallback.EnumWifiInfoError) {
        AdbLog.trace(wiFiState, wifiError)

        // Cleanup runs before the callback, so the listener is already removed when the caller
        // hears the result.
        commandFinalize()
        mStateMachine.cameraInfoStore.removeCameraInfoListener(this)

        // Notify callback of the result
        when (wiFiState) {
            EnumWifiState.On -> {
                mCallback.onGettingSuccess(true)
            }

            EnumWifiState.Off -> {
                mCallback.onGettingSuccess(false)
            }

            EnumWifiState.Unknown, null -> {
                mCallback.onGettingFailure(wifiError)
            }
        }
    }

    private fun acquire(): Boolean {
        // Returns only whether the request was accepted; the data arrives later through
        // onAcquisitionSucceeded or onAcquisitionFailed.
        return operateAcquisition(currentDataType.value, null)
    }
}
