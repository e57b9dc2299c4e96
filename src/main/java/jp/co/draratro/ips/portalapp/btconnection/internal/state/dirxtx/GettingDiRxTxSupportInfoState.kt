/*
 * Asks the camera once for its supported function list, stores each supported function number in
 * the camera info store, and then replaces itself with the notification-observing state for the
 * same command. A success or a failure stops the timeout, marks the phase Finished and hands over
 * to the observer. Only a failed send at entry finalizes the command without any handover.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.EnumDiRxTxFunctionNo
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumErrorType
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxDataType.Acquisition
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumGattPhase
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.DiRxTxBodyList
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

class GettingDiRxTxSupportInfoState(stateMachine: BluetoothStateMachine, gattAgent: BluetoothGattAgent, command: EnumBluetoothCommand) :
        BaseDiRxTxControlState(stateMachine, gattAgent, command) {
    public override fun onEnter(): Boolean {
        AdbLog.trace()

        if (!acquire()) {
            // Force complete operation
            commandFinalize()
            // onEnter() always return TRUE, nevertheless
            return true
        }

        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
        mGattPhase = EnumGattPhase.Communication

        return true
    }

    override fun onAcquisitionSucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        AdbLog.trace(ObjectUtil.bytesToHex(dataType), ObjectUtil.bytesToHex(receivedData.toByteArrays()))

        when {
            // The match is done on the raw bytes. A reply of any other type skips the store update
            // but still ends this state below.
            dataType.contentEquals(Acquisition.SUPPORT_INFO.value) -> {
                // Extract support info
                handleSupportInfo(receivedData.toByteArrays())
                // Notify DiRxTx session status
                mStateMachine.cameraInfoStore.notifyDiRxTxSessionStatus(true)
            }

            else -> {
            }
        }

        // The timeout is stopped before the state is replaced, so the one armed in onEnter cannot
        // fire once this state is gone.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        mGattPhase = EnumGattPhase.Finished
        setNextState()
    }

    /**
     * A failed read does not report the session status, yet it still moves on to observing
     * notifications.
     */
    override fun onAcquisitionFailed(dataType: ByteArray, errorType: EnumErrorType) {
        AdbLog.trace(ObjectUtil.bytesToHex(dataType), errorType)

        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        mGattPhase = EnumGattPhase.Finished
        setNextState()
    }

    /**
     * Store available function numbers to CameraInfoStore
     * @param data Support function info data
     */
    private fun handleSupportInfo(data: ByteArray) {
        var i = 0
        // The loop runs only while two bytes remain. For 5 bytes it reads the pairs at offsets 0
        // and 2, and the trailing byte 4 is ignored.
        while (i + 1 < data.size) {
            val functionNo = EnumDiRxTxFunctionNo.valueOf(data.copyOfRange(i, i + 2))
            AdbLog.debug("functionNo=$functionNo")
            // An unrecognized pair stops parsing there, and the function numbers already stored
            // stay set.
            if (functionNo == null) {
                return
            }
            mStateMachine.cameraInfoStore.setDiRxTxSupportInfo(functionNo)

            // each function number consists of 2byte
            i += 2
        }
    }

    private fun acquire(): Boolean {
        // The ALL function number is sent as the request body, asking for the whole support list
        // in one reply.
        return operateAcquisition(Acquisition.SUPPORT_INFO.value, EnumDiRxTxFunctionNo.ALL.value)
    }

    private fun setNextState() {
        AdbLog.trace()
        // The observer is registered under the same command, so it takes over this command's slot
        // in the state machine.
        mStateMachine.replaceState(mCommand, ObservingDiRxTxNotificationState(mStateMachine, mGattAgent, mCommand))
    }
}
