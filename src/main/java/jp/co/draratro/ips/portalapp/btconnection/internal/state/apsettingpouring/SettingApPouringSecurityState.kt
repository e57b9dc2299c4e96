/*
 * Writes the access-point security setting to the camera over GATT as one state of the Bluetooth
 * state machine. requireSetting finds the control characteristic by its short UUID prefix, builds
 * a constant five-byte payload and passes it to the GATT agent under this state's command. The
 * container is passed to the base state but is not read here.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.apsettingpouring

import jp.co.draratro.ips.portalapp.btconnection.ApPouringParameterContainer
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWriteCommandResultCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.common.log.AdbAssert

internal class SettingApPouringSecurityState(stateMachine: BluetoothStateMachine, gattAgent: BluetoothGattAgent, callback: IBluetoothWriteCommandResultCallback, private val container: ApPouringParameterContainer) : SettingApPouringBaseState(stateMachine, gattAgent, EnumBluetoothCommand.SettingApPouringSecurity, container, callback) {

    override fun requireSetting(): Boolean {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC75")
        // A missing characteristic stops the step before any write: the assert fires and false is
        // returned.
        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for auto correction.")
            return false
        }

        val command = createCommand()
        // The agent's result is returned unchanged as this method's result.
        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, command)
    }

    private fun createCommand(): ByteArray {
        val command = mutableListOf<Byte>()
        // Header bytes followed by a fixed security value of 0
        command.add(0x00.toByte())
        command.add(0x03.toByte())
        command.add(0x00.toByte())
        command.add(0x00.toByte())
        // Nothing from the container enters the payload, so every call writes the same bytes, 00
        // 03 00 00 00.
        command.add(0x00.toByte())

        return command.toByteArray()
    }
}
