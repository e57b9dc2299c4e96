/*
 * Sends the current time and area, serialized from the ZonedDateTime given at construction, to the
 * camera's 0000CC13 characteristic and waits up to 30 seconds for a TimeArea result notified on
 * 0000CC0E. It makes the same write as SettingSetupTimeAreaState but never enables or disables
 * that notification itself. A result therefore only arrives if notifications on 0000CC0E were
 * turned on elsewhere. Success and each failure path (a failed write status, a failed result,
 * disconnection or timeout) run commandFinalize first and then the matching callback.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import java.time.ZonedDateTime
import java.util.UUID
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothInitialSettingError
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
 * nowZonedDateTime is fixed when the state is built, so a delay before onEnter is not reflected in
 * the time written.
 */
internal class SettingTimeAreaState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private val settingCallback: IBluetoothInitialSettingResultCallback,
    private val nowZonedDateTime: ZonedDateTime,
) : AbstractBluetoothState(stateMachine, gattAgent, EnumBluetoothCommand.SettingTimeArea, 30000, settingCallback) {

    /**
     * Always returns true; a write that cannot be queued is reported through the failure callback
     * instead.
     */
    override fun onEnter(): Boolean {
        if (requireSetting()) {
            // 30000 ms is 30 s; if no TimeArea result arrives by then, onCommandTimeout reports
            // TimeOut.
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
            mGattPhase = EnumGattPhase.Communication
        } else {
            // The phase is left unchanged on this path, and the timeout is never started.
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
                // TimeArea result or the timeout.
                if (resultInfo.dataType == EnumInitialSettingResultDataType.TimeArea) {
                    if (resultInfo.isSuccess) {
                        commandSuccess(EnumInitialSettingResultDataType.TimeArea)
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

        commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)

        commandFailure(EnumBluetoothInitialSettingError.TimeOut)
    }

    /**
     * Returns false when the 0000CC13 lookup fails or the write request is refused; onEnter turns
     * that into CommandFailure.
     */
    private fun requireSetting(): Boolean {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC13")
        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for auto correction.")
            return false
        }
        val timeAreaCommandCharacteristic = BluetoothGattUtil.serializeTimeAreaData(nowZonedDateTime)
        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, timeAreaCommandCharacteristic)
    }

    private fun commandFailure(error: EnumBluetoothInitialSettingError) {
        AdbLog.trace(error, mGattPhase)
        // On both paths commandFinalize runs before the callback is told the result.
        commandFinalize()
        settingCallback.onSettingFailure(error)
    }

    private fun commandSuccess(dataType: EnumInitialSettingResultDataType) {
        AdbLog.trace(dataType, mGattPhase)
        commandFinalize()
        settingCallback.onSettingSuccess(dataType)
    }
}
