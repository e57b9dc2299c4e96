/*
 * Reads one camera characteristic and records from it whether the camera is already registered to
 * a cloud device. onEnter asks for the read, then arms a 15000 ms timeout and sets the phase to
 * Communication. onGattCharacteristicRead accepts only a response that arrives in that phase for
 * the matching UUID prefix. That response is parsed, stored in the state machine's
 * cameraInfoStore, and reported as success. A refused request, an error response, a timeout, or a
 * disconnect before Finished each finalize the command and report failure.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import jp.co.draratro.ips.portalapp.btconnection.BluetoothEmptyResult
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothDefaultError
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothReadCommandCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

internal class RegisteringCloudDeviceStatusReader(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private val callback: IBluetoothReadCommandCallback
) : AbstractBluetoothState(stateMachine, gattAgent, EnumBluetoothCommand.GettingCloudDeviceRegisteringStatus, 15000, callback) {
    /**
     * Returns true on every path; a failure is reported through the callback instead of the return
     * value.
     */
    override fun onEnter(): Boolean {
        AdbLog.trace()

        if (!requireReadCameraCharacteristic("0000CC09")) {
            AdbAssert.shouldNeverReachHere("Failed to read PREFIX_UUID_BLE_CAMERA_STATUS.")
            commandFinalize()
            callback.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
            return true
        }

        // The timeout is armed only once the read has been queued, so a refused request leaves no
        // timeout behind.
        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 15000L)
        mGattPhase = EnumGattPhase.Communication

        return true
    }

    override fun onGattCharacteristicRead(
        command: EnumBluetoothCommand,
        characteristic: BluetoothGattCharacteristic?,
        gattValue: ByteArray?,
        gattStatus: Int
    ) {
        AdbLog.trace(mGattPhase, command, gattValue, gattStatus)

        // Reads that arrive outside Communication, or for another characteristic, are dropped so
        // they cannot complete this command.
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }
        if (characteristic == null) {
            return
        }
        if (!BluetoothGattUtil.characteristicUuidStartsWith(
                characteristic.uuid,
                "0000CC09"
            )
        ) {
            return
        }

        // A successful status with a null value is still treated as an error response.
        if (gattStatus != BluetoothGatt.GATT_SUCCESS || gattValue == null) {
            AdbAssert.shouldNeverReachHere("Error response for reading characteristic: $gattStatus $gattValue")
            commandFinalize()
            callback.onFailure(EnumBluetoothDefaultError.RESPONSE_FAILURE)
            return
        }

        val cameraStatus = BluetoothCharacteristicParser.parseCameraStatus(gattValue)
        val isAlreadyRegisterToCloudDevice = cameraStatus.mIsAlreadyRegisterToCloudDevice
        // If the parser yields null, the stored flag is left as it was, but the command still
        // reports success.
        if (isAlreadyRegisterToCloudDevice != null) {
            mStateMachine.cameraInfoStore.setAlreadyRegisterToCloudDevice(isAlreadyRegisterToCloudDevice)
        }
        commandFinalize()
        callback.onSuccess(BluetoothEmptyResult())
    }

    /**
     * Ends the command without calling either onSuccess or onFailure.
     */
    override fun onStopCloudRegister() {
        AdbLog.trace()
        commandFinalize()
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)
        commandFinalize()
        callback.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
    }

    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)

        // A disconnect that comes while the phase is Finished produces no callback.
        if (mGattPhase == EnumGattPhase.Finished) {
            return
        }

        commandFinalize()
        callback.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
    }
}
