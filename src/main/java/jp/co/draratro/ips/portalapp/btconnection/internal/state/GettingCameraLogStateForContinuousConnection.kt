/*
 * Reads the camera's hash serial and then its device log as one step of the ContinuousConnection
 * command, and stores the combined BluetoothCameraLog in the camera info store. It has no client
 * callback. Unsupported features, refused reads, error responses and parse failures all call
 * transitionToNextState. That method stops the command timeout, marks the phase Finished and hands
 * over to RegisteringPushTransferNotificationState, so a missing log does not stop the sequence.
 * Disconnect and timeout only finalize the command and do not move on.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraLog
import jp.co.draratro.ips.portalapp.btconnection.EnumSupportInfo
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * The state which requests for getting camera log on a BluetoothStateMachine.
 */
class GettingCameraLogStateForContinuousConnection(stateMachine: BluetoothStateMachine,
                                                   gattAgent: BluetoothGattAgent)
    : AbstractBluetoothState(stateMachine,
                             gattAgent,
                             EnumBluetoothCommand.ContinuousConnection
) {
    /**
     * Step marker: while this is null the serial response is still pending, and once it is set the
     * next response is treated as the log.
     */
    private var parsedHashSerial: ByteArray? = null
    private var parsedLog: ByteArray? = null

    /**
     * Always returns true. When the reads cannot start, the state has already moved on to the next
     * step.
     */
    override fun onEnter(): Boolean {
        if (mStateMachine.getCameraInfoStore().isSupported(EnumSupportInfo.BleDeviceLog) &&
                mStateMachine.getCameraInfoStore().isSupported(EnumSupportInfo.HashSerial)) {

            if (!requireReadCameraCharacteristic("0000CC15")) {
                AdbAssert.shouldNeverReachHere("Failed to read characteristic for Hash Serial")
                transitionToNextState()
                return true
            }
        } else {
            AdbLog.information("BleDeviceLog or HashSerial is not Supported")
            transitionToNextState()
            return true
        }

        // The 30000 ms timeout is started only after the serial read request has been accepted.
        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
        mGattPhase = EnumGattPhase.Communication
        return true
    }

    override fun onGattCharacteristicRead(command: EnumBluetoothCommand,
                                          characteristic: BluetoothGattCharacteristic?,
                                          characteristicValue: ByteArray?,
                                          gattStatus: Int) {
        AdbLog.trace(mGattPhase)
        // After transitionToNextState sets Finished, any late read callbacks stop here.
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        if ((gattStatus == BluetoothGatt.GATT_SUCCESS) && (characteristicValue != null)) {
            when {
                parsedHashSerial == null -> {
                    parsedHashSerial = BluetoothCharacteristicParser.parseCameraHashSerial(characteristicValue)
                    if (parsedHashSerial == null) {
                        AdbAssert.shouldNeverReachHere("Hash Serial is invalid")
                        transitionToNextState()
                        return
                    }

                    if (!requireReadCameraCharacteristic("0000CC16")) {
                        AdbAssert.shouldNeverReachHere("Failed to read characteristic for Log")
                        transitionToNextState()
                    }
                }
                parsedLog == null -> {
                    val log = BluetoothCharacteristicParser.parseCameraLog(characteristicValue)
                    parsedLog = log
                    if (log == null) {
                        AdbAssert.shouldNeverReachHere("Log is invalid")
                        transitionToNextState()
                        return
                    }

                    val hashSerial = parsedHashSerial
                    val cameraDeviceInfo = mStateMachine.getCameraInfoStore().getCameraDeviceInfo()
                    // A missing serial or missing device info only asserts. The log is not stored,
                    // but the sequence still advances below.
                    if (hashSerial == null ||
                            cameraDeviceInfo == null) {
                        AdbAssert.shouldNeverReachHere("Failed to set BluetoothCameraLog to CameraInfoStore")
                    } else {
                        mStateMachine.getCameraInfoStore().setCameraLog(
                                BluetoothCameraLog(cameraDeviceInfo.modelName,
                                                   hashSerial,
                                                   log))
                    }
                    transitionToNextState()
                    return
                }
                else -> {
                    // An extra response asserts and returns without advancing the state.
                    AdbAssert.shouldNeverReachHere("Unexpected characteristic read.")
                    return
                }
            }
        } else {
            AdbAssert.shouldNeverReachHere("Error response for reading characteristic. status: $gattStatus")
            transitionToNextState()
            return
        }
    }

    /**
     * Unlike read failures, a disconnect finalizes without replacing the state, so
     * RegisteringPushTransferNotificationState is not entered.
     */
    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)
        commandFinalize()
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)
        commandFinalize()
    }

    private fun transitionToNextState() {
        AdbLog.trace(mGattPhase)
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        mGattPhase = EnumGattPhase.Finished
        // The command stays ContinuousConnection, and the next step gets the same state machine
        // and GATT agent.
        mStateMachine.replaceState(EnumBluetoothCommand.ContinuousConnection,
                                   RegisteringPushTransferNotificationState(mStateMachine, mGattAgent))
    }
}
