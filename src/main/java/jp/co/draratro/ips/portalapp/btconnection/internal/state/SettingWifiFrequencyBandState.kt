/*
 * Writes the chosen Wi-Fi frequency band, BandIs24GHz or BandIs5GHz, as a fixed command value to
 * the camera's 0000CCAC characteristic. It then waits up to 30 seconds for a WifiFrequencyBand
 * result notified on 0000CC0E. onEnter queues the write and arms the timeout. A failed write
 * status, a failed result, disconnection and timeout end in commandFailure, and a matching
 * successful result ends in commandSuccess. Both run commandFinalize before telling the callback,
 * and neither enables nor disables the notification itself.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import java.util.UUID
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothInitialSettingError
import jp.co.draratro.ips.portalapp.btconnection.EnumWifiFrequencyBand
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
 * value is mapped to the bytes to write only when onEnter runs, not at construction.
 */
internal class SettingWifiFrequencyBandState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private val settingCallback: IBluetoothInitialSettingResultCallback,
    private val value: EnumWifiFrequencyBand,
) : AbstractBluetoothState(stateMachine, gattAgent, EnumBluetoothCommand.SettingWifiFrequencyBand, 30000, settingCallback) {

    /**
     * Always returns true; a write that cannot be queued, or an unmapped value, is reported
     * through the failure callback instead.
     */
    override fun onEnter(): Boolean {
        if (requireSetting()) {
            // 30000 ms is 30 s; if no WifiFrequencyBand result arrives by then, onCommandTimeout
            // reports TimeOut.
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
            mGattPhase = EnumGattPhase.Communication
        } else {
            commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
        }

        return true
    }

    override fun onGattCharacteristicWrite(command: EnumBluetoothCommand?, characteristic: BluetoothGattCharacteristic?, gattStatus: Int) {
        AdbLog.trace(mGattPhase, command, characteristic, gattStatus)
        // A successful write does nothing because the result comes later as a notification; a
        // failed status or a null characteristic ends the command.
        if (gattStatus == BluetoothGatt.GATT_SUCCESS && characteristic != null) {
            // Nothing
        } else {
            commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
        }
    }

    override fun onGattCharacteristicChanged(charaValues: ByteArray, charaUuid: UUID) {
        AdbLog.trace(mGattPhase, charaValues, charaUuid)

        // Drops notifications that arrive before the phase switch in onEnter.
        if (mGattPhase != EnumGattPhase.Communication) return

        if (BluetoothGattUtil.characteristicUuidStartsWith(charaUuid, "0000CC0E")) {
            val resultInfo = BluetoothCharacteristicParser.parseCameraInitialSettingResult(charaValues)
            if (resultInfo != null) {
                // Results for other data types are skipped and the state keeps waiting until a
                // matching result or the timeout.
                if (resultInfo.dataType == EnumInitialSettingResultDataType.WifiFrequencyBand) {
                    if (resultInfo.isSuccess) {
                        commandSuccess(EnumInitialSettingResultDataType.WifiFrequencyBand)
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

        // Disconnection is reported as CommandFailure, not TimeOut.
        commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)

        commandFailure(EnumBluetoothInitialSettingError.TimeOut)
    }

    private fun requireSetting(): Boolean {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CCAC")
        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for wifi frequency band.")
            return false
        }
        // The else branch sends any constant other than the two handled ones to the assertion and
        // returns false, so onEnter reports CommandFailure without writing; e.g. BandIs5GHz writes
        // WIFI_FREQUENCY_BAND_5GHZ_COMMAND_CHARACTERISTIC.
        val commandValue = when (value) {
            EnumWifiFrequencyBand.BandIs24GHz -> BluetoothGattUtil.WIFI_FREQUENCY_BAND_24GHZ_COMMAND_CHARACTERISTIC
            EnumWifiFrequencyBand.BandIs5GHz -> BluetoothGattUtil.WIFI_FREQUENCY_BAND_5GHZ_COMMAND_CHARACTERISTIC
            else -> {
                AdbAssert.shouldNeverReachHere("Failed to invalid value. {$value}")
                return false
            }
        }
        // Returns false when requireWriteCharacteristic refuses the write, which onEnter reports
        // as CommandFailure.
        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, commandValue)
    }

    private fun commandSuccess(dataType: EnumInitialSettingResultDataType) {
        AdbLog.trace(dataType, mGattPhase)
        // commandFinalize runs before the callback on both the success and failure paths.
        commandFinalize()
        settingCallback.onSettingSuccess(dataType)
    }

    private fun commandFailure(error: EnumBluetoothInitialSettingError) {
        AdbLog.trace(error, mGattPhase)
        // The error decides what the caller sees: TimeOut from onCommandTimeout, CommandFailure
        // from every other path.
        commandFinalize()
        settingCallback.onSettingFailure(error)
    }
}
