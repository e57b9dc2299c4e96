/*
 * Keeps writing the APO avoidance command to the camera control characteristic in a loop until the
 * command is cancelled or fails. onEnter issues the first write. Each successful write callback
 * schedules apoAvoidanceRunnable through the state machine's command-timeout slot, and that
 * runnable issues the next write. When the characteristic cannot be found, requireApoAvoidance
 * switches the phase to DiscoverServices and onGattServicesDiscovered retries later. Every
 * terminal path goes through commandEnd, which reports onFailedAfterStart; there is no success
 * report.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult
import jp.co.draratro.ips.portalapp.btconnection.callback.IBluetoothApoAvoidanceCallback
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumErrorType
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

class ExecutingApoAvoidanceState(stateMachine: BluetoothStateMachine,
                                 gattAgent: BluetoothGattAgent,
                                 private val callback: IBluetoothApoAvoidanceCallback) :
    AbstractBluetoothState(stateMachine,
                           gattAgent,
                           EnumBluetoothCommand.ExecutingApoAvoidance,
                           30000,
                           callback)  {

    override fun onEnter(): Boolean {
        AdbLog.trace()
        // requireApoAvoidance can return true without writing anything, when it has only moved the
        // phase to DiscoverServices, so onStarted is reported in that case too.
        if (!requireApoAvoidance()) {
            commandFinalize()
            callback.onFailedBeforeStart(EnumErrorType.CommandFailure)
            return true
        }
        callback.onStarted()
        return true
    }

    override fun onGattCharacteristicWrite(command: EnumBluetoothCommand,
                                           characteristic: BluetoothGattCharacteristic?,
                                           status: Int) {
        AdbLog.trace(characteristic, status, mGattPhase)

        // Write callbacks that arrive after the phase is Finished are ignored, so they cannot arm
        // another cycle.
        if (mGattPhase == EnumGattPhase.Finished) return

        if (status != BluetoothGatt.GATT_SUCCESS) {
            AdbAssert.shouldNeverReachHere("characteristic write failed")
            commandEnd(EnumErrorType.GattError(status))
            return
        }

        // A successful write is what arms the next one. With 9 * 1000 the runnable fires 9000 ms
        // later and writes again, so the loop continues only while writes succeed.
        mStateMachine.startCommandTimeout(apoAvoidanceRunnable, INTERVAL_FOR_APO_AVOIDANCE.toLong())
    }

    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)
        commandEnd(EnumErrorType.GattDisconnected)
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)
        commandEnd(EnumErrorType.TimeOut)
    }

    override fun onCancel() {
        AdbLog.trace(mGattPhase)
        // The scheduled runnable is removed first, so a pending write cannot fire after the base
        // cancel handling.
        mStateMachine.stopCommandTimeout(apoAvoidanceRunnable)
        super.onCancel()
    }

    override fun onGattServicesDiscovered(status: Int) {
        AdbLog.trace("mGattPhase = $mGattPhase")

        // Refetch the characteristics from the updated GATT.
        if (mGattPhase == EnumGattPhase.DiscoverServices) {
            mGattPhase = EnumGattPhase.Idle
            if (!requireApoAvoidance()) commandEnd(EnumErrorType.CommandFailure)
        }
    }

    /**
     * The runnable is stopped before finalizing so that no later write is issued, and the client
     * is told last.
     */
    private fun commandEnd(error: AbstractBluetoothFailureResult) {
        AdbLog.trace(error, mGattPhase)
        mStateMachine.stopCommandTimeout(apoAvoidanceRunnable)
        commandFinalize()
        callback.onFailedAfterStart(error)
    }

    /**
     * A failed scheduled write ends the command.
     */
    private val apoAvoidanceRunnable = Runnable {
        if (!requireApoAvoidance()) commandEnd(EnumErrorType.CommandFailure)
    }

    /**
     * Returns false when the write request is refused, or when the characteristic is missing while
     * the phase is already DiscoverServices. On a first miss it switches the phase and returns
     * true, so the caller waits for service discovery instead of failing.
     */
    private fun requireApoAvoidance(): Boolean {
        val ccChara = BluetoothGattUtil.getCameraControlCharacteristic(mGattAgent)
        if (ccChara == null) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for apo avoidance.")
            // Refetch the characteristics from the updated GATT.
            if (mGattPhase != EnumGattPhase.DiscoverServices) {
                mGattPhase = EnumGattPhase.DiscoverServices
                return true
            }
            return false
        }
        return mGattAgent.requireWriteCharacteristic(mCommand,
                                                     ccChara,
                                                     BluetoothGattUtil.APO_AVOIDANCE_COMMAND_CHARACTERISTIC)
    }

    companion object {
        // The interval time to execute apo avoidance in milliseconds.
        private const val INTERVAL_FOR_APO_AVOIDANCE = 9 * 1000
    }
}
