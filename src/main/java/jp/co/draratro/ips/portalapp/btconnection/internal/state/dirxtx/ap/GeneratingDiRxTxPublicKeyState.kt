/*
 * Runs one step of a Bluetooth control exchange that asks the device to generate a public key.
 * onEnter sends the GENERATE_PUBLIC_KEY control request with no body and arms a 30-second command
 * timeout. The outcome then arrives through onConversationSucceeded, onConversationFailed,
 * onGattDisconnected or onCommandTimeout. A matching one-byte success reply hands control to
 * GettingDiRxTxPublicKeyState, which gets the same machine, agent, command and callback. Every
 * other outcome reports an error type to the callback.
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

internal class GeneratingDiRxTxPublicKeyState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    command: EnumBluetoothCommand,
    private val mCallback: IBluetoothSettingDiRxTxApInfoCallback

) : BaseDiRxTxControlState(stateMachine, gattAgent, command) {

    /**
     * These control-type bytes are sent in acquire and also compared against the data type of the
     * reply.
     */
    private val currentDataType =
        EnumDiRxTxDataType.Control.GENERATE_PUBLIC_KEY

    override fun onEnter(): Boolean {
        AdbLog.trace()

        // If the request cannot be sent, the command is finalized and the callback is told OTHER.
        // True is still returned, exactly as on the success path.
        if (acquire() == false) {
            commandFinalize()
            mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
            return true
        }

        // タイムアウトが発生した時に処理する内容を登録する。
        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)

        // The phase moves to Communication only after the request has been sent and the timeout
        // armed.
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

        // The phase is set to Finished before the reply is examined, so it is Finished whichever
        // branch follows.
        mGattPhase = EnumGattPhase.Finished

        // The reply must carry the same data type that was sent. A reply for any other type
        // finalizes the command and reports OTHER.
        if (Arrays.equals(dataType, currentDataType.value)) {
            // A reply body of [0x00] gives Succeed and moves to the next state. A body of [0x01],
            // an unlisted byte, or a body of any other length gives Failed or null and falls to
            // the else branch.
            when (EnumGeneratePublicKey.valueOf(encryptSupportData)) {
                EnumGeneratePublicKey.Succeed -> {
                    setNextState()
                }
                else -> {
                    // On a failure result code, this branch replaces the state with idle for this
                    // command rather than calling commandFinalize.
                    mStateMachine.replaceStateIdle(mCommand)
                    mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
                }
            }
        } else {
            commandFinalize()
            mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
        }
    }

    override fun onConversationFailed(dataType: ByteArray, errorType: EnumErrorType) {
        AdbLog.trace(currentDataType, ObjectUtil.bytesToHex(dataType), errorType)

        commandFinalize()
        mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
    }

    private fun acquire(): Boolean {

        // Sends only the control type, with a null body.
        return operateControl(
            currentDataType.value,
            null
        )
    }

    private fun setNextState() {
        AdbLog.trace()

        mStateMachine.replaceState(mCommand,
            GettingDiRxTxPublicKeyState(
                mStateMachine,
                mGattAgent,
                mCommand,
                mCallback
            )
        )
    }

    /**
     * Result code of the generate request: 0x00 is success and 0x01 is failure. As with
     * EnumWifiState, valueOf accepts only a one-byte array.
     */
    enum class EnumGeneratePublicKey(val value: Byte) {

        /** 成功 */
        Succeed(0x00),
        /** 失敗 */
        Failed(0x01);

        companion object {

            /**
             * <PRE>
             * [byte]をもとに[EnumGeneratePublicKey]を生成する。
             * </PRE>
             *
             * @param data [byte]
             *
             * @return [EnumGeneratePublicKey]。辞書に含まれないデータの場合、null。
             */
            fun valueOf(data: ByteArray): EnumGeneratePublicKey? {
                return if (data.size == 1) {
                    values().firstOrNull { it.value == data[0] }
                } else null
            }
        }
    }
}
