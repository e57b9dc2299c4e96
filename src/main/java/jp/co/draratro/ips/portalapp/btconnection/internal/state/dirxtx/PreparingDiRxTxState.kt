/*
 * Reads the DiRxTx session ID characteristic unless a valid session ID is already stored. It then
 * enables notifications on the receive characteristics of three opcodes, one descriptor write at a
 * time, and finally moves the state machine to GettingDiRxTxCharacteristicState. onEnter starts a
 * 30-second command timeout and sets the phase to Communication. The read and descriptor-write
 * callbacks and the completion handlers do nothing once the phase has left Communication. A queue
 * of pending opcodes, plus the opcode of the write in flight, chains each write completion to the
 * next request, and any failure ends in commandFinalize.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

import java.util.LinkedList

import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxOpeCode
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.btconnection.internal.state.AbstractBluetoothState
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumGattPhase
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * DiRxTxの準備状態.
 */
class PreparingDiRxTxState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
) : AbstractBluetoothState(
    stateMachine, gattAgent, EnumBluetoothCommand.ObservingDiRxTxNotification
) {

    /**
     * Opcodes whose notifications still have to be enabled, in order. It is refilled on each
     * successful session-ID result and drained with poll(), one entry per completed descriptor
     * write.
     */
    private val enablingNotificationOpeCodes = LinkedList<EnumDiRxTxOpeCode>()

    /**
     * Opcode of the outstanding descriptor write. It is set only after the write request was
     * accepted, so a write callback can be matched to its opcode, and it is cleared when a
     * callback arrives after the phase left Communication.
     */
    private var writingDescriptor: EnumDiRxTxOpeCode? = null

    override fun onEnter(): Boolean {
        AdbLog.trace()
        // When the ID is already known, no read is issued, so the completion is invoked directly.
        // The phase must be Communication before that call, because onGetSessionIdCompleted
        // ignores calls in any other phase. Otherwise the completion arrives later through
        // onGattCharacteristicRead.
        return if (requireGetSessionId()) {
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
            mGattPhase = EnumGattPhase.Communication
            if (mStateMachine.diRxTxExecuteInfo.sessionId.isInvalid() == false) {
                onGetSessionIdCompleted(mStateMachine.diRxTxExecuteInfo.sessionId.toInt(), BluetoothGatt.GATT_SUCCESS)
            }
            true
        } else {
            // No read could be requested (characteristic not found or request refused), so the
            // command ends without starting the timeout.
            commandFinalize()
            true
        }
    }

    override fun onGattCharacteristicRead(
        command: EnumBluetoothCommand,
        characteristic: BluetoothGattCharacteristic?,
        value: ByteArray?,
        status: Int,
    ) {
        AdbLog.trace(this::class.java.simpleName, command, characteristic, value, status)
        // Drops read results that arrive after a timeout or close.
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            onGetSessionIdCompleted(0, status)
        } else if (characteristic != null && value != null) {
            // Only a characteristic with the session-ID prefix counts. A different characteristic,
            // a null characteristic or value, or a value that parses to null is each reported as
            // GATT_FAILURE.
            if (BluetoothGattUtil.characteristicUuidStartsWith(characteristic.uuid, "0000BB21")) {
                val sessionId = BluetoothCharacteristicParser.parseDiRxTxSessionId(value)
                if (sessionId == null) {
                    onGetSessionIdCompleted(0, BluetoothGatt.GATT_FAILURE)
                } else {
                    // The parsed byte is merged into the stored session ID by updateWithByte. The
                    // returned Int is only logged by onGetSessionIdCompleted, where the status
                    // alone decides the outcome.
                    onGetSessionIdCompleted(
                        mStateMachine.diRxTxExecuteInfo.sessionId.updateWithByte(sessionId),
                        status,
                    )
                }
            } else {
                onGetSessionIdCompleted(0, BluetoothGatt.GATT_FAILURE)
            }
        } else {
            onGetSessionIdCompleted(0, BluetoothGatt.GATT_FAILURE)
        }
    }

    override fun onGattDescriptorWrite(
        command: EnumBluetoothCommand,
        descriptor: BluetoothGattDescriptor?,
        status: Int,
    ) {
        if (mGattPhase != EnumGattPhase.Communication) {
            // タイムアウトなどでクローズ後の処理を無視する.
            writingDescriptor = null
            return
        }
        AdbLog.trace(this::class.java.simpleName, command, descriptor, status)
        // A write callback with no recorded opcode is ignored. A null descriptor is treated as a
        // failure whatever the status.
        val writing = writingDescriptor ?: return
        if (descriptor == null) {
            onSetNotificationEnabledCompleted(writing, BluetoothGatt.GATT_FAILURE)
        } else {
            onSetNotificationEnabledCompleted(writing, status)
        }
    }

    /**
     * Unlike the other callbacks, a disconnect finalizes regardless of phase.
     */
    override fun onGattDisconnected() {
        AdbLog.trace()
        commandFinalize()
    }

    /**
     * セッションIDの取得要求.
     *
     * @return 成否
     */
    private fun requireGetSessionId(): Boolean {
        AdbLog.trace(this::class.java.simpleName)

        // Returns true without any GATT traffic when the ID is valid. Otherwise it returns whether
        // the read request was accepted, or false when the characteristic is missing.
        return if (mStateMachine.diRxTxExecuteInfo.sessionId.isInvalid() == false) {
            val sessionId = mStateMachine.diRxTxExecuteInfo.sessionId.toInt()
            AdbLog.debug("Session ID has already been obtained.($sessionId)")
            true
        } else {
            BluetoothGattUtil.findDiRxTxCharacteristic(mGattAgent, "0000BB21")?.let {
                mGattAgent.requireReadCharacteristic(mCommand, it)
            } ?: run {
                AdbLog.debug("Failed to find characteristic. prefix=0000BB21")
                false
            }
        }
    }

    private fun onGetSessionIdCompleted(sessionId: Int, status: Int) {
        AdbLog.trace(sessionId)
        if (mGattPhase != EnumGattPhase.Communication) {
            // タイムアウトなどでクローズ後の処理を無視する.
            return
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // DiRxTxの上り情報の通知を有効化
            enablingNotificationOpeCodes.clear()
            enablingNotificationOpeCodes.addAll(
                listOf(EnumDiRxTxOpeCode.ACQUISITION, EnumDiRxTxOpeCode.DELIVERY, EnumDiRxTxOpeCode.NOTIFICATION)
            )
            // Only the first opcode is requested here, and the others follow from successive write
            // completions. For example, ACQUISITION is written now, DELIVERY after its callback,
            // then NOTIFICATION, and after that the next state.
            val opeCode = enablingNotificationOpeCodes.poll()
            if (opeCode != null && !requireSetNotificationEnabled(opeCode)) {
                commandFinalize()
            }
        } else {
            commandFinalize()
        }
    }

    /**
     * Returns false when the opcode's receive characteristic is not found or the descriptor write
     * is refused.
     */
    private fun requireSetNotificationEnabled(opeCode: EnumDiRxTxOpeCode): Boolean {
        val characteristic = BluetoothGattUtil.findDiRxTxCharacteristic(mGattAgent, opeCode.receiveUuidPrefix)
            ?: return false

        val result = requireWriteEnabledNotificationDescriptor(characteristic)
        if (result) {
            writingDescriptor = opeCode
        }
        return result
    }

    private fun onSetNotificationEnabledCompleted(opeCode: EnumDiRxTxOpeCode, status: Int) {
        if (mGattPhase != EnumGattPhase.Communication) {
            // タイムアウトなどでクローズ後の処理を無視する.
            return
        }
        AdbLog.trace(opeCode, status)
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // An empty queue means all three writes succeeded. The timeout is stopped and the
            // phase set to Finished before the state is replaced, so late callbacks are ignored.
            val nextOpeCode = enablingNotificationOpeCodes.poll()
            if (nextOpeCode != null) {
                if (!requireSetNotificationEnabled(nextOpeCode)) {
                    commandFinalize()
                }
            } else {
                mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
                mGattPhase = EnumGattPhase.Finished
                setNextState()
            }
        } else {
            commandFinalize()
        }
    }

    /**
     * 次のStateに遷移する.
     */
    private fun setNextState() {
        AdbLog.trace()
        // The next state receives this state's command.
        mStateMachine.replaceState(mCommand, GettingDiRxTxCharacteristicState(mStateMachine, mGattAgent, mCommand))
    }
}
