/*
 * Sets up the media-info step of a chained observing setup. It writes the enable-notification
 * descriptor on the control characteristic, and when that write succeeds it requests a read of the
 * same characteristic. A successful read is parsed with parseCameraMediaInfo and stored in
 * cameraInfoStore, and then the machine moves to the next state. Only the first step can fail
 * softly: if the descriptor write cannot be requested, this step is skipped. Failures after that
 * finalize the command without advancing, and no caller callback exists here to report them.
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
 * Enables media info change notification from camera. After that, gets initial media info from the camera.
 */
internal class RegisteringMediaInfoNotificationState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent
) : ObservingCameraBaseState(stateMachine, gattAgent) {
    override fun onEnter(): Boolean {
        // The characteristic lookup may return null; this call then returns false, and the step is
        // skipped rather than failed.
        if (!requireWriteEnabledNotificationDescriptor(
                BluetoothGattUtil.findCameraControlCharacteristic(
                    mGattAgent,
                    "0000CC0F"
                )
            )
        ) {
            AdbLog.warning("Failed to enable notification of media info. Skipping.")
            moveToNextState()
            return true
        }

        // The 15000 ms timeout covers both the descriptor write and the read that follows it.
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

        // Responses that arrive before Communication or after Finished are ignored.
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        if (gattStatus == BluetoothGatt.GATT_SUCCESS && gattValue != null) {
            mStateMachine.cameraInfoStore.setMediaInfo(BluetoothCharacteristicParser.parseCameraMediaInfo(gattValue))
        } else {
            // An error read finalizes the command and does not call moveToNextState, so the chain
            // stops here.
            AdbAssert.shouldNeverReachHere("Error response for reading characteristic: $gattStatus")
            commandFinalize()
            return
        }

        moveToNextState()
    }

    override fun onGattDescriptorWrite(command: EnumBluetoothCommand, descriptor: BluetoothGattDescriptor?, status: Int) {
        AdbLog.trace(mGattPhase, command, descriptor, status)

        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        // Only a successful descriptor write leads on to the read. The read's response then
        // arrives in onGattCharacteristicRead, which makes the final move.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            AdbAssert.shouldNeverReachHere("Error response for writing descriptor: $status")
            commandFinalize()
            return
        }

        if (!requireReadCameraCharacteristic("0000CC0F")) {
            AdbAssert.shouldNeverReachHere("Failed to read media info characteristic.")
            commandFinalize()
            return
        }
    }

    /**
     * Stops the timeout and sets Finished before replacing the state, so a late timeout or
     * response is not handled as part of this step.
     */
    private fun moveToNextState() {
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        mGattPhase = EnumGattPhase.Finished
        // Checks the support flags in order. Example: if BatteryInfo is unsupported and
        // CameraLensInfo is supported, the next state is
        // RegisteringCameraLensInfoNotificationState; with neither supported, it is
        // ObservingCameraState.
        mStateMachine.replaceState(
            mCommand,
            if (mStateMachine.cameraInfoStore.isSupported(EnumSupportInfo.BatteryInfo)) {
                RegisteringBatteryInfoNotificationState(mStateMachine, mGattAgent)
            } else if (mStateMachine.cameraInfoStore.isSupported(EnumSupportInfo.CameraLensInfo)) {
                RegisteringCameraLensInfoNotificationState(mStateMachine, mGattAgent)
            } else {
                ObservingCameraState(mStateMachine, mGattAgent)
            }
        )
    }
}
