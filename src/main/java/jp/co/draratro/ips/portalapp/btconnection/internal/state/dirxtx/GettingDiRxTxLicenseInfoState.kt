/*
 * Fetches the DiRxTx license information from the device as a single acquisition command, but only
 * after checking that the state machine holds a valid DiRxTx session id. onEnter sends the
 * request, starts a 30-second command timeout and switches the GATT phase to Communication. The
 * outcome then arrives through exactly one of the overridden handlers: acquisition succeeded,
 * acquisition failed, GATT disconnected or command timeout. Every failure goes through
 * notifyFailure, which reports the mapped error to the callback and then calls commandFinalize, so
 * each ending both notifies and finalizes.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.IBluetoothGettingDiRxTxLicenseInfoCallback
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumErrorType
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.DiRxTxLicenseInfoResponse
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxDataType
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumGattPhase
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.DiRxTxBodyList
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * DiRxTx License Information acquisition state for GATT Command Execution.
 */
class GettingDiRxTxLicenseInfoState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private val callback: IBluetoothGettingDiRxTxLicenseInfoCallback
) : BaseDiRxTxControlState(
    stateMachine, gattAgent, EnumBluetoothCommand.GettingDiRxTxLicenseInfo, 30_000, callback
) {

    override fun onEnter(): Boolean {
        AdbLog.trace()

        val sessionId = mStateMachine.diRxTxExecuteInfo.sessionId
        // An invalid session reports SESSION_ERROR and finalizes at once, without sending any
        // command or starting the timeout; onEnter still returns true.
        if (sessionId.isInvalid()) {
            notifyFailure(IBluetoothGettingDiRxTxLicenseInfoCallback.EnumErrorType.SESSION_ERROR)
            return true
        }

        // The null second argument means no extra payload is sent with the request; if sending
        // fails, COMMAND_FAILURE is reported and no timeout is armed.
        if (!operateAcquisition(EnumDiRxTxDataType.Acquisition.LICENSE_INFO.value, null)) {
            notifyFailure(IBluetoothGettingDiRxTxLicenseInfoCallback.EnumErrorType.COMMAND_FAILURE)
        } else {
            // The phase becomes Communication only after the request was sent successfully.
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30_000)
            mGattPhase = EnumGattPhase.Communication
        }

        return true
    }

    override fun onAcquisitionSucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        AdbLog.trace(ObjectUtil.bytesToHex(dataType))

        // contentEquals compares the bytes themselves, because == on arrays would compare
        // references.
        if (dataType.contentEquals(EnumDiRxTxDataType.Acquisition.LICENSE_INFO.value)) {
            val data = DiRxTxLicenseInfoResponse.parse(receivedData)
            // A body that cannot be parsed is reported as OTHER; the return avoids a second
            // commandFinalize, because notifyFailure has already finalized.
            if (data == null) {
                notifyFailure(IBluetoothGettingDiRxTxLicenseInfoCallback.EnumErrorType.OTHER)
                return
            }
            callback.onGettingSuccess(data)
        }

        // Runs after the success callback, and also when the reply's data type is not
        // LICENSE_INFO, in which case no callback is invoked.
        commandFinalize()
    }

    override fun onAcquisitionFailed(dataType: ByteArray, errorType: EnumErrorType) {
        AdbLog.trace(ObjectUtil.bytesToHex(dataType), errorType)
        notifyFailure(IBluetoothGettingDiRxTxLicenseInfoCallback.EnumErrorType.COMMAND_FAILURE)
    }

    override fun onGattDisconnected() {
        AdbLog.trace()
        notifyFailure(IBluetoothGettingDiRxTxLicenseInfoCallback.EnumErrorType.GATT_DISCONNECTED)
    }

    override fun onCommandTimeout() {
        AdbLog.trace()
        notifyFailure(IBluetoothGettingDiRxTxLicenseInfoCallback.EnumErrorType.TIMEOUT)
    }

    private fun notifyFailure(errorType: IBluetoothGettingDiRxTxLicenseInfoCallback.EnumErrorType) {
        AdbLog.trace(errorType)
        callback.onGettingFailure(errorType)
        // The callback is notified before the state is finalized.
        commandFinalize()
    }

}
