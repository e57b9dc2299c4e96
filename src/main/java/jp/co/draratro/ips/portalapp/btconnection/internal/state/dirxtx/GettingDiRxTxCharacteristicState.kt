/*
 * Sends this app's client ID to the device as a DiRxTx conversation and stores the ID the device
 * answers with. onEnter starts the conversation and a 30-second timeout. onConversationSucceeded
 * parses the reply into the state machine's shared execute info, stops the timeout and replaces
 * this state with the support-info state under the same command. If the request can't be started,
 * or the reply doesn't parse, the command is finalized instead.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.ClientIdData
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxDataType
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumGattPhase
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.DiRxTxBodyList
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

class GettingDiRxTxCharacteristicState(stateMachine: BluetoothStateMachine, gattAgent: BluetoothGattAgent, command: EnumBluetoothCommand) : BaseDiRxTxControlState(stateMachine, gattAgent, command) {
    companion object {
        private const val clientIDString = "CAApp"
        /**
         * The fixed ASCII string is encoded once and split into body data each time converse runs.
         */
        val clientIdData = clientIDString.toByteArray()
    }

    override fun onEnter(): Boolean {
        AdbLog.trace()
        // The timeout and the Communication phase are set only after the conversation has actually
        // been started.
        if (converse()) {
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
            mGattPhase = EnumGattPhase.Communication
        } else {
            commandFinalize()
        }

        // onEnter returns true on both branches, including the one that finalizes the command.
        return true
    }

    override fun onConversationSucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        val receivedBytes = receivedData.toByteArrays()
        AdbLog.trace(ObjectUtil.bytesToHex(dataType), ObjectUtil.bytesToHex(receivedBytes))
        // This local clientIdData shadows the companion's byte array of the same name within this
        // method.
        val clientIdData = ClientIdData.parse(receivedBytes)
        if (clientIdData == null) {
            commandFinalize()
            return
        }
        // The parsed ID is written before the timeout stops and the phase becomes Finished, so the
        // next state can already read it.
        mStateMachine.diRxTxExecuteInfo.charaId.setWithByteArray(clientIdData)
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        mGattPhase = EnumGattPhase.Finished
        setNextState()
    }

    private fun converse(): Boolean {
        return operateConversation(EnumDiRxTxDataType.Conversation.CLIENT_ID.value,  splitBodyData(clientIdData))
    }

    private fun setNextState() {
        AdbLog.trace()
        val state = GettingDiRxTxSupportInfoState(mStateMachine, mGattAgent, mCommand)
        // The next state reuses the same state machine, agent and command, so the chain continues
        // under one command.
        mStateMachine.replaceState(mCommand, state)
    }
}
