/*
 * Reads the camera's network setting info from "0000CCA1" in a single request and returns the
 * parsed value to an IBluetoothReadCommandCallback. onEnter issues the read, starts a 30000 ms
 * command timeout and enters Communication; the matching read callback parses the value and
 * finishes the command. Each outcome maps to exactly one callback result: onSuccess,
 * PARSE_FAILURE, RESPONSE_FAILURE, GATT_DISCONNECTED or GATT_TIME_OUT.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothDefaultError
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothReadCommandCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

class GettingCameraNetworkSetInfoState(stateMachine: BluetoothStateMachine,
                                       gattAgent: BluetoothGattAgent,
                                       private val callback: IBluetoothReadCommandCallback)
    : AbstractBluetoothState(stateMachine,
                             gattAgent,
                             EnumBluetoothCommand.GettingCameraNetworkSetInfo,
                             30000,
                             callback) {
    override fun onEnter(): Boolean {
        // If the read request is rejected, the command is finalized here and fails with
        // COMMAND_FAILURE.
        if (!requireReadCameraCharacteristic("0000CCA1")) {
            AdbAssert.shouldNeverReachHere("Failed to read characteristic for fw version.")
            commandFinalize()
            callback.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
            // Returns true even on this failure path; the command has already been finalized and
            // reported.
            return true
        }
        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
        mGattPhase = EnumGattPhase.Communication
        return true
    }

    override fun onGattCharacteristicRead(command: EnumBluetoothCommand,
                                          characteristic: BluetoothGattCharacteristic?,
                                          characteristicValue: ByteArray?,
                                          gattStatus: Int) {
        AdbLog.trace(mGattPhase, command, characteristicValue, gattStatus)
        // Read callbacks outside the Communication phase, such as any before the request was
        // accepted, are ignored.
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        // A success status with a null value is reported as RESPONSE_FAILURE, not PARSE_FAILURE.
        if ((gattStatus == BluetoothGatt.GATT_SUCCESS) && (characteristicValue != null)) {
            val cameraNetworkSetInfo = BluetoothCharacteristicParser
                    .parseCameraNetworkSetInfo(characteristicValue)
            when (cameraNetworkSetInfo) {
                null -> {
                    AdbAssert.shouldNeverReachHere("Failed to get network setting info.")
                    callback.onFailure(EnumBluetoothDefaultError.PARSE_FAILURE)
                }
                else -> callback.onSuccess(cameraNetworkSetInfo)
            }

            // Runs after both parse outcomes, once the callback has been told.
            commandFinalize()
        } else {
            AdbAssert.shouldNeverReachHere("Error response for reading characteristic: $gattStatus")
            callback.onFailure(EnumBluetoothDefaultError.RESPONSE_FAILURE)
            commandFinalize()
        }
    }

    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)
        callback.onFailure(EnumBluetoothDefaultError.GATT_DISCONNECTED)
        // Here the callback runs before commandFinalize, the reverse of the order on onEnter's
        // failure path.
        commandFinalize()
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)
        callback.onFailure(EnumBluetoothDefaultError.GATT_TIME_OUT)
        commandFinalize()
    }
}
