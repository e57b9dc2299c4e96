/*
 * Asks the camera whether it holds a secret key and picks the next state from the one-byte answer.
 * If the camera has no key, or has one the caller does not hold, the flow goes to public key
 * generation. If the caller already holds the key, the flow goes straight to sending AP info. An
 * Unknown or unreadable answer returns to idle and reports OTHER. The request, 30-second timeout
 * and failure handling follow the same pattern as the other acquisition states, with each failure
 * calling commandFinalize before onSettingFailure.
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

internal class GettingDiRxTxSecretKeyInfoState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent, command: EnumBluetoothCommand,
    private val mCallback: IBluetoothSettingDiRxTxApInfoCallback
) : BaseDiRxTxControlState(stateMachine, gattAgent, command) {

    /**
     * 暗号鍵の保持状態.
     */
    enum class EnumSecretKeyInfo(val value: Byte) {
        Unknown(0x00),
        None(0x01),
        Generated(0x02);

        companion object {

            /**
             * 1バイトのバイト配列を指定してEnum定数を取得.
             */
            fun valueOf(data: ByteArray): EnumSecretKeyInfo? {
                // Only a single-byte array maps. [0x02] gives Generated, while [0x02, 0x00] or an
                // empty array gives null, as does a byte outside 0x00–0x02 such as 0x05.
                return if (data.size == 1) {
                    values().firstOrNull { it.value == data[0] }
                } else {
                    null
                }
            }
        }
    }

    /** 現在処理中の獲得データタイプ.  */
    private val currentDataType = EnumDiRxTxDataType.Acquisition.SECRET_KEY_INFO

    override fun onEnter(): Boolean {
        AdbLog.trace()
        if (!acquire()) {
            commandFinalize()
            mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
            return true
        }
        // Armed only after the request has gone out; if it fires, onCommandTimeout reports
        // TIMEOUT.
        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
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
        // As in the other acquisition states, the timeout and phase are settled before the type
        // check. A mismatched reply therefore ends the wait with no callback and no state change.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        mGattPhase = EnumGattPhase.Finished

        if (!dataType.contentEquals(currentDataType.value)) {
            return
        }

        // data is the whole body, so a body longer than one byte decodes to null and falls into
        // the else branch.
        val secretKeyInfo = EnumSecretKeyInfo.valueOf(data)
        when (secretKeyInfo) {
            EnumSecretKeyInfo.None -> {
                setGeneratePublicKeyState()
                return
            }

            EnumSecretKeyInfo.Generated -> {
                // The camera reporting a generated key is not enough. The caller must also report
                // one through isSecretKeyExist, or the flow goes to public key generation.
                if (mCallback.isSecretKeyExist) {
                    // SecretKeyを受け取っていれば暗号APInfo送信へ
                    setSettingApInfoState()
                    return
                }
                // SecretKeyを受け取っていなければ公開鍵生成へ
                setGeneratePublicKeyState()
                return
            }

            EnumSecretKeyInfo.Unknown -> {
                // Unknown and null answers end here through replaceStateIdle rather than
                // commandFinalize, and the caller is then told OTHER.
                mStateMachine.replaceStateIdle(mCommand)
                mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
                return
            }

            else -> {
                // Reached when valueOf returned null, meaning a wrong-length body or an unlisted
                // byte value.
                mStateMachine.replaceStateIdle(mCommand)
                mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
                return
            }
        }
    }

    override fun onAcquisitionFailed(dataType: ByteArray, errorType: EnumErrorType) {
        AdbLog.trace(currentDataType, ObjectUtil.bytesToHex(dataType), errorType)
        commandFinalize()
        mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
    }

    private fun acquire(): Boolean {
        return operateAcquisition(currentDataType.value, null)
    }

    /**
     * Used both when the camera has no key and when the caller lacks the key the camera holds.
     */
    private fun setGeneratePublicKeyState() {
        AdbLog.trace()
        mStateMachine.replaceState(
            mCommand, GeneratingDiRxTxPublicKeyState(mStateMachine, mGattAgent, mCommand, mCallback)
        )
    }

    /**
     * SettingDiRxTxApInfoState is built without the command, unlike the other next states in these
     * files.
     */
    private fun setSettingApInfoState() {
        AdbLog.trace()
        mStateMachine.replaceState(
            mCommand, SettingDiRxTxApInfoState(mStateMachine, mGattAgent, mCallback)
        )
    }
}
