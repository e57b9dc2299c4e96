/*
 * Runs the step in which the device is asked to generate a secret key from public-key data
 * supplied by the caller. onEnter reads publicKeyData from the callback, sends it as the body of a
 * GENERATE_SECRET_KEY control request, then arms a 30-second command timeout. A matching one-byte
 * success reply replaces the state with SettingDiRxTxApInfoState. Disconnection, a timeout, a
 * failed conversation or a failure result code each report an error type to the callback.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.ap

import java.util.Arrays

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

internal class GeneratingDiRxTxSecretKeyState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    command: EnumBluetoothCommand,
    private val mCallback: IBluetoothSettingDiRxTxApInfoCallback

) : BaseDiRxTxControlState(stateMachine, gattAgent, command) {

    private val currentDataType =
        EnumDiRxTxDataType.Control.GENERATE_SECRET_KEY

    override fun onEnter(): Boolean {
        AdbLog.trace()

        // acquire returns false in two cases: when the callback has no public key data, and when
        // the control request cannot be sent. Both cases finalize the command and report OTHER.
        if (acquire() == false) {
            commandFinalize()
            mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
            return true
        }

        // タイムアウトが発生した時に処理する内容を登録する。
        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)

        // Communication is set only after the request has gone out and the timeout is running.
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

    override fun onConversationSucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        val encryptSupportData = receivedData.toByteArrays()
        AdbLog.trace(ObjectUtil.bytesToHex(dataType), ObjectUtil.bytesToHex(encryptSupportData))

        // タイムアウトを停止する。
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)

        // Finished is set before the reply is examined, on every path through this method.
        mGattPhase = EnumGattPhase.Finished

        // A reply is interpreted only if its data type equals the bytes of GENERATE_SECRET_KEY.
        if (Arrays.equals(dataType, currentDataType.value)) {
            // A body of [0x00] gives Succeed and advances. A body of [0x01], an unlisted byte, or
            // a body that is not exactly one byte long reaches the else branch, which idles the
            // command and reports OTHER.
            when (EnumGenerateSecretKey.valueOf(encryptSupportData)) {
                EnumGenerateSecretKey.Succeed -> {
                    setNextState()
                }
                else -> {
                    mStateMachine.replaceStateIdle(mCommand)
                    mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
                }
            }
        }

        // タイムアウトを停止する。
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)

        mGattPhase = EnumGattPhase.Finished
    }

    override fun onConversationFailed(dataType: ByteArray, errorType: EnumErrorType) {
        AdbLog.trace(currentDataType, ObjectUtil.bytesToHex(dataType), errorType)

        commandFinalize()
        mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
    }

    private fun acquire(): Boolean {

        // If the callback's publicKeyData is null, nothing is sent and false is returned.
        val publicKeyData = mCallback.publicKeyData ?: return false

        return operateControl(
            currentDataType.value,
            publicKeyData
        )
    }

    private fun setNextState() {
        AdbLog.trace()

        // The next state receives the state machine, the agent and the callback, but not mCommand.
        mStateMachine.replaceState(mCommand,
            SettingDiRxTxApInfoState(
                mStateMachine,
                mGattAgent,
                mCallback
            )
        )
    }

    /**
     * Result code of the secret key request: 0x00 is success and 0x01 is failure. valueOf returns
     * null unless the array holds exactly one listed byte.
     */
    enum class EnumGenerateSecretKey(val value: Byte) {

        /** 成功 */
        Succeed(0x00),
        /** 失敗 */
        Failed(0x01);

        companion object {

            /**
             * <PRE>
             * [byte]をもとに[EnumGenerateSecretKey]を生成する。
             * </PRE>
             *
             * @param data [byte]
             *
             * @return [EnumGenerateSecretKey]。辞書に含まれないデータの場合、null。
             */
            fun valueOf(data: ByteArray): EnumGenerateSecretKey? {
                return if (data.size == 1) {
                    values().firstOrNull { it.value == data[0] }
                } else null
            }
        }
    }
}
