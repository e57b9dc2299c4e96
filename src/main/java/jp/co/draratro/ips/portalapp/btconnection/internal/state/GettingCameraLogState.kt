/*
 * Reads the camera's hash serial and then its device log over GATT, and delivers both together as
 * a BluetoothCameraLog. onEnter requires the camera info store to report support for both
 * BleDeviceLog and HashSerial. It then requests the "0000CC15" read, starts a 30000 ms command
 * timeout and enters the Communication phase. onGattCharacteristicRead uses the two parsed fields
 * to tell which response has arrived. After the serial it requests "0000CC16", and after the log
 * it combines both values with the stored model name. The result is saved to the camera info store
 * before success is reported. Every failure goes through commandEnd.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraLog
import jp.co.draratro.ips.portalapp.btconnection.EnumSupportInfo
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothGettingCameraLogListener
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

class GettingCameraLogState(stateMachine: BluetoothStateMachine,
                            gattAgent: BluetoothGattAgent,
                            val callback: IBluetoothGettingCameraLogListener)
    : AbstractBluetoothState(stateMachine,
                             gattAgent,
                             EnumBluetoothCommand.GettingCameraLog
) {
    /**
     * Non-null once the first response has parsed. Together with parsedLog it selects the step in
     * onGattCharacteristicRead, which fixes the order as serial first, log second.
     */
    private var parsedHashSerial: ByteArray? = null
    private var parsedLog: ByteArray? = null

    override fun onEnter(): Boolean {
        if (mStateMachine.getCameraInfoStore().isSupported(EnumSupportInfo.BleDeviceLog) &&
                mStateMachine.getCameraInfoStore().isSupported(EnumSupportInfo.HashSerial)) {
            // On failure, onEnter ends the command and returns false.
            if (!requireReadCameraCharacteristic("0000CC15")) {
                AdbAssert.shouldNeverReachHere("Failed to read characteristic for Hash Serial")
                commandEnd(false)
                return false
            }
        } else {
            AdbLog.information("BleDeviceLog or HashSerial is not Supported")
            commandEnd(false)
            return false
        }

        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
        mGattPhase = EnumGattPhase.Communication
        return true
    }

    override fun onGattCharacteristicRead(command: EnumBluetoothCommand,
                                          characteristic: BluetoothGattCharacteristic?,
                                          characteristicValue: ByteArray?,
                                          gattStatus: Int) {
        AdbLog.trace(mGattPhase)
        // Read callbacks outside the Communication phase are dropped, including any that arrive
        // before onEnter sets that phase.
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        if ((gattStatus == BluetoothGatt.GATT_SUCCESS) && (characteristicValue != null)) {
            when {
                // Example: a first response, with parsedHashSerial null, is parsed as the serial
                // and triggers the log read. A second response, with parsedHashSerial set and
                // parsedLog null, is parsed as the log.
                parsedHashSerial == null -> {
                    parsedHashSerial = BluetoothCharacteristicParser.parseCameraHashSerial(characteristicValue)
                    if (parsedHashSerial == null) {
                        AdbAssert.shouldNeverReachHere("Hash Serial is invalid")
                        commandEnd(false)
                        return
                    }

                    if (!requireReadCameraCharacteristic("0000CC16")) {
                        AdbAssert.shouldNeverReachHere("Failed to read characteristic for Log")
                        commandEnd(false)
                    }
                }
                parsedLog == null -> {
                    val log = BluetoothCharacteristicParser.parseCameraLog(characteristicValue)
                    // Assigned before the null check, so a failed parse leaves parsedLog null.
                    parsedLog = log
                    if (log == null) {
                        AdbAssert.shouldNeverReachHere("Log is invalid")
                        commandEnd(false)
                        return
                    }

                    val hashSerial = parsedHashSerial
                    val cameraDeviceInfo = mStateMachine.getCameraInfoStore().getCameraDeviceInfo()
                    // Both the serial and the device info, which supplies modelName, must be
                    // present. If either is missing the result is null and a failure is reported.
                    val cameraLog: BluetoothCameraLog? = when {
                        hashSerial == null -> null
                        cameraDeviceInfo == null -> null
                        else -> {
                            BluetoothCameraLog(cameraDeviceInfo.modelName,
                                               hashSerial,
                                               log)
                        }
                    }

                    if (cameraLog != null) {
                        mStateMachine.getCameraInfoStore().setCameraLog(cameraLog)
                        commandEnd(true, cameraLog)
                    } else {
                        AdbAssert.shouldNeverReachHere("Failed to set BluetoothCameraLog to CameraInfoStore")
                        commandEnd(false)
                    }
                }
                else -> {
                    // A third response only asserts; the command is not ended here.
                    AdbAssert.shouldNeverReachHere("Unexpected characteristic read.")
                }
            }
        } else {
            AdbAssert.shouldNeverReachHere("Error response for reading characteristic. status: $gattStatus")
            commandEnd(false)
        }
    }

    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)
        commandEnd(false)
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)
        commandEnd(false)
    }

    /**
     * Finalizes before calling back. Success is reported only when isSuccess is true and cameraLog
     * is non-null; every other combination reports failure.
     */
    private fun commandEnd(isSuccess: Boolean,
                           cameraLog: BluetoothCameraLog? = null) {
        AdbLog.trace(mGattPhase, isSuccess)
        commandFinalize()
        if (isSuccess && cameraLog != null) {
            callback.onGettingCameraLogSuccess(cameraLog)
        } else {
            callback.onGettingCameraLogFailure()
        }
    }
}
