/*
 * Reads a DiRxTx session ID from the peripheral, then enables notifications on three receive
 * characteristics one at a time, and finally hands the command to GettingDiRxTxCharaIdState.
 * onEnter arms a 30-second command timeout and enters the Communication phase. It then either
 * reuses a session ID already held in the state machine's diRxTxExecuteInfo or requests a read of
 * the characteristic whose UUID starts with 0000BB21. The read result goes to
 * onGetSessionIdCompleted, which fills a queue of operation codes, and each descriptor-write
 * callback polls the next code until the queue is empty. Failures finalize the command and report
 * onSettingFailure to the AP callback, and the phase checks turn late callbacks into no-ops once
 * the state has finished.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.ap

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

import java.util.LinkedList

import jp.co.draratro.ips.portalapp.btconnection.IBluetoothDiRxTxEncryptSupportInfoCallback
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSettingDiRxTxApInfoCallback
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
 * The command to get Session ID
 */
internal class GettingDiRxTxSessionIdState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    command: EnumBluetoothCommand,
    private val mApCallback: IBluetoothDiRxTxEncryptSupportInfoCallback
) : AbstractBluetoothState(stateMachine, gattAgent, command) {
    /**
     * Operation codes still waiting for their notification to be enabled. The queue is filled in
     * the order ACQUISITION, DELIVERY, NOTIFICATION and drained with poll, so only one descriptor
     * write is issued at a time.
     */
    private val enablingNotificationOpeCodes: LinkedList<EnumDiRxTxOpeCode> = LinkedList()
    /**
     * Operation code whose descriptor write is in flight. It is set only after the write request
     * is accepted, so a descriptor-write callback that arrives while it is null is ignored.
     */
    private var writingDescriptor: EnumDiRxTxOpeCode? = null

    override fun onEnter(): Boolean {
        AdbLog.trace()

        // The timeout is armed before any request, so a read or write that never calls back ends
        // in onCommandTimeout with TIMEOUT.
        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
        // The phase must be Communication before requireGetSessionId runs. The cached-ID path
        // calls onGetSessionIdCompleted synchronously, and that method does nothing in any other
        // phase.
        mGattPhase = EnumGattPhase.Communication
        // false means the session ID characteristic was not found or the read request was not
        // accepted. The cached-ID path always returns true, even if enabling notifications then
        // fails and reports on its own.
        if (!requireGetSessionId()) {
            commandFinalize()
            mApCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
        }

        return true
    }

    override fun onGattCharacteristicRead(
        command: EnumBluetoothCommand,
        characteristic: BluetoothGattCharacteristic?,
        value: ByteArray?,
        status: Int
    ) {
        AdbLog.trace(javaClass.simpleName, command, characteristic, value, status)
        if (mGattPhase != EnumGattPhase.Communication) {
            // Ignore responses outside the communication phase.
            return
        }

        if (status != BluetoothGatt.GATT_SUCCESS) {
            // onGetSessionIdCompleted only logs its sessionId argument, so passing 0 on failure
            // paths affects nothing but the trace.
            onGetSessionIdCompleted(0, status)
            return
        }

        // A missing characteristic or value is turned into GATT_FAILURE so that it ends in the
        // same failure report as a bad status.
        if (characteristic == null || value == null) {
            onGetSessionIdCompleted(0, BluetoothGatt.GATT_FAILURE)
            return
        }

        // Check characteristic UUID
        if (!BluetoothGattUtil.characteristicUuidStartsWith(characteristic.uuid, "0000BB21")) {
            // A read of any other characteristic is treated as a failure rather than ignored.
            onGetSessionIdCompleted(0, BluetoothGatt.GATT_FAILURE)
            return
        }

        val sessionId = BluetoothCharacteristicParser.parseDiRxTxSessionId(value)
        // A null from the parser means the bytes could not be read as a session ID.
        if (sessionId == null) {
            onGetSessionIdCompleted(0, BluetoothGatt.GATT_FAILURE)
        } else {
            // The parsed bytes go into the shared sessionId object. requireGetSessionId skips the
            // read on entry whenever that object is not invalid.
            onGetSessionIdCompleted(mStateMachine.diRxTxExecuteInfo.sessionId.updateWithByte(sessionId), status)
        }
    }

    override fun onGattDescriptorWrite(
        command: EnumBluetoothCommand,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        if (mGattPhase != EnumGattPhase.Communication) {
            // Ignore responses outside the communication phase.
            writingDescriptor = null
            return
        }
        AdbLog.trace(javaClass.simpleName, command, descriptor, status)

        val writingOpeCode = writingDescriptor
        // Ignores descriptor writes when no request from this state is pending.
        if (writingOpeCode == null) {
            return
        }

        if (descriptor == null) {
            // A null descriptor is reported as GATT_FAILURE; otherwise the device's own status
            // decides.
            onSetNotificationEnabledCompleted(writingOpeCode, BluetoothGatt.GATT_FAILURE)
        } else {
            onSetNotificationEnabledCompleted(writingOpeCode, status)
        }
    }

    override fun onGattDisconnected() {
        AdbLog.trace()
        // Unlike the GATT callbacks above, this runs in any phase.
        commandFinalize()
        mApCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.GATT_DISCONNECTED)
    }

    override fun onCommandTimeout() {
        AdbLog.trace()
        commandFinalize()
        mApCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.TIMEOUT)
    }

    /**
     * Requires to get Session ID.
     *
     * @return true if success. false otherwise.
     */
    private fun requireGetSessionId(): Boolean {
        AdbLog.trace(javaClass.simpleName)

        // The session ID lives on the state machine's diRxTxExecuteInfo, so a value obtained by an
        // earlier run is reused here.
        val sessionId = mStateMachine.diRxTxExecuteInfo.sessionId
        // If the Session ID has already been obtained, set it so.
        if (!sessionId.isInvalid()) {
            val idValue = sessionId.toInt()
            AdbLog.debug("Session ID has already been obtained.($idValue)")
            onGetSessionIdCompleted(idValue, BluetoothGatt.GATT_SUCCESS)
            return true
        }

        // Get characteristic
        val prefix = "0000BB21"
        // The same prefix is checked again in onGattCharacteristicRead, so only this
        // characteristic's read result is accepted.
        val characteristic = BluetoothGattUtil.findDiRxTxCharacteristic(mGattAgent, prefix)
        if (characteristic == null) {
            AdbLog.debug("Failed to find characteristic. prefix=$prefix")
            return false
        }

        // Read characteristic
        return mGattAgent.requireReadCharacteristic(mCommand, characteristic)
    }

    /**
     * Handles the process at the time when Session ID has been got.
     *
     * @param sessionId The Session ID.
     * @param status    Result code. One of [android.bluetooth.BluetoothGatt] `GATT_*`.
     */
    private fun onGetSessionIdCompleted(sessionId: Int, status: Int) {
        AdbLog.trace(sessionId)

        if (mGattPhase != EnumGattPhase.Communication) {
            // Do nothing in this illegal-phased-call
            return
        }

        // A non-success status ends the command here, and no notification is enabled.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            commandFinalize()
            mApCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
            return
        }

        // Prepare enabling notification.
        enablingNotificationOpeCodes.clear()
        // The queue is cleared before refilling, so leftovers from an earlier attempt are dropped.
        // For example, the first poll below yields ACQUISITION and leaves [DELIVERY,
        // NOTIFICATION]. Each successful write callback polls the next code, and after
        // NOTIFICATION the poll returns null and the state finishes.
        enablingNotificationOpeCodes.addAll(
            listOf(
                EnumDiRxTxOpeCode.ACQUISITION,
                EnumDiRxTxOpeCode.DELIVERY,
                EnumDiRxTxOpeCode.NOTIFICATION
            )
        )

        // Enable notification.
        val opeCode = enablingNotificationOpeCodes.poll()
        // The null check cannot fail right after three codes were added; a rejected request ends
        // the command at once.
        if (opeCode != null && !requireSetNotificationEnabled(opeCode)) {
            commandFinalize()
            mApCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
        }
    }

    /**
     * Requires enabling notification.
     * Note: you have to wait the result of
     * [BluetoothGattCallback.onDescriptorWrite]
     * to see whether the notification has actually been enabled.
     *
     * @param opeCode The DiRxTx Operation Code.
     * @return true if success. false otherwise.
     */
    private fun requireSetNotificationEnabled(opeCode: EnumDiRxTxOpeCode): Boolean {
        // Get characteristic
        val prefix = opeCode.receiveUuidPrefix
        // Each operation code names its own receive UUID prefix. A missing characteristic returns
        // false, and the caller reports OTHER.
        val characteristic = BluetoothGattUtil.findDiRxTxCharacteristic(mGattAgent, prefix) ?: return false

        // Require writing descriptor
        val result = requireWriteEnabledNotificationDescriptor(characteristic)
        // writingDescriptor changes only when the write was accepted, so a rejected request leaves
        // no pending code.
        if (result) {
            writingDescriptor = opeCode
        }
        return result
    }

    /**
     * Handles the process at the time when the writing descriptor event is triggered.
     *
     * @param opeCode The already enabled operation code.
     * @param status  The status.
     */
    private fun onSetNotificationEnabledCompleted(opeCode: EnumDiRxTxOpeCode, status: Int) {
        if (mGattPhase != EnumGattPhase.Communication) {
            // Ignore responses outside the communication phase.
            return
        }

        AdbLog.trace(opeCode, status)

        // Any failed descriptor write aborts the whole sequence; the remaining queued codes are
        // left unused.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            commandFinalize()
            mApCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
            return
        }

        // proceeds to the next phase.
        val nextOpeCode = enablingNotificationOpeCodes.poll()
        // When another code is waiting, its write is issued and the method returns. The state
        // stays in Communication until that write's callback.
        if (nextOpeCode != null) {
            // Set continuation BLE notification.
            if (!requireSetNotificationEnabled(nextOpeCode)) {
                commandFinalize()
                mApCallback.onSettingFailure(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.OTHER)
            }
            return
        }

        // Finish this process.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        // The timeout is stopped and the phase set to Finished before the state is replaced, so a
        // late callback or timeout in this state does nothing.
        mGattPhase = EnumGattPhase.Finished

        setNextState()
    }

    private fun setNextState() {
        AdbLog.trace()

        // The same command and AP callback are passed on, so the next state reports to the same
        // caller.
        val nextState = GettingDiRxTxCharaIdState(mStateMachine, mGattAgent, mCommand, mApCallback)
        mStateMachine.replaceState(mCommand, nextState)
    }
}
