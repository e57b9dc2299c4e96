/*
 * Sends the chosen date format to the camera and reports whether the camera accepted it. The
 * command is a fixed prefix followed by one byte holding the format's value, written to a camera
 * control characteristic. If the agent accepts the write, onEnter starts a 30000 ms timeout and
 * moves to the Communication phase. After that, only a parsed result notification of the
 * DateFormat type can produce success. Write errors, a rejected result, a disconnect or the
 * timeout all report a failure through commandFailure, which calls commandFinalize before the
 * callback.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import java.util.UUID

import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothInitialSettingError
import jp.co.draratro.ips.portalapp.btconnection.EnumDateFormat
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothInitialSettingResultCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumInitialSettingResultDataType
import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * The constructor casts settingCallback to IBluetoothCommandCallback, so a callback that lacks
 * that interface fails with ClassCastException when the state is built.
 */
class SettingDateFormatState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private val settingCallback: IBluetoothInitialSettingResultCallback,
    private val dateFormat: EnumDateFormat
) : AbstractBluetoothState(stateMachine, gattAgent, EnumBluetoothCommand.SettingDateFormat, 30000, settingCallback as IBluetoothCommandCallback) {

    /**
     * The timeout and the phase change happen only after a write was queued; a refused write fails
     * at once, and true is returned either way.
     */
    override fun onEnter(): Boolean {
        if (requireSetting()) {
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
            mGattPhase = EnumGattPhase.Communication
        } else {
            commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
        }
        return true
    }

    override fun onGattCharacteristicWrite(command: EnumBluetoothCommand?, characteristic: BluetoothGattCharacteristic?, gattStatus: Int) {
        AdbLog.trace(mGattPhase, command, characteristic, gattStatus)
        // Only failures are handled here, because completion is signalled by the result
        // notification.
        if (BluetoothGatt.GATT_SUCCESS != gattStatus || null == characteristic) {
            commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
        }
    }

    override fun onGattCharacteristicChanged(charaValues: ByteArray, charaUuid: UUID) {
        AdbLog.trace(mGattPhase, charaValues, charaUuid)
        // Notifications arriving before onEnter reaches the Communication phase are dropped.
        if (EnumGattPhase.Communication != mGattPhase) {
            return
        }
        if (BluetoothGattUtil.characteristicUuidStartsWith(charaUuid, "0000CC0E")) {
            val result = BluetoothCharacteristicParser.parseCameraInitialSettingResult(charaValues)
            // A null parse or a result for another setting leaves the state waiting.
            if (null != result && EnumInitialSettingResultDataType.DateFormat == result.dataType) {
                if (result.isSuccess) {
                    commandSuccess(EnumInitialSettingResultDataType.DateFormat)
                } else {
                    AdbAssert.shouldNeverReachHere("Failed reason:${result.reason}")
                    commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
                }
            }
        }
    }

    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)
        commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)
        commandFailure(EnumBluetoothInitialSettingError.TimeOut)
    }

    private fun requireSetting(): Boolean {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC12")
        if (null == characteristic) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for auto correction.")
            return false
        }

        // The prefix is copied into a new list, so appending below does not alter the shared
        // prefix array.
        val command = BluetoothGattUtil.PREFIX_OF_DATE_FORMAT_COMMAND_CHARACTERISTIC.toList() as MutableList<Byte>
        // toByte keeps only the low 8 bits of the value, so a value of 2 becomes the final byte
        // 0x02.
        command.add(dateFormat.value.toByte())

        // The command is one byte longer than the prefix; a false return leads onEnter to report
        // CommandFailure.
        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, command.toByteArray())
    }

    private fun commandFailure(error: EnumBluetoothInitialSettingError) {
        AdbLog.trace(error, mGattPhase)
        commandFinalize()
        settingCallback.onSettingFailure(error)
    }

    private fun commandSuccess(dataType: EnumInitialSettingResultDataType) {
        AdbLog.trace(dataType, mGattPhase)
        commandFinalize()
        settingCallback.onSettingSuccess(dataType)
    }
}
