/*
 * Runs the initial-setting session with the camera: it enables notifications on the 0000CC0E
 * characteristic, tells the caller it is ready, and then keeps writing the APO avoidance command
 * every 9 seconds until the session is stopped or fails. The loop is driven by
 * onGattCharacteristicWrite, which reschedules apoAvoidanceRunnable through the state machine's
 * timeout timer after each successful write. Stopping and failing both go through
 * disableNotificationDescriptor; when that write is accepted, the outcome (onCancel or onFailure)
 * is delivered later from onGattDescriptorWrite, using isCancel and initialSettingError saved
 * beforehand. If the characteristic is not found yet, the state waits for service discovery and
 * retries.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.text.format.DateUtils
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothInitialSettingError
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothInitialSettingCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * Sequence of initial setting.
 */
internal class InitialSettingState(
        stateMachine: BluetoothStateMachine,
        gattAgent: BluetoothGattAgent,
        private val initialSettingCallback: IBluetoothInitialSettingCallback)
    : AbstractBluetoothState(stateMachine, gattAgent, EnumBluetoothCommand.InitialSetting, 30000, initialSettingCallback) {

    /**
     * Set when a stop request has queued the disable write, so that write's completion ends in
     * onCancel instead of onFailure; cleared whenever the enable write is queued.
     */
    private var isCancel = false
    /**
     * Error reported once a pending disable write completes; stays CommandFailure unless
     * commandEnd stores another, such as TimeOut.
     */
    private var initialSettingError: EnumBluetoothInitialSettingError = EnumBluetoothInitialSettingError.CommandFailure
    /**
     * Tells onGattDescriptorWrite which write just completed; compared by reference with ===,
     * which holds because only the two framework constant arrays are assigned.
     */
    private var writingDescriptorValue = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
    /**
     * The same instance is passed to startCommandTimeout and stopCommandTimeout, so it both
     * schedules and cancels the next APO avoidance write.
     */
    private val apoAvoidanceRunnable = Runnable { requireApoAvoidance() }

    override fun onEnter(): Boolean {
        AdbLog.trace()
        /* If register notify fails here,
         * it will be retried in onGattServicesDiscovered. */
        registerNotify()
        return true
    }

    override fun onCancel() {
        super.onCancel()
        // Also cancels any scheduled APO avoidance write so none is sent after cancellation.
        mStateMachine.stopCommandTimeout(apoAvoidanceRunnable)
    }

    override fun onGattServicesDiscovered(status: Int) {
        AdbLog.trace("mGattPhase = $mGattPhase")
        // Retries only when registerNotify earlier found no characteristic and parked in
        // DiscoverServices; the phase is reset to Idle first, so registerNotify takes that waiting
        // route again if the characteristic is still missing.
        if (mGattPhase === EnumGattPhase.DiscoverServices) {
            mGattPhase = EnumGattPhase.Idle
            registerNotify()
        }
    }

    override fun onStopInitialSetting() {
        // When the disable write is queued, cancellation is deferred to onGattDescriptorWrite;
        // otherwise it happens at once.
        if (disableNotificationDescriptor()) {
            isCancel = true
        } else {
            onCancel()
        }
    }

    /**
     * Completes each APO avoidance write: on success the next write is scheduled
     * INTERVAL_FOR_APO_AVOIDANCE later, e.g. a write acknowledged at t=0 triggers the next at
     * t=9000 ms, so the loop runs until the runnable is cancelled. If requireApoAvoidance returns
     * false, no write is issued, so no callback arrives and nothing further is scheduled.
     */
    override fun onGattCharacteristicWrite(command: EnumBluetoothCommand?,
                                           characteristic: BluetoothGattCharacteristic?, status: Int) {
        AdbLog.trace(characteristic, status, mGattPhase)

        // Unlike the descriptor callback, this ignores only the Finished phase, so keep-alive
        // write results are handled in any other phase.
        if (mGattPhase === EnumGattPhase.Finished) {
            return
        }

        // check if there was an error while writing characteristic
        if (status != BluetoothGatt.GATT_SUCCESS) {
            AdbAssert.shouldNeverReachHere("characteristic write failed")
            commandEnd(EnumBluetoothInitialSettingError.CommandFailure)
            return
        }

        // Schedule the next APO avoidance command.
        mStateMachine.startCommandTimeout(apoAvoidanceRunnable, INTERVAL_FOR_APO_AVOIDANCE.toLong())
    }

    override fun onGattDescriptorWrite(command: EnumBluetoothCommand?,
                                       descriptor: BluetoothGattDescriptor?, status: Int) {
        AdbLog.trace(mGattPhase, command, descriptor, status)

        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        if (status != BluetoothGatt.GATT_SUCCESS) {
            // NG
            AdbAssert.shouldNeverReachHere("Error response for writing descriptor: " + status)
            // A failed disable write after a stop still ends as a cancellation; any other failure,
            // including a failed enable write, reports initialSettingError.
            if (isCancel) {
                onCancel()
            } else {
                commandFinalize()
                initialSettingCallback.onFailure(initialSettingError)
            }
            return
        }

        if (writingDescriptorValue === BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) {
            // OK: Write enable CC. Next, enable APO avoidance
            mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
            // The 15000 ms enable timeout is cancelled just above, so after onReady the session
            // has no overall timeout and stays alive through the APO avoidance loop.
            initialSettingCallback.onReady()
            requireApoAvoidance()
        } else if (writingDescriptorValue === BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE) {
            // OK: Write disable CC. onCancel or onError
            if (isCancel) {
                onCancel()
            } else {
                commandFinalize()
                initialSettingCallback.onFailure(initialSettingError)
            }
        } else {
            // Write value is unknown.
            AdbAssert.shouldNeverReachHere("Error descriptor value : $writingDescriptorValue")
        }
    }

    /**
     * Disconnect and timeout both go through commandEnd, which first tries to disable
     * notifications and defers the failure report until that write completes.
     */
    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)
        commandEnd(EnumBluetoothInitialSettingError.CommandFailure)
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)
        commandEnd(EnumBluetoothInitialSettingError.TimeOut)
    }

    private fun registerNotify() {
        AdbLog.trace("mGattPhase = $mGattPhase")
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(
                mGattAgent, "0000CC0E")
        if (characteristic == null) {
            AdbLog.trace("could not found characteristic")
            // On the first miss the state parks in DiscoverServices and waits for
            // onGattServicesDiscovered to call this again.
            if (mGattPhase !== EnumGattPhase.DiscoverServices) {
                mGattPhase = EnumGattPhase.DiscoverServices
            } else {
                /* Not found while already waiting for service discovery,
                   InitialSetting is assumed to have failed. */
                commandEnd(EnumBluetoothInitialSettingError.CommandFailure)
            }
            return
        }
        writingDescriptorValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        if (requireWriteEnabledNotificationDescriptor(characteristic)) {
            mGattPhase = EnumGattPhase.Communication
            // 15000 ms bounds the wait for the enable write to complete, and isCancel is cleared
            // for the new session.
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 15000L)
            isCancel = false
        } else {
            AdbAssert.shouldNeverReachHere("could not register notify")
            commandEnd(EnumBluetoothInitialSettingError.CommandFailure)
        }
    }

    private fun commandEnd(error: EnumBluetoothInitialSettingError) {
        AdbLog.trace(error, mGattPhase)
        // If the disable write is queued, the error is saved and reported from
        // onGattDescriptorWrite once that write completes; otherwise the command ends and the
        // error is reported now.
        if (disableNotificationDescriptor()) {
            initialSettingError = error
        } else {
            commandFinalize()
            initialSettingCallback.onFailure(error)
        }
    }

    private fun disableNotificationDescriptor(): Boolean {
        // The keep-alive timer is stopped first so that no further APO avoidance write is
        // scheduled while notifications are being disabled.
        mStateMachine.stopCommandTimeout(apoAvoidanceRunnable)
        writingDescriptorValue = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
        return requireWriteDisabledNotificationDescriptor(BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC0E"))
    }

    /**
     * Send avoidance command to avoid APO.
     *
     * @return command result
     */
    private fun requireApoAvoidance(): Boolean {
        // Both callers ignore the returned value; a successful write only shows up later through
        // onGattCharacteristicWrite, which schedules the next one.
        val camera_control_characteristic = BluetoothGattUtil.getCameraControlCharacteristic(mGattAgent)
        if (camera_control_characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for apo avoidance.")
            return false
        }
        return mGattAgent.requireWriteCharacteristic(mCommand, camera_control_characteristic,
                BluetoothGattUtil.APO_AVOIDANCE_COMMAND_CHARACTERISTIC)
    }

    companion object {

        /**
         * Interval for transmitting the command to avoid APO.
         */
        private const val INTERVAL_FOR_APO_AVOIDANCE = 9 * DateUtils.SECOND_IN_MILLIS.toInt()
    }
}
