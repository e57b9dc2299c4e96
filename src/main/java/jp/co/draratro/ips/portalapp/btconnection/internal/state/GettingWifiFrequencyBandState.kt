/*
 * Reads the 0000CCAB camera characteristic once, parses it into a Wi-Fi frequency band and reports
 * either the band or an error through the read-command callback. onEnter queues the read and arms
 * a 30000 ms timeout; the read result, a disconnect or the timeout then ends the command. Each
 * exit calls commandFinalize before the callback, and each maps to its own
 * EnumBluetoothDefaultError value.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothDefaultError
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothReadCommandCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * Get information of frequency band supported by the camera.
 */
internal class GettingWifiFrequencyBandState(
        stateMachine: BluetoothStateMachine,
        gattAgent: BluetoothGattAgent,
        private val callback: IBluetoothReadCommandCallback)
    : AbstractBluetoothState(stateMachine, gattAgent, EnumBluetoothCommand.GettingWifiFrequencyBand, 30000, callback) {

    override fun onEnter(): Boolean {
        // If the read cannot be queued, COMMAND_FAILURE is reported immediately and no timeout is
        // started.
        if (!requireReadCameraCharacteristic("0000CCAB")) {
            commandFinalize()
            callback.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
            return true
        }

        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
        mGattPhase = EnumGattPhase.Communication

        return true
    }

    override fun onGattCharacteristicRead(command: EnumBluetoothCommand,
                                          characteristic: BluetoothGattCharacteristic?, gattValue: ByteArray?, gattStatus: Int) {
        AdbLog.trace(mGattPhase)

        // Reads arriving while the phase is not Communication, that is before onEnter queued the
        // read, are ignored.
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        // A failed status and a null payload are both reported as RESPONSE_FAILURE; a payload the
        // parser turns into null becomes PARSE_FAILURE below.
        if (gattStatus != BluetoothGatt.GATT_SUCCESS || gattValue == null) {
            AdbAssert.shouldNeverReachHere("Error response for reading characteristic. status: " + gattStatus)
            commandFinalize()
            callback.onFailure(EnumBluetoothDefaultError.RESPONSE_FAILURE)
            return
        }

        val frequencyBand = BluetoothCharacteristicParser.parseWifiFrequencyBand(gattValue)
        if (frequencyBand != null) {
            commandFinalize()
            callback.onSuccess(frequencyBand)
        } else {
            commandFinalize()
            callback.onFailure(EnumBluetoothDefaultError.PARSE_FAILURE)
        }
    }

    /**
     * Each terminal event finalizes first and then reports its own error, GATT_DISCONNECTED here
     * and GATT_TIME_OUT below.
     */
    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)
        commandFinalize()
        callback.onFailure(EnumBluetoothDefaultError.GATT_DISCONNECTED)
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)
        commandFinalize()
        callback.onFailure(EnumBluetoothDefaultError.GATT_TIME_OUT)
    }
}
