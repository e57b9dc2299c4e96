/*
 * Writes the access-point priority setting to the camera over GATT as one state of the Bluetooth
 * state machine. requireSetting looks up the control characteristic by its short UUID prefix and
 * builds a five-byte payload from the container's priority type. It then hands the payload to the
 * GATT agent under this state's command.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.apsettingpouring

import jp.co.draratro.ips.portalapp.btconnection.ApPouringParameterContainer
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWriteCommandResultCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.common.log.AdbAssert

internal class SettingApPouringPriorityState(stateMachine: BluetoothStateMachine, gattAgent: BluetoothGattAgent, callback: IBluetoothWriteCommandResultCallback, private val container: ApPouringParameterContainer) : SettingApPouringBaseState(stateMachine, gattAgent, EnumBluetoothCommand.SettingApPouringPriority, container, callback) {

    override fun requireSetting(): Boolean {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC77")
        // With no characteristic there is nothing to write to, so the assert fires and false goes
        // back to the caller without touching the agent.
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
        // Header bytes followed by the priority type value
        command.add(0x00.toByte())
        command.add(0x03.toByte())
        command.add(0x00.toByte())
        command.add(0x00.toByte())
        // toByte keeps only the low eight bits of the priority value, so a value of 3 gives the
        // payload 00 03 00 00 03, and 256 would wrap to 00.
        command.add(container.priorityType.value.toByte())

        return command.toByteArray()
    }
}
