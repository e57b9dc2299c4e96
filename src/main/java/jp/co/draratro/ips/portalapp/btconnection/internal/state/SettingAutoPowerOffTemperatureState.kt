/*
 * Changes the camera's auto power-off temperature by writing one of two fixed byte commands to a
 * camera control characteristic, then waits for a result notification and reports the outcome to
 * the setting callback. onEnter queues the write and, if the agent accepts it, starts a 30000 ms
 * command timeout and switches to the Communication phase. The write callback only detects
 * failure. Success comes from a parsed notification on the result characteristic whose data type
 * matches this setting. A rejected write, a failed result, a disconnect or a timeout all end in
 * commandFailure. Both outcome paths call commandFinalize before notifying the callback.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import java.util.UUID

import jp.co.draratro.ips.portalapp.btconnection.EnumAutoPowerOffTemp
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothInitialSettingError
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
 * settingCallback is cast to IBluetoothCommandCallback for the base class, so the object passed in
 * must implement both interfaces or construction throws ClassCastException.
 */
class SettingAutoPowerOffTemperatureState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private val settingCallback: IBluetoothInitialSettingResultCallback,
    private val autoPowerOffTemp: EnumAutoPowerOffTemp
) : AbstractBluetoothState(stateMachine, gattAgent, EnumBluetoothCommand.SettingAutoPowerOffTemperature, 30000, settingCallback as IBluetoothCommandCallback) {

    /**
     * Returns true in both branches; a write the agent refuses is reported as a failure
     * immediately, and the timeout is armed only once the write request was accepted.
     */
    override fun onEnter(): Boolean {
        if (requireSetting()) {
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
            // The phase is set after the write is queued, and until then
            // onGattCharacteristicChanged drops every notification.
            mGattPhase = EnumGattPhase.Communication
        } else {
            commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
        }
        return true
    }

    override fun onGattCharacteristicWrite(command: EnumBluetoothCommand?, characteristic: BluetoothGattCharacteristic?, gattStatus: Int) {
        AdbLog.trace(mGattPhase, command, characteristic, gattStatus)
        // A successful write does not finish the command; success is reported only once the
        // matching result notification arrives.
        if (BluetoothGatt.GATT_SUCCESS != gattStatus || null == characteristic) {
            commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
        }
    }

    override fun onGattCharacteristicChanged(charaValues: ByteArray, charaUuid: UUID) {
        AdbLog.trace(mGattPhase, charaValues, charaUuid)
        if (EnumGattPhase.Communication != mGattPhase) {
            return
        }
        if (BluetoothGattUtil.characteristicUuidStartsWith(charaUuid, "0000CC0E")) {
            val result = BluetoothCharacteristicParser.parseCameraInitialSettingResult(charaValues)
            // Payloads the parser cannot read (null) and results for other data types are ignored,
            // so the state keeps waiting for a matching result or the timeout.
            if (null != result && EnumInitialSettingResultDataType.AutoPowerOffTemperature == result.dataType) {
                if (result.isSuccess) {
                    commandSuccess(EnumInitialSettingResultDataType.AutoPowerOffTemperature)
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
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC14")
        if (null == characteristic) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for auto correction.")
            return false
        }

        // As an expression, the when must be exhaustive, so a new enum value needs its own branch
        // here before the code compiles.
        val command = when (autoPowerOffTemp) {
            EnumAutoPowerOffTemp.NORMAL -> BluetoothGattUtil.AUTO_POWER_OFF_TEMPERATURE_NORMAL_COMMAND_CHARACTERISTIC
            EnumAutoPowerOffTemp.HIGH -> BluetoothGattUtil.AUTO_POWER_OFF_TEMPERATURE_HIGH_COMMAND_CHARACTERISTIC
        }
        // A false return means the write was not queued, and onEnter turns it into a
        // CommandFailure.
        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, command)
    }

    private fun commandSuccess(dataType: EnumInitialSettingResultDataType) {
        AdbLog.trace(dataType, mGattPhase)
        commandFinalize()
        settingCallback.onSettingSuccess(dataType)
    }

    private fun commandFailure(error: EnumBluetoothInitialSettingError) {
        AdbLog.trace(error, mGattPhase)
        commandFinalize()
        settingCallback.onSettingFailure(error)
    }
}
