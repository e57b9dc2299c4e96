/*
 * Runs the conversation step that sends the app's client identifier to the device and stores the
 * identifier the device returns. onEnter sends a CLIENT_ID conversation whose body is the fixed
 * client id bytes passed through splitBodyData, then arms a 30-second timeout. If
 * ClientIdData.parse accepts the reply, the result is written into the state machine's execution
 * info as charaId, the timeout is stopped and GettingDiRxTxEncryptSupportInfoState takes over.
 * Disconnection, a timeout, a failed conversation or an unparseable reply reports an error to the
 * callback.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.ap

import jp.co.draratro.ips.portalapp.btconnection.IBluetoothDiRxTxEncryptSupportInfoCallback
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSettingDiRxTxApInfoCallback
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.ClientIdData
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

internal class GettingDiRxTxCharaIdState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    command: EnumBluetoothCommand,
    private val mCallback: IBluetoothDiRxTxEncryptSupportInfoCallback

) : BaseDiRxTxControlState(stateMachine, gattAgent, command) {

    override fun onEnter(): Boolean {
        AdbLog.trace()

        // If the conversation cannot be started, the command is finalized and OTHER is reported.
        // True is returned either way.
        if (converse() == false) {
            commandFinalize()
            mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
            return true
        }

        // タイムアウトが発生した時に処理する内容を登録する。
        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)

        mGattPhase = EnumGattPhase.Communication
        return true
    }

    override fun onGattDisconnected() {
        AdbLog.trace()

        commandFinalize()
        mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.GATT_DISCONNECTED)
    }

    override fun onCommandTimeout() {
        AdbLog.trace()

        commandFinalize()
        mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.TIMEOUT)
    }

    override fun onConversationSucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        val receivedBody = receivedData.toByteArrays()
        AdbLog.trace(ObjectUtil.bytesToHex(dataType), ObjectUtil.bytesToHex(receivedBody))

        // A null result from parse selects the run branch below, which finalizes the command and
        // reports OTHER.
        val clientIdData = ClientIdData.parse(receivedBody)

        // CharaIdの設定
        clientIdData?.let {
            // The id is stored before the state is replaced, so it is already set when the next
            // state is entered.
            mStateMachine.getDiRxTxExecuteInfo().charaId.setWithByteArray(it)
            mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
            mGattPhase = EnumGattPhase.Finished
            setNextState()
        } ?: run {
            commandFinalize()
            mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
            return
        }
    }

    override fun onConversationFailed(dataType: ByteArray, errorType: EnumErrorType) {
        AdbLog.trace(ObjectUtil.bytesToHex(dataType), errorType)

        commandFinalize()
        mCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
    }

    private fun converse(): Boolean {

        // Unlike the key-generation states, this step uses a conversation request rather than a
        // control request.
        return operateConversation(EnumDiRxTxDataType.Conversation.CLIENT_ID.value, splitBodyData(clientIdData))
    }

    private fun setNextState() {
        AdbLog.trace()

        mStateMachine.replaceState(mCommand,
            GettingDiRxTxEncryptSupportInfoState(
                mStateMachine,
                mGattAgent,
                mCommand,
                mCallback
            )
        )
    }

    companion object {

        /**
         * Fixed identifier sent to the device. Kotlin's toByteArray defaults to UTF-8, so these
         * five ASCII characters become five bytes.
         */
        private const val clientIDString: String = "CAApp"

        /**
         * Encoded once, when the companion object is initialised, and shared by every instance of
         * this state.
         */
        public val clientIdData: ByteArray = clientIDString.toByteArray()
    }
}
