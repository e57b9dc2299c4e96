/*
 * Writes a friendly name to the camera as a length-prefixed UTF-8 payload and reports the result
 * to the setting callback. onEnter clears the write flag and queues the write. If the agent
 * accepts it, onEnter starts a 30000 ms timeout and enters the Communication phase. Unlike the
 * other setting states, a write callback with status GATT_ERROR is not treated as a failure. A
 * successful or GATT_ERROR write of this command sets isWriteSuccess. A later result notification
 * of the FriendlyName type, or a disconnect while the flag is set, then ends in success. Every
 * outcome goes through commandFinalize before the callback.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import java.util.UUID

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

import kotlin.text.Charsets

/**
 * settingCallback must also implement IBluetoothCommandCallback, because the base class receives
 * it through a cast that throws otherwise.
 */
class SettingFriendlyNameState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private val settingCallback: IBluetoothInitialSettingResultCallback,
    private val friendlyName: String
) : AbstractBluetoothState(stateMachine, gattAgent, EnumBluetoothCommand.SettingFriendlyName, 30000, settingCallback as IBluetoothCommandCallback) {

    /**
     * Records that the write callback reported this command as written, which is what lets
     * onGattDisconnected choose success over failure.
     */
    private var isWriteSuccess: Boolean = false

    override fun onEnter(): Boolean {
        // Cleared on every entry, so a flag from an earlier run of the same instance cannot turn a
        // later disconnect into success.
        isWriteSuccess = false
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
        // Status GATT_ERROR is let through like GATT_SUCCESS, so only other statuses or a null
        // characteristic fail the command here.
        if ((BluetoothGatt.GATT_SUCCESS != gattStatus && GATT_ERROR != gattStatus) || null == characteristic) {
            commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
        } else {
            // Write callbacks for other commands do not set the flag.
            if (command == EnumBluetoothCommand.SettingFriendlyName) {
                isWriteSuccess = true
            }
        }
    }

    override fun onGattCharacteristicChanged(charaValues: ByteArray, charaUuid: UUID) {
        AdbLog.trace(mGattPhase, charaValues, charaUuid)
        // Until onEnter sets the Communication phase, every notification is ignored.
        if (EnumGattPhase.Communication != mGattPhase) {
            return
        }
        if (BluetoothGattUtil.characteristicUuidStartsWith(charaUuid, "0000CC0E")) {
            val result = BluetoothCharacteristicParser.parseCameraInitialSettingResult(charaValues)
            // Results that cannot be parsed or that belong to another setting are ignored, leaving
            // the disconnect, the timeout or a matching result to end the command.
            if (null != result && EnumInitialSettingResultDataType.FriendlyName == result.dataType) {
                if (result.isSuccess) {
                    commandSuccess(EnumInitialSettingResultDataType.FriendlyName)
                } else {
                    AdbAssert.shouldNeverReachHere("Failed reason:${result.reason}")
                    commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
                }
            }
        }
    }

    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)
        // A disconnect after the name was written counts as success.
        if (isWriteSuccess) {
            commandSuccess(EnumInitialSettingResultDataType.FriendlyName)
        } else {
            commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
        }
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)
        commandFailure(EnumBluetoothInitialSettingError.TimeOut)
    }

    private fun requireSetting(): Boolean {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC11")
        if (null == characteristic) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for auto correction.")
            return false
        }
        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, createCommand())
    }

    /**
     * For the name "AB", the UTF-8 data is 2 bytes, so the command is [4, 0, 0, 0x41, 0x42]: a
     * length byte equal to the data size plus 2, two zero bytes, then the name.
     */
    private fun createCommand(): ByteArray {
        val data = friendlyName.toByteArray(Charsets.UTF_8)
        // The length byte matches the real size only while the encoded name is at most 253 bytes;
        // for longer names toByte keeps just the low 8 bits.
        val command = mutableListOf<Byte>((data.size + 2).toByte())
            .apply {
                add(0)
                add(0)
                data.forEach {
                    add(it)
                }
            }
        return command.toByteArray()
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

    companion object {
        /**
         * Write status 0x85 is accepted by onGattCharacteristicWrite in the same way as
         * GATT_SUCCESS.
         */
        private const val GATT_ERROR = 0x85
    }
}
