/*
 * Runs the access-point list observing command against two control characteristics: one whose
 * notifications carry results, and one written to start or stop the list. The normal path runs
 * onEnter, then registerNotify writes the enable descriptor, then onGattDescriptorWrite calls
 * startApListGetting. That writes the START or STOP value chosen by requestType, calls onStarted
 * and arms a 30000 ms timeout. Notifications are parsed in onGattCharacteristicChanged. An AP list
 * goes to onNotifyAp, while cancel, invalid or failed results end the command. Every step shares
 * mCommandTimeoutAction, mGattPhase and the two remembered write values. If the notify
 * characteristic is missing, the state waits for service discovery and retries from
 * onGattServicesDiscovered.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import java.util.UUID
import jp.co.draratro.ips.portalapp.btconnection.ApListInfo
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothDefaultError
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothApListObservingCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCameraApListParser
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

internal class SettingApListObservingState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private val callback: IBluetoothApListObservingCallback,
    private val requestType: EnumApListObserving
) : AbstractBluetoothState(stateMachine, gattAgent, EnumBluetoothCommand.SettingApListObserving, 30000, callback) {
    /**
     * Records the descriptor value last requested, so onGattDescriptorWrite can tell an enable
     * completion from a disable completion. registerNotify sets it to ENABLE before any write is
     * made.
     */
    private var writingDescriptorValue: ByteArray? = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
    /**
     * Records the value last written to the control characteristic, or null before any write.
     * onGattCharacteristicWrite compares against it to detect that a STOP has completed.
     */
    private var writingValue: ByteArray? = null

    override fun onEnter(): Boolean {
        AdbLog.trace()
        // Returns true even when registerNotify fails, because registerNotify reports its own
        // failures through the callback.
        registerNotify()
        return true
    }

    override fun onGattDescriptorWrite(command: EnumBluetoothCommand, descriptor: BluetoothGattDescriptor?, status: Int) {
        AdbLog.trace(mGattPhase, command, descriptor, status)

        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            AdbAssert.shouldNeverReachHere("Error response for writing descriptor: $status")
            callback.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
            commandFinalize()
            return
        }
        // Cancels the 15000 ms timeout that registerNotify armed for the descriptor write before
        // the next step starts.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        if (writingDescriptorValue.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            AdbLog.debug("ENABLE_NOTIFICATION_VALUE")
            // onStarted is called only after the write has been queued. The 30000 ms timeout then
            // waits for the first notification.
            if (!startApListGetting()) {
                AdbLog.warning("startApListGetting() failed.")
                callback.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
                commandFinalize()
                return
            }
            callback.onStarted()
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
        } else if (writingDescriptorValue.contentEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
            AdbLog.debug("DISABLE_NOTIFICATION_VALUE")
            // do nothing.
        } else {
            AdbAssert.shouldNeverReachHere("Error descriptor value : $writingDescriptorValue")
        }
    }

    override fun onGattCharacteristicWrite(
        command: EnumBluetoothCommand,
        characteristic: BluetoothGattCharacteristic?,
        gattStatus: Int
    ) {
        AdbLog.trace(mGattPhase, command, characteristic, gattStatus)

        // A failed write, or a missing characteristic, ends the command with RESPONSE_FAILURE,
        // whichever value was being written.
        if (!(gattStatus == BluetoothGatt.GATT_SUCCESS && characteristic != null)) {
            callback.onFailure(EnumBluetoothDefaultError.RESPONSE_FAILURE)
            commandFinalize()
            return
        }
        if (writingValue == null) {
            return
        }

        // Completion of a START write reports nothing here, since results arrive as notifications.
        // Only completion of a STOP write calls onStopped and ends the command.
        if (writingValue.contentEquals(BluetoothGattUtil.PREFIX_UUID_BLE_CAMERA_AP_LIST_STOP)) {
            callback.onStopped()
            commandFinalize()
        }
    }

    override fun onGattCharacteristicChanged(charaValues: ByteArray, charaUuid: UUID) {
        AdbLog.trace(charaUuid)
        // Notifications from any other characteristic are logged and otherwise ignored.
        if (BluetoothGattUtil.characteristicUuidStartsWith(charaUuid, "0000CCA9")) {
            val result = BluetoothCameraApListParser.parse(charaValues)
            if (result != null) {
                when (result.result) {
                    ApListInfo.EnumResult.ApList -> {
                        // The timeout is cancelled and not re-armed on this path, so later lists
                        // are awaited without any timeout.
                        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
                        callback.onNotifyAp(result)
                    }

                    ApListInfo.EnumResult.Canceled -> {
                        callback.onCancel()
                        commandFinalize()
                    }

                    // Invalid and Failed both report RESPONSE_FAILURE, with the parser's failCause
                    // attached.
                    ApListInfo.EnumResult.Invalid, ApListInfo.EnumResult.Failed -> {
                        callback.onFailure(EnumBluetoothDefaultError.RESPONSE_FAILURE, result.failCause)
                        commandFinalize()
                    }

                    else -> {
                    }
                }
            } else {
                // A parse failure is reported but does not finalize, so later notifications are
                // still handled.
                callback.onFailure(EnumBluetoothDefaultError.PARSE_FAILURE)
            }
        } else {
            AdbLog.warning("Not expected UUID : $charaUuid")
        }
    }

    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)
        // Reports failure whatever the current phase is.
        callback.onFailure(EnumBluetoothDefaultError.GATT_DISCONNECTED)
        commandFinalize()
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)
        // Tries to send STOP to the camera before reporting the timeout; whether that write
        // succeeds is ignored.
        stopApListObservingCommand()
        callback.onFailure(EnumBluetoothDefaultError.GATT_TIME_OUT)
        commandFinalize()
    }

    override fun commandFinalize() {
        AdbLog.trace(mGattPhase)
        super.commandFinalize()
    }

    override fun stopApListObserving() {
        AdbLog.trace(mGattPhase)
        // On success, the outcome comes later through onGattCharacteristicWrite (onStopped). Only
        // a refused write ends the command here.
        if (!stopApListObservingCommand()) {
            AdbLog.warning("stopApListObservingCommand(), failed.")
            callback.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
            commandFinalize()
        }
    }

    override fun onGattServicesDiscovered(status: Int) {
        AdbLog.trace("mGattPhase = $mGattPhase")

        // Acts only while this state is waiting for discovery. Resetting the phase to Idle lets
        // registerNotify treat the call as a new attempt.
        if (mGattPhase == EnumGattPhase.DiscoverServices) {
            mGattPhase = EnumGattPhase.Idle
            mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
            registerNotify()
        }
    }

    private fun startApListGetting(): Boolean {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(
            mGattAgent,
            "0000CCA8"
        )
        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for auto correction.")
            return false
        }
        // Example: with requestType STOP, the STOP value is written here, and its write completion
        // then triggers onStopped.
        writingValue = when (requestType) {
            EnumApListObserving.START -> BluetoothGattUtil.PREFIX_UUID_BLE_CAMERA_AP_LIST_START
            EnumApListObserving.STOP -> BluetoothGattUtil.PREFIX_UUID_BLE_CAMERA_AP_LIST_STOP
        }
        // writingValue has just been given a non-null value from the when expression above.
        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, writingValue!!)
    }

    private fun stopApListObservingCommand(): Boolean {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(
            mGattAgent,
            "0000CCA8"
        )
        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for Getting Access Point List.")
            return false
        }
        // Cancels any pending timeout first, so it cannot fire while the stop write is in flight.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        writingValue = BluetoothGattUtil.PREFIX_UUID_BLE_CAMERA_AP_LIST_STOP
        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, writingValue!!)
    }

    private fun registerNotify() {
        AdbLog.trace("mGattPhase = $mGattPhase")

        // Set before the lookup, so that a retry after discovery also classifies its descriptor
        // completion as an enable.
        writingDescriptorValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(
            mGattAgent,
            "0000CCA9"
        )
        if (characteristic == null) {
            AdbLog.trace("could not found characteristic")

            // Waits once for service discovery; onGattServicesDiscovered() retries the registration.
            if (mGattPhase != EnumGattPhase.DiscoverServices) {
                mGattPhase = EnumGattPhase.DiscoverServices
                // If discovery never reports back, this 15000 ms timeout ends the command through
                // onCommandTimeout.
                mStateMachine.startCommandTimeout(mCommandTimeoutAction, 15000L)
            } else {
                callback.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
                commandFinalize()
            }
            return
        }

        if (requireWriteEnabledNotificationDescriptor(characteristic)) {
            mGattPhase = EnumGattPhase.Communication
            // This 15000 ms timeout covers the descriptor write, and onGattDescriptorWrite cancels
            // it when the write succeeds.
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 15000L)
        } else {
            AdbAssert.shouldNeverReachHere("could not register notify")
            callback.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
            commandFinalize()
        }
    }
}
