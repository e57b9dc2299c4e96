package jp.co.draratro.ips.portalapp.btconnection.internal.state.apsettingpouring

import jp.co.draratro.ips.portalapp.btconnection.ApPouringParameterContainer
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWriteCommandResultCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.common.log.AdbAssert

/**
 * Subclass for setting IP addresses.
 *
 * @param stateMachine State machine.
 * @param gattAgent Instance of [BluetoothGattAgent].
 * @param callback Instance of [IBluetoothWriteCommandResultCallback].
 * @param container Instance of [ApPouringParameterContainer]. "ipAddressSettingType" is read from it and reflected in the camera.
 * @see SettingApPouringBaseState
 */
internal class SettingApPouringIpAddressSettingState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    callback: IBluetoothWriteCommandResultCallback,
    container: ApPouringParameterContainer
) :
    SettingApPouringBaseState(
        stateMachine,
        gattAgent,
        EnumBluetoothCommand.SettingApPouringIpAddressSetting,
        container,
        callback
    ) {

    /**
     * Instance of [ApPouringParameterContainer].
     */
    private val container: ApPouringParameterContainer = container

    override fun requireSetting(): Boolean {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC76")
        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for auto correction.")
            // Returning false makes the base state record COMMAND_FAILURE and continue with the
            // next item.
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
        // Packet layout: command byte, data length, two dummy bytes, then the setting value. For a
        // value of 1 the packet is [0x00, 0x03, 0x00, 0x00, 0x01].
        val command = mutableListOf<Byte>()
        command.add(0x00.toByte()) // Setting command
        // The data length of 3 counts the two dummy bytes plus the one value byte.
        command.add(0x03.toByte()) // Data length
        command.add(0x00.toByte()) // Dummy data
        command.add(0x00.toByte()) // Dummy data
        // toByte keeps only the low 8 bits of the value.
        command.add(container.ipAddressSettingType.value.toByte())

        return command.toByteArray()
    }
}
