/*
 * Turns on notifications for the camera lens characteristic, then hands the connection to
 * ObservingCameraState. Unlike the battery state, it does not read an initial value. The store
 * receives lens data only from later notifications routed by the inherited handler. A failed
 * descriptor write ends the command, while failing to request the write skips this step.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattDescriptor

import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * The BluetoothState that registers notifying camera lens information.
 *
 */
class RegisteringCameraLensInfoNotificationState(stateMachine: BluetoothStateMachine, gattAgent: BluetoothGattAgent) :
    ObservingCameraBaseState(stateMachine, gattAgent) {

    override fun onEnter(): Boolean {
        // If the descriptor write cannot be requested, the step is skipped and observing starts
        // without lens notifications.
        if (requireWriteEnabledNotificationDescriptor(BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CCA6"))) {
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, COMMAND_TIMEOUT_IN_MILLIS)
            mGattPhase = EnumGattPhase.Communication
        } else {
            AdbLog.warning("Failed to enable notification of camera lens info. Skipping.")
            moveToNextState()
        }
        return true
    }

    override fun onGattDescriptorWrite(command: EnumBluetoothCommand?, descriptor: BluetoothGattDescriptor?, status: Int) {
        AdbLog.trace(mGattPhase, command, descriptor, status)
        when (mGattPhase) {
            EnumGattPhase.Communication -> Unit
            else -> return
        }
        when {
            // A successful write goes straight to the next state, and any error status ends the
            // whole command.
            status != BluetoothGatt.GATT_SUCCESS -> {
                AdbAssert.shouldNeverReachHere("Error response for writing descriptor: $status")
                commandFinalize()
            }

            else -> moveToNextState()
        }
    }

    /**
     * The timeout is stopped before the state is replaced, so it cannot fire against a state that
     * is no longer current.
     */
    private fun moveToNextState() {
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        mGattPhase = EnumGattPhase.Finished
        mStateMachine.replaceState(mCommand, ObservingCameraState(mStateMachine, mGattAgent))
    }

    companion object {
        /**
         * The 15 second limit applies only to the single descriptor write.
         */
        private const val COMMAND_TIMEOUT_IN_MILLIS = 15 * 1000L
    }
}
