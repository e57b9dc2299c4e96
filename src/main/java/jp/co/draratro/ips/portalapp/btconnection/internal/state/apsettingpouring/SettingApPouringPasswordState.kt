package jp.co.draratro.ips.portalapp.btconnection.internal.state.apsettingpouring

import jp.co.draratro.ips.portalapp.btconnection.ApPouringParameterContainer
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWriteCommandResultCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.common.log.AdbAssert

/**
 * Subclass for password setting.
 *
 * @param stateMachine State machine.
 * @param gattAgent Instance of [BluetoothGattAgent].
 * @param callback Instance of [IBluetoothWriteCommandResultCallback].
 * @param container Instance of [ApPouringParameterContainer]. "password" is read from it and reflected in the camera.
 * @see SettingApPouringBaseState
 */
internal class SettingApPouringPasswordState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    callback: IBluetoothWriteCommandResultCallback,
    container: ApPouringParameterContainer
) : SettingApPouringBaseState(stateMachine, gattAgent, EnumBluetoothCommand.SettingApPouringPassword, container, callback) {

    /**
     * Instance of [ApPouringParameterContainer].
     */
    private val container: ApPouringParameterContainer = container

    override fun requireSetting(): Boolean {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC74")
        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for auto correction.")
            return false
        }

        // The limit counts String characters, not encoded bytes, so the byte count may be larger
        // than 128.
        if (container.password.length > 128) {
            AdbAssert.shouldNeverReachHere("The number of characters in the supported password has been exceeded. Length:" + container.password.length)
            return false
        }

        val command = createCommand()

        // Set the setting values in the characteristic
        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, command)
    }

    /**
     * Method for creating packet data.
     */
    private fun createCommand(): ByteArray {
        // Kotlin's toByteArray encodes as UTF-8, so non-ASCII characters take more than one byte
        // each.
        val password = container.password.toByteArray()
        val command = mutableListOf<Byte>()
        command.add(0x00.toByte()) // Setting command
        // The data length is the password bytes plus the two dummy bytes. For "abcd" it is 4 + 2 =
        // 6, giving an 8-byte packet. toByte keeps the low 8 bits, so a length of 130 is stored as
        // 0x82.
        command.add((password.size + 2).toByte()) // Data length
        command.add(0x00.toByte()) // Dummy data
        command.add(0x00.toByte()) // Dummy data
        for (passwordByte in password) {
            command.add(passwordByte)
        }

        return command.toByteArray()
    }
}
