/*
 * Reads the camera status characteristic once to learn whether the camera's time setting is done,
 * stores that flag in the state machine's camera info store, then hands over to
 * GettingCameraLogStateForContinuousConnection. The steps form a chain of GATT callbacks: onEnter
 * writes the enable-notification descriptor on 0000CC09, onGattDescriptorWrite then issues the
 * read, onGattCharacteristicRead stores the parsed flag and writes the disable-notification
 * descriptor, and the second descriptor-write callback moves to the next state.
 * writingDescriptorValue is the shared state that tells the descriptor callback which of the two
 * writes just finished. Every exit path, success or failure, calls onPairingSuccess on the pairing
 * callback.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import jp.co.draratro.ips.portalapp.btconnection.EnumSupportInfo
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothPairingCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * Get "Time setting done" information.
 */
internal class GettingTimeSettingDoneState(
        stateMachine: BluetoothStateMachine, gattAgent: BluetoothGattAgent,
        private val pairingCallback: IBluetoothPairingCallback)
    : AbstractBluetoothState(stateMachine, gattAgent, EnumBluetoothCommand.ContinuousConnection) {

    /**
     * Holds the descriptor array last requested; onGattDescriptorWrite compares it by reference
     * with ===, which works because only the two framework constant arrays are ever assigned here.
     */
    private var writingDescriptorValue: ByteArray = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE

    override fun onEnter(): Boolean {
        // Unless TimeArea, FriendlyName and DateFormat are all supported, the read is skipped and
        // the state moves straight on, still reporting pairing success.
        if (!isInitialSettingSupported()) {
            AdbAssert.shouldNeverReachHere("InitialSetting is not Supported")
            moveToNextState()
            return true
        }

        writingDescriptorValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        // The 30000 ms timeout and the Communication phase are started only when the enable
        // request is accepted; otherwise the state advances at once.
        if (requireWriteEnabledNotificationDescriptor(
                        BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC09"))) {
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
            mGattPhase = EnumGattPhase.Communication
        } else {
            AdbAssert.shouldNeverReachHere("Failed to enable notification of Camera Status.")
            moveToNextState()
        }
        return true
    }

    override fun onGattCharacteristicRead(command: EnumBluetoothCommand?,
                                          characteristic: BluetoothGattCharacteristic?, gattValue: ByteArray?, gattStatus: Int) {

        AdbLog.trace(mGattPhase, command, gattValue, gattStatus)

        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        if (gattStatus == BluetoothGatt.GATT_SUCCESS && gattValue != null) {
            // A valid response cancels the timeout before parsing; a null time-setting flag leaves
            // the stored value unchanged.
            mStateMachine.stopCommandTimeout(mCommandTimeoutAction)

            val cameraStatus = BluetoothCharacteristicParser.parseCameraStatus(gattValue)
            if (cameraStatus.mIsTimeSettingDone != null) {
                mStateMachine.getCameraInfoStore().setTimeSettingDone(cameraStatus.mIsTimeSettingDone!!)
            }

            // Switching to the disable value makes the next successful descriptor-write callback
            // call moveToNextState instead of reading again; if the disable request cannot be
            // issued, commandEnd ends the command without a state change.
            writingDescriptorValue = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
            if (!requireWriteDisabledNotificationDescriptor(
                            BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC09"))) {
                commandEnd()
            }
        } else {
            AdbAssert.shouldNeverReachHere("Error response for reading characteristic: " + gattStatus)
            commandEnd()
        }
    }

    override fun onGattDescriptorWrite(command: EnumBluetoothCommand?,
                                       descriptor: BluetoothGattDescriptor?, status: Int) {

        AdbLog.trace(mGattPhase)

        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        if (status != BluetoothGatt.GATT_SUCCESS) {
            AdbAssert.shouldNeverReachHere("Error response for writing descriptor: " + status)
            commandEnd()
            return
        }

        // The enable write has finished, so the read is requested and its result arrives in
        // onGattCharacteristicRead; any other value means the disable write has finished.
        if (writingDescriptorValue === BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) {
            val isReadCommandSuccess = requireReadCameraCharacteristic("0000CC09")
            if (!isReadCommandSuccess) {
                AdbAssert.shouldNeverReachHere("Failed to read Wifi status characteristic.")
                commandEnd()
            }
        } else {
            moveToNextState()
        }
    }

    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)
        commandEnd()
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)
        commandEnd()
    }

    /**
     * Failure exit: pairing is still reported as successful, and the command is finalized without
     * replacing this state.
     */
    private fun commandEnd() {
        pairingCallback.onPairingSuccess()
        commandFinalize()
    }

    /**
     * Success exit: the timeout is stopped and the phase marked Finished before the state is
     * replaced, so late GATT callbacks reaching this instance return early at their phase checks.
     */
    private fun moveToNextState() {
        AdbLog.trace(mGattPhase)
        pairingCallback.onPairingSuccess()
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        mGattPhase = EnumGattPhase.Finished
        mStateMachine.replaceState(EnumBluetoothCommand.ContinuousConnection,
                GettingCameraLogStateForContinuousConnection(mStateMachine, mGattAgent))
    }

    private fun isInitialSettingSupported(): Boolean {
        val cameraInfoStore = mStateMachine.getCameraInfoStore()
        return (cameraInfoStore.isSupported(EnumSupportInfo.TimeArea)
                && cameraInfoStore.isSupported(EnumSupportInfo.FriendlyName)
                && cameraInfoStore.isSupported(EnumSupportInfo.DateFormat))
    }
}
