/*
 * Sets the camera's date format during initial setup, driven by a small GATT sequence. It
 * subscribes to 0000CC0E notifications and, once the subscription is confirmed, writes the format
 * to 0000CC12. The camera's CC0E result notification then decides success or failure. Failures and
 * timeouts first request unsubscription and finalize when that descriptor write completes.
 * writingDescriptorValue records which descriptor step is pending.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import java.util.UUID
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothInitialSettingError
import jp.co.draratro.ips.portalapp.btconnection.EnumDateFormat
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothInitialSettingResultCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothCameraInitialSettingResultInfo
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumInitialSettingResultDataType
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

internal class SettingSetupDateFormatState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private val setupCallback: IBluetoothInitialSettingResultCallback,
    private val dateFormat: EnumDateFormat
) : AbstractBluetoothState(stateMachine, gattAgent, EnumBluetoothCommand.SettingSetupDateFormat, 30 * 1000, setupCallback) {
    /**
     * ByteArray == is reference equality. The checks below therefore match only because this field
     * holds the BluetoothGattDescriptor constants themselves.
     */
    private var writingDescriptorValue: ByteArray = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE

    override fun onEnter(): Boolean {
        AdbLog.trace()
        registerSettingResultNotification()
        return true
    }

    override fun onGattDescriptorWrite(command: EnumBluetoothCommand, descriptor: BluetoothGattDescriptor?, gattStatus: Int) {
        AdbLog.trace(mGattPhase, command, descriptor, gattStatus)

        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        // The enable step is confirmed here: success moves on to the CC12 write, and failure
        // starts teardown.
        if (writingDescriptorValue == BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) {
            if (gattStatus != BluetoothGatt.GATT_SUCCESS) {
                commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
            } else {
                requireDateFormatSetting()
            }
        } else if (writingDescriptorValue == BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE) {
            // A completed disable step ends the command whatever its status.
            commandFinalize()
        } else {
            AdbAssert.shouldNeverReachHere("Error descriptor value : $writingDescriptorValue")
        }
    }

    override fun onGattCharacteristicWrite(command: EnumBluetoothCommand, characteristic: BluetoothGattCharacteristic?, gattStatus: Int) {
        AdbLog.trace(mGattPhase, command, characteristic, gattStatus)
        // Success is a no-op. The result is decided by the 0000CC0E notification or the timeout.
        if (gattStatus == BluetoothGatt.GATT_SUCCESS && characteristic != null) {
            // Nothing
        } else {
            commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
        }
    }

    override fun onGattCharacteristicChanged(charaValues: ByteArray, charaUuid: UUID) {
        AdbLog.trace(mGattPhase, charaValues, charaUuid)

        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        // Only CC0E notifications of type DateFormat decide the result. Other types, other UUIDs
        // and unparsable bytes are ignored, leaving the timeout running.
        if (BluetoothGattUtil.characteristicUuidStartsWith(charaUuid, "0000CC0E")) {
            val info: BluetoothCameraInitialSettingResultInfo? = BluetoothCharacteristicParser.parseCameraInitialSettingResult(charaValues)
            info?.let {
                if (it.dataType == EnumInitialSettingResultDataType.DateFormat) {
                    if (it.isSuccess) {
                        commandSuccess(it.dataType)
                    } else {
                        AdbAssert.shouldNeverReachHere("Failed reason:" + it.reason)
                        commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
                    }
                }
            }
        }
    }

    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)
        commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
        // This path finalizes directly rather than waiting for the descriptor callback that the
        // disable request leads to.
        commandFinalize()
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)
        // Finalization comes from the disable descriptor callback, or at once if that write cannot
        // be queued.
        commandFailure(EnumBluetoothInitialSettingError.TimeOut)
    }

    /**
     * Write the request to the BLE characteristic CC12.
     */
    private fun requireDateFormatSetting() {
        val characteristic: BluetoothGattCharacteristic? =
            BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC12")
        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for auto correction.")
            return
        }

        // The payload is the fixed prefix plus one byte. toByte keeps the low 8 bits, so a value
        // of 2 gives a trailing 0x02, and so would 258.
        val data = BluetoothGattUtil.PREFIX_OF_DATE_FORMAT_COMMAND_CHARACTERISTIC.toList() as MutableList<Byte>
        data.add(dateFormat.value.toByte())

        // A write that cannot be queued fails here, since no onGattCharacteristicWrite will
        // follow.
        if (!mGattAgent.requireWriteCharacteristic(mCommand, characteristic, data.toByteArray())) {
            commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
        }
    }

    private fun commandSuccess(dataType: EnumInitialSettingResultDataType) {
        AdbLog.trace(mGattPhase)
        // Finalization runs before onSettingSuccess is invoked.
        commandFinalize()
        setupCallback.onSettingSuccess(dataType)
    }

    private fun commandFailure(error: EnumBluetoothInitialSettingError) {
        AdbLog.trace(error, mGattPhase)
        // Failure does not finalize here; it asks to unsubscribe and leaves finalization to
        // onGattDescriptorWrite or to a refused disable request.
        disableSettingResultNotification()
        setupCallback.onSettingFailure(error)
    }

    private fun registerSettingResultNotification() {
        val characteristic: BluetoothGattCharacteristic? =
            BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC0E")
        // The phase and the 30-second timeout are set only if the enable request is queued.
        // Otherwise the failure is reported and the command finalized at once.
        if (requireWriteEnabledNotificationDescriptor(characteristic)) {
            mGattPhase = EnumGattPhase.Communication
            writingDescriptorValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30 * 1000L)
        } else {
            setupCallback.onSettingFailure(EnumBluetoothInitialSettingError.CommandFailure)
            commandFinalize()
        }
    }

    private fun disableSettingResultNotification() {
        // This is set before the request so the descriptor callback treats the next write as the
        // disable step.
        writingDescriptorValue = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
        val characteristic: BluetoothGattCharacteristic? =
            BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC0E")
        if (!requireWriteDisabledNotificationDescriptor(characteristic)) {
            commandFinalize()
        }
    }
}
