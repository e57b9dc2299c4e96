/*
 * Fetches a public key from the camera and hands the received bytes to the caller through
 * onPublicKeyGenerated. It then moves the state machine to GeneratingDiRxTxSecretKeyState, passing
 * on the same command and callback. onEnter sends the request and arms a 30-second timeout.
 * Disconnect, timeout and failed acquisition each call commandFinalize and report onSettingFailure
 * with GATT_DISCONNECTED, TIMEOUT or OTHER respectively.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.ap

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
 * 公開鍵の取得中.
 */
internal class GettingDiRxTxPublicKeyState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent, command: EnumBluetoothCommand,
    private val mCallback: IBluetoothSettingDiRxTxApInfoCallback
) : BaseDiRxTxControlState(stateMachine, gattAgent, command) {

    /** 現在処理中の獲得データタイプ.  */
    private val currentDataType = EnumDiRxTxDataType.Acquisition.PUBLIC_KEY

    override fun onEnter(): Boolean {
        AdbLog.trace()
        // A request that cannot be sent ends the step with OTHER before any timeout is armed.
        if (!acquire()) {
            commandFinalize()
            mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
            return true
        }
        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
        // The phase is set to Communication only once the request and timeout are in place.
        mGattPhase = EnumGattPhase.Communication
        return true
    }

    override fun onGattDisconnected() {
        AdbLog.trace(currentDataType)
        commandFinalize()
        mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.GATT_DISCONNECTED)
    }

    override fun onCommandTimeout() {
        AdbLog.trace(currentDataType)
        commandFinalize()
        mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.TIMEOUT)
    }

    override fun onAcquisitionSucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        val data = receivedData.toByteArrays()
        AdbLog.trace(ObjectUtil.bytesToHex(dataType), ObjectUtil.bytesToHex(data))

        // Public key を callback で通知
        mCallback.onPublicKeyGenerated(data)

        // The key bytes reach the caller above before the timeout stops and before the data type
        // is checked. So the caller receives the bytes even for a reply of another type, and that
        // reply then does not advance the state.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        mGattPhase = EnumGattPhase.Finished

        if (!dataType.contentEquals(currentDataType.value)) {
            return
        }
        // Only a reply whose type matches PUBLIC_KEY moves on to secret key generation.
        setNextState()
    }

    override fun onAcquisitionFailed(dataType: ByteArray, errorType: EnumErrorType) {
        AdbLog.trace(currentDataType, ObjectUtil.bytesToHex(dataType), errorType)
        commandFinalize()
        mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
    }

    private fun acquire(): Boolean {
        // Passes null as the function argument, unlike the support-info state, which passes ALL.
        return operateAcquisition(currentDataType.value, null)
    }

    /**
     * Replaces this state under the same command, so the next state reuses this state's machine,
     * agent and callback.
     */
    private fun setNextState() {
        AdbLog.trace()
        mStateMachine.replaceState(
            mCommand, GeneratingDiRxTxSecretKeyState(mStateMachine, mGattAgent, mCommand, mCallback)
        )
    }
}
