/*
 * Writes the access-point SSID to the camera over GATT as one state of the Bluetooth state
 * machine. requireSetting finds the control characteristic, rejects SSIDs longer than 32
 * characters, then sends a four-byte header followed by the raw SSID bytes. The header's second
 * byte carries a length derived from the encoded SSID.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.apsettingpouring

import jp.co.draratro.ips.portalapp.btconnection.ApPouringParameterContainer
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWriteCommandResultCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.common.log.AdbAssert

internal class SettingApPouringSsidState(stateMachine: BluetoothStateMachine, gattAgent: BluetoothGattAgent, callback: IBluetoothWriteCommandResultCallback, private val container: ApPouringParameterContainer) : SettingApPouringBaseState(stateMachine, gattAgent, EnumBluetoothCommand.SettingApPouringSsid, container, callback) {

    override fun requireSetting(): Boolean {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC73")
        // A missing characteristic ends the step with false before any length check or write.
        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for auto correction.")
            return false
        }

        // The limit counts characters of the string, and it runs before any bytes are built.
        if (container.ssid.length > 32) {
            AdbAssert.shouldNeverReachHere("The number of characters in the supported SSID has been exceeded. Length:${container.ssid.length}")
            return false
        }

        val command = createCommand()
        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, command)
    }

    private fun createCommand(): ByteArray {
        // Kotlin's toByteArray with no argument encodes the string as UTF-8.
        val bytes = container.ssid.toByteArray()
        val command = mutableListOf<Byte>()
        command.add(0x00.toByte())
        // Length field: SSID byte count plus two
        command.add((bytes.size + 2).toByte())
        command.add(0x00.toByte())
        command.add(0x00.toByte())
        // The SSID bytes follow the header directly, with no terminator or padding.
        bytes.forEach {
            command.add(it)
        }

        return command.toByteArray()
    }
}
