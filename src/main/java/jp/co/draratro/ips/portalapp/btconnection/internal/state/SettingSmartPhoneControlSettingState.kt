/*
 * Writes an ON or OFF smartphone-control temperature command to the camera's 0000CCA3
 * characteristic and waits up to 30 seconds for a SmartPhoneControlSetting result notified on
 * 0000CC0E. Unlike the time-area states, onEnter first requests that notifications on 0000CC0E be
 * enabled, and only then queues the write. If either request fails, the command ends at once.
 * Write errors, a failed result, disconnection and timeout all go through commandFailure, and a
 * successful result goes through commandSuccess. Both of these request that the notification be
 * disabled, call commandFinalize and then tell the callback, in that order.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothInitialSettingError
import jp.co.draratro.ips.portalapp.btconnection.EnumSmartPhoneControlSettingTemp
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothInitialSettingResultCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumInitialSettingResultDataType
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * temp chooses which of the two fixed command values requireSetting writes.
 */
class SettingSmartPhoneControlSettingState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private val callback: IBluetoothInitialSettingResultCallback,
    private val temp: EnumSmartPhoneControlSettingTemp,
) : AbstractBluetoothState(stateMachine, gattAgent, EnumBluetoothCommand.SettingSmartPhoneControlSetting, 30000, callback) {
    /**
     * ret is never changed, so onEnter always returns true; failures are reported through the
     * callback instead.
     */
    override fun onEnter(): Boolean {
        var ret = true

        // The enable request comes first; if it cannot be made, the setting write is never
        // attempted.
        if (enableSettingResultNotification()) {
            if (requireSetting()) {
                // The timeout is started before the phase switch, and both happen only after both
                // requests were queued; the failure branches leave the phase as it was.
                mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
                mGattPhase = EnumGattPhase.Communication
            } else {
                commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
            }
        } else {
            commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
        }

        return ret
    }

    /**
     * Has no phase check, so a failed write status reports CommandFailure whenever it arrives; a
     * successful write does nothing because the result comes later as a notification.
     */
    override fun onGattCharacteristicWrite(command: EnumBluetoothCommand?, characteristic: BluetoothGattCharacteristic?, gattStatus: Int) {
        AdbLog.trace(mGattPhase, command, characteristic, gattStatus)
        if (gattStatus == BluetoothGatt.GATT_SUCCESS && characteristic != null) {
            // Nothing
        } else {
            commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
        }
    }

    override fun onGattCharacteristicChanged(charaValues: ByteArray, charaUuid: UUID) {
        AdbLog.trace(mGattPhase, charaValues, charaUuid)

        if (mGattPhase != EnumGattPhase.Communication) return

        // Read data from camera
        if (BluetoothGattUtil.characteristicUuidStartsWith(charaUuid, "0000CC0E")) {
            val resultInfo = BluetoothCharacteristicParser.parseCameraInitialSettingResult(charaValues)
            if (resultInfo != null) {
                // Is the result for the smartphone control setting?
                if (resultInfo.dataType == EnumInitialSettingResultDataType.SmartPhoneControlSetting) {
                    if (resultInfo.isSuccess) {
                        commandSuccess(EnumInitialSettingResultDataType.SmartPhoneControlSetting)
                    } else {
                        // The camera's reason goes only into the assertion message; the callback
                        // receives the generic CommandFailure.
                        AdbAssert.shouldNeverReachHere("Failed reason:" + resultInfo.reason)
                        commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
                    }
                }
            }
        }
    }

    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)

        // Disconnection is reported as CommandFailure, not TimeOut, and still goes through the
        // disable request and commandFinalize.
        commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)

        commandFailure(EnumBluetoothInitialSettingError.TimeOut)
    }

    private fun requireSetting(): Boolean {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CCA3")
        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for auto correction.")
            return false
        }
        // The when has no else branch, so it covers every constant of
        // EnumSmartPhoneControlSettingTemp; e.g. ON writes
        // SMARTPHONE_CONTROL_TEMPERATURE_ON_COMMAND_CHARACTERISTIC.
        val value = when (temp) {
            EnumSmartPhoneControlSettingTemp.OFF -> BluetoothGattUtil.SMARTPHONE_CONTROL_TEMPERATURE_OFF_COMMAND_CHARACTERISTIC
            EnumSmartPhoneControlSettingTemp.ON -> BluetoothGattUtil.SMARTPHONE_CONTROL_TEMPERATURE_ON_COMMAND_CHARACTERISTIC
        }
        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, value)
    }

    private fun commandSuccess(dataType: EnumInitialSettingResultDataType) {
        AdbLog.trace(dataType, mGattPhase)

        // Unregister cameras notification
        disableSettingResultNotification()
        // The Boolean from the disable request is ignored, and commandFinalize runs at once
        // without waiting for that descriptor write.
        commandFinalize()

        callback.onSettingSuccess(dataType)
    }

    private fun commandFailure(error: EnumBluetoothInitialSettingError) {
        AdbLog.trace(error, mGattPhase)

        // Unregister cameras notification
        disableSettingResultNotification()
        commandFinalize()

        // The error decides what the caller sees: TimeOut from onCommandTimeout, CommandFailure
        // from every other path.
        callback.onSettingFailure(error)
    }

    /**
     * Both helpers look the characteristic up again on each call and pass the result on even when
     * it is null.
     */
    private fun enableSettingResultNotification(): Boolean {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC0E")
        return requireWriteEnabledNotificationDescriptor(characteristic)
    }

    private fun disableSettingResultNotification(): Boolean {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC0E")
        return requireWriteDisabledNotificationDescriptor(characteristic)
    }
}
