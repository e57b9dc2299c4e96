/*
 * Sends encrypted access point information to the camera over the DiRxTx delivery channel and
 * reports the outcome through the setting callback. onEnter takes the encrypted bytes from the
 * callback, splits them into bodies, starts the delivery and arms a 30-second command timeout. The
 * result then comes back through the success, failure, disconnection or timeout hooks of the base
 * class. Each of these four hooks calls commandFinalize before the callback is told the result. A
 * failure reply is translated from the camera's detail reason into the callback's own error type.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.ap

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult
import jp.co.draratro.ips.portalapp.btconnection.BluetoothApSettingResult
import jp.co.draratro.ips.portalapp.btconnection.BluetoothApSettingResult.DetailReason
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSettingDiRxTxApInfoCallback
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.*
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSettingDiRxTxApInfoCallback.EnumXperiaApInfoStatus.WRITING_AP
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumErrorType
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxDataType
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.EnumDiRxTxOpeCode
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumGattPhase
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.BaseDiRxTxControlState
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.DiRxTxBodyList
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * Represents a state of setting a Access Point information to camera.
 *
 * @param stateMachine state machine instance.
 * @param gattAgent    BluetoothGatt instance.
 * @param mCallback    callback of setting a Access Point information.
 */
internal class SettingDiRxTxApInfoState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private val mCallback: IBluetoothSettingDiRxTxApInfoCallback
) : BaseDiRxTxControlState(
    stateMachine, gattAgent, EnumBluetoothCommand.SettingDiRxTxApInfo,
    30000, mCallback
) {
    /** data type of this delivery. */
    private val currentDataType = EnumDiRxTxDataType.EncryptedDelivery.AP_INFO_SETTING

    /** {@inheritDoc} */
    override fun onEnter(): Boolean {
        AdbLog.trace(currentDataType)
        // A null payload cannot be delivered, so the command ends at once with OTHER. onEnter
        // still returns true, as it does on every path here.
        val encryptedApInfoData: ByteArray? = mCallback.encryptedApInfoData
        if (encryptedApInfoData == null) {
            AdbLog.debug("Invalid write data.")
            commandFinalize()
            mCallback.onSettingFailure(OTHER)
            return true
        }
        // This is reported only after the payload is known to exist, so the callback never sees
        // WRITING_AP for a command that fails on missing data.
        mCallback.onStateChanged(WRITING_AP)
        // Split the encrypted data into bodies for delivery
        val list = splitBodyData(encryptedApInfoData, 100)
        // If the delivery cannot be started, no timeout has been armed yet, so the command is
        // ended here with COMMAND_FAILURE.
        if (!operateDelivery(
                currentDataType.value,
                list,
                EnumDiRxTxOpeCode.ENCRYPTED_DELIVERY
            )
        ) {
            mCallback.onSettingFailure(COMMAND_FAILURE)
            commandFinalize()
            return true
        }
        // The timer starts only once the delivery is under way. It uses 30000 ms, the same figure
        // passed to the base constructor.
        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
        mGattPhase = EnumGattPhase.Communication
        return true
    }

    /** {@inheritDoc} */
    override fun onGattDisconnected() {
        AdbLog.trace(currentDataType)
        commandFinalize()
        mCallback.onSettingFailure(GATT_DISCONNECTED)
    }

    /** {@inheritDoc} */
    override fun onCommandTimeout() {
        AdbLog.trace(currentDataType)
        commandFinalize()
        mCallback.onSettingFailure(TIMEOUT)
    }

    /** {@inheritDoc} */
    override fun onDeliverySucceeded(dataType: ByteArray, receivedData: DiRxTxBodyList) {
        AdbLog.trace(currentDataType, dataType, receivedData)
        // The command is finalized before the data type is checked, so a reply for any other data
        // type ends the command without invoking the callback.
        commandFinalize()
        if (dataType contentEquals currentDataType.value) {
            // A non-null result from parseFailureData marks the reply as a failure. Null means the
            // camera accepted the information, and onSettingSuccess is called.
            val result: AbstractBluetoothFailureResult? =
                parseFailureData(currentDataType.value, receivedData)
            if (result != null) {
                // The machine is returned to idle for this command before the error is reported.
                // The cast below relies on parseFailureData yielding a BluetoothApSettingResult
                // for AP_INFO_SETTING.
                mStateMachine.replaceStateIdle(mCommand)
                // Each listed camera detail reason maps to exactly one callback error type; for
                // example, REGISTER_FULL becomes RESULT_ERROR_LIMITED and INPUT_FAILURE becomes
                // RESULT_ERROR_PARAM_MISSING. Any reason not listed falls back to OTHER.
                when ((result as BluetoothApSettingResult).reason) {
                    DetailReason.OTHER_ERROR -> mCallback.onSettingFailure(
                        RESULT_ERROR_OTHER
                    )
                    DetailReason.AP_NOT_FOUND -> mCallback.onSettingFailure(
                        RESULT_ERROR_NOT_FOUND
                    )
                    DetailReason.AP_NOT_RESPONSE -> mCallback.onSettingFailure(
                        RESULT_ERROR_NO_RESPONSE
                    )
                    DetailReason.REGISTER_FULL -> mCallback.onSettingFailure(
                        RESULT_ERROR_LIMITED
                    )
                    DetailReason.NOT_CONNECT_CHECK_IP_ADDRESS -> mCallback.onSettingFailure(
                        RESULT_ERROR_CONNECT_UNABLE
                    )
                    DetailReason.NOT_AUTH_WITH_WPA -> mCallback.onSettingFailure(
                        RESULT_ERROR_WPA_OR_WPA2
                    )
                    DetailReason.NOT_AUTH_WITH_WEP_IP_ADDRESS -> mCallback.onSettingFailure(
                        RESULT_ERROR_WEP
                    )
                    DetailReason.NOT_AUTH_WITH_WEP_IP_PASSWORD -> mCallback.onSettingFailure(
                        RESULT_ERROR_WEP_AUTO
                    )
                    DetailReason.INPUT_FAILURE -> mCallback.onSettingFailure(
                        RESULT_ERROR_PARAM_MISSING
                    )
                    DetailReason.NOT_AUTH_WITH_WPA3 -> mCallback.onSettingFailure(
                        RESULT_ERROR_WPA3
                    )
                    DetailReason.UNKNOWN_ERROR -> mCallback.onSettingFailure(
                        RESULT_ERROR_UNEXPECTED
                    )
                    else -> mCallback.onSettingFailure(OTHER)
                }
                return
            } else {
                mCallback.onSettingSuccess()
            }
        }
    }

    /** {@inheritDoc} */
    override fun onDeliveryFailed(dataType: ByteArray, errorType: EnumErrorType) {
        // Every delivery-layer error type is collapsed into OTHER for the callback. The raw data
        // type appears only in the log, as hex.
        AdbLog.trace(currentDataType, ObjectUtil.bytesToHex(dataType), errorType)
        commandFinalize()
        mCallback.onSettingFailure(OTHER)
    }
}
