/*
 * Turns on camera battery notifications and reads the current battery value once, then hands the
 * continuous connection to the next registration or observing state. onEnter requests the
 * descriptor write and starts a single 15 second timeout. A successful onGattDescriptorWrite
 * issues the characteristic read, and a successful onGattCharacteristicRead stores the value and
 * moves on. If the write cannot be requested, this step is skipped; error responses end the
 * command through commandFinalize.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

import jp.co.draratro.ips.portalapp.btconnection.EnumSupportInfo
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * The BluetoothState that registers notifying battery information.
 *
 */
class RegisteringBatteryInfoNotificationState(stateMachine: BluetoothStateMachine, gattAgent: BluetoothGattAgent) :
    ObservingCameraBaseState(stateMachine, gattAgent) {

    override fun onEnter(): Boolean {
        // If the enabling descriptor write cannot be requested, registration moves straight to the
        // next state instead of failing the connection.
        if (requireWriteEnabledNotificationDescriptor(BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC10"))) {
            // Start timeout for descriptor writing process.
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, COMMAND_TIMEOUT_IN_MILLIS)
            mGattPhase = EnumGattPhase.Communication
        } else {
            AdbLog.warning("Failed to enable notification of battery info. Skipping.")
            moveToNextState()
        }
        // Both branches return true, including the one that has already replaced this state.
        return true
    }

    override fun onGattCharacteristicRead(command: EnumBluetoothCommand?, characteristic: BluetoothGattCharacteristic?, gattValue: ByteArray?, gattStatus: Int) {
        AdbLog.trace(mGattPhase, command, gattValue, gattStatus)
        when (mGattPhase) {
            EnumGattPhase.Communication -> Unit
            else -> return
        }
        when {
            // The initial read gives the store a battery value before the first notification
            // arrives, because notifications only report later changes.
            gattStatus == BluetoothGatt.GATT_SUCCESS && gattValue != null -> {
                mStateMachine.cameraInfoStore.setBatteryInfo(BluetoothCharacteristicParser.parseCameraBatteryInfo(gattValue))
                moveToNextState()
            }

            else -> {
                AdbAssert.shouldNeverReachHere("Error response for reading characteristic: $gattStatus")
                commandFinalize()
            }
        }
    }

    override fun onGattDescriptorWrite(command: EnumBluetoothCommand?, descriptor: BluetoothGattDescriptor?, status: Int) {
        AdbLog.trace(mGattPhase, command, descriptor, status)
        when (mGattPhase) {
            EnumGattPhase.Communication -> Unit
            else -> return
        }
        when {
            // A failed descriptor write ends the command without attempting the read.
            status != BluetoothGatt.GATT_SUCCESS -> {
                AdbAssert.shouldNeverReachHere("Error response for writing descriptor: $status")
                commandFinalize()
            }

            // The read result arrives later in onGattCharacteristicRead, which decides the next
            // state.
            !requireReadCameraCharacteristic("0000CC10") -> {
                AdbAssert.shouldNeverReachHere("Failed to read battery info characteristic.")
                commandFinalize()
            }

            else -> Unit
        }
    }

    /**
     * The timeout is stopped and the phase set to Finished so late GATT callbacks fail the phase
     * checks and are ignored.
     */
    private fun moveToNextState() {
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        mGattPhase = EnumGattPhase.Finished

        val state = when {
            // Lens registration runs only when the store says the camera supports lens info;
            // otherwise observing starts directly.
            mStateMachine.cameraInfoStore.isSupported(EnumSupportInfo.CameraLensInfo) -> {
                RegisteringCameraLensInfoNotificationState(mStateMachine, mGattAgent)
            }

            else -> {
                ObservingCameraState(mStateMachine, mGattAgent)
            }
        }
        mStateMachine.replaceState(mCommand, state)
    }

    companion object {
        /**
         * One 15 second window covers both the descriptor write and the read, because the timeout
         * is not restarted between them.
         */
        private const val COMMAND_TIMEOUT_IN_MILLIS = 15 * 1000L
    }
}
