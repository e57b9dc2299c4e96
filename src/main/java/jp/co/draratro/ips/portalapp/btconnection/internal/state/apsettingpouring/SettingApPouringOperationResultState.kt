package jp.co.draratro.ips.portalapp.btconnection.internal.state.apsettingpouring

import java.util.UUID

import jp.co.draratro.ips.portalapp.btconnection.BluetoothApSettingResult
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothDefaultError
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.btconnection.internal.state.AbstractBluetoothState
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumGattPhase
import jp.co.draratro.ips.portalapp.btconnection.internal.state.IBluetoothAccessPointRegisterResultCallback
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * Subclass for acquiring AP setting results.
 *
 * @param stateMachine State machine.
 * @param gattAgent Instance of [BluetoothGattAgent].
 * @param callback Instance of [IBluetoothAccessPointRegisterResultCallback].
 * @see AbstractBluetoothState
 */
internal class SettingApPouringOperationResultState
/**
 * Constructor.
 *
 * @param stateMachine State machine.
 * @param gattAgent Instance of [BluetoothGattAgent].
 * @see jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
 * @see BluetoothGattAgent
 */
(
    /**
     * State machine.
     */
    stateMachine: BluetoothStateMachine,
    /**
     * Instance of [BluetoothGattAgent].
     */
    gattAgent: BluetoothGattAgent,
    /**
     * Instance of [IBluetoothAccessPointRegisterResultCallback].
     */
    private val callback: IBluetoothAccessPointRegisterResultCallback, ) :
    AbstractBluetoothState
        (stateMachine, gattAgent, EnumBluetoothCommand.SettingApPouringOperationResult, 30000, callback) {

    override fun onEnter(): Boolean {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC71")
        // The result arrives as a notification, so notifications must be enabled before waiting.
        // If enabling fails, the failure is reported at once and no timeout is started.
        if (requireWriteEnabledNotificationDescriptor(characteristic)) {
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
            mGattPhase = EnumGattPhase.Communication
        } else {
            AdbLog.warning("Failed to enable notification of battery info. Skipping.")
            onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
        }
        // true is returned even when the failure has already been reported.
        return true
    }

    override fun onGattCharacteristicChanged(charaValues: ByteArray, charaUuid: UUID) {
        AdbLog.trace(charaValues, charaUuid)
        // Only notifications from this characteristic are handled. Others are logged and ignored
        // while the timeout keeps running.
        if (BluetoothGattUtil.characteristicUuidStartsWith(charaUuid, "0000CC71")) {
            val result: BluetoothApSettingResult? = BluetoothCharacteristicParser.parseApSettingResult(charaValues)
            // Success requires both a parsed result and isSuccess(). A parsed unsuccessful result is
            // reported as a registration failure; an unparsable one as a command failure.
            if (result != null && result.isSuccess()) {
                // Since the registration succeeded, call #onSuccess to execute the success processing
                onSuccess()
            } else if (result != null) {
                // Since the registration failed, call #onRegisterFailure to execute the failure processing
                onRegisterFailure(result)
            } else {
                onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
            }
        } else {
            AdbLog.warning("Not expected UUID : $charaUuid")
        }
    }

    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)

        // Disconnected, so call #onFailure
        onFailure(EnumBluetoothDefaultError.GATT_DISCONNECTED)
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)

        // Timed out, so call #onFailure
        onFailure(EnumBluetoothDefaultError.GATT_TIME_OUT)
    }

    // Every exit path goes through here (success, registration failure, error). Notifications are
    // disabled before the base cleanup runs.
    override fun commandFinalize() {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC71")
        requireWriteDisabledNotificationDescriptor(characteristic)
        super.commandFinalize()
    }

    private fun onSuccess() {
        AdbLog.trace()
        commandFinalize()
        callback.onSuccess()
    }

    /**
     * Since setting failed, call back the exception.
     *
     * @param result [BluetoothApSettingResult].
     * @see BluetoothCharacteristicParser
     * @see BluetoothCharacteristicParser.parseApSettingResult
     */
    private fun onRegisterFailure(result: BluetoothApSettingResult) {
        AdbLog.trace(result)
        commandFinalize()
        callback.onRegisterFailure(result)
    }

    /**
     * Since an exception occurred, call back the exception.
     *
     * @param result [EnumBluetoothDefaultError].
     * @see EnumBluetoothDefaultError
     */
    private fun onFailure(result: EnumBluetoothDefaultError) {
        AdbLog.trace(result)
        commandFinalize()
        callback.onFailure(result)
    }
}
