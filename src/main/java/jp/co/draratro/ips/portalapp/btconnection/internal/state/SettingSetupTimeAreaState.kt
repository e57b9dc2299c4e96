/*
 * Sends the current time and area, serialized from the ZonedDateTime given at construction, to the
 * camera's 0000CC13 characteristic. It then waits up to 30 seconds for a TimeArea result notified
 * on 0000CC0E. onEnter queues the write and arms the timeout. onGattCharacteristicChanged turns
 * the camera's reply into success or failure, and disconnection or timeout report failure. Success
 * and failure both request the 0000CC0E notification to be disabled. commandFinalize then runs
 * from onGattDescriptorWrite once that descriptor write completes, or at once if the request
 * cannot be made.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGattDescriptor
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
 * nowZonedDateTime is fixed when the state is built, so the time written is the construction time,
 * not the moment onEnter runs.
 */
internal class SettingSetupTimeAreaState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private val setupCallback: IBluetoothInitialSettingResultCallback,
    private val nowZonedDateTime: ZonedDateTime,
) : AbstractBluetoothState(stateMachine, gattAgent, EnumBluetoothCommand.SettingSetupTimeArea, 30000, setupCallback) {

    /**
     * Always returns true, even when the write cannot be queued; that case is reported through the
     * failure callback instead.
     */
    override fun onEnter(): Boolean {
        AdbLog.trace()

        if (requireTimeAreaSetting()) {
            // The phase changes once the write is queued, or before a failure is reported. Until
            // then, notifications and descriptor-write callbacks are ignored.
            mGattPhase = EnumGattPhase.Communication
            // 30000 ms is 30 s; if no TimeArea result arrives by then, onCommandTimeout reports
            // TimeOut.
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
        } else {
            // Without this, the disable request made by commandFailure would complete while
            // onGattDescriptorWrite still drops callbacks, and commandFinalize would never run
            // from there.
            mGattPhase = EnumGattPhase.Communication
            commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
        }
        return true
    }

    override fun onGattCharacteristicChanged(charaValues: ByteArray, charaUuid: UUID) {
        AdbLog.trace(mGattPhase, charaValues, charaUuid)

        // Drops notifications that arrive before the phase switch in onEnter.
        if (mGattPhase != EnumGattPhase.Communication) return

        // Read data from camera
        if (BluetoothGattUtil.characteristicUuidStartsWith(charaUuid, "0000CC0E")) {
            val resultInfo = BluetoothCharacteristicParser.parseCameraInitialSettingResult(charaValues)
            // A null parse result, or a result for another setting, is skipped and the state keeps
            // waiting; with no TimeArea result the 30 s timeout ends it as TimeOut.
            if (resultInfo != null) {
                // Is the result for the time area setting?
                if (resultInfo.dataType == EnumInitialSettingResultDataType.TimeArea) {
                    if (resultInfo.isSuccess) {
                        commandSuccess(resultInfo.dataType)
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

    override fun onGattDescriptorWrite(command: EnumBluetoothCommand?, descriptor: BluetoothGattDescriptor?, gattStatus: Int) {
        AdbLog.trace(mGattPhase, command, descriptor, gattStatus)

        // In this class the only descriptor write requested is the disable in
        // disableSettingResultNotification, so its completion is the point where the command is
        // finalized.
        if (mGattPhase != EnumGattPhase.Communication) return

        // Finalizes whatever gattStatus is, so a failed disable still ends the command.
        commandFinalize()
    }

    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)

        commandFailure(EnumBluetoothInitialSettingError.CommandFailure)
        // Finalizes directly here instead of leaving it to the descriptor-write callback.
        commandFinalize()
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)

        // Only reports TimeOut; finalization follows the same descriptor-write path as a camera
        // reply.
        commandFailure(EnumBluetoothInitialSettingError.TimeOut)
    }

    /**
     * Returns false when the 0000CC13 lookup fails or requireWriteCharacteristic refuses the
     * write; onEnter then reports CommandFailure.
     */
    private fun requireTimeAreaSetting(): Boolean {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC13")
        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for auto correction.")
            return false
        }
        val timeAreaCommandCharacteristic = BluetoothGattUtil.serializeTimeAreaData(nowZonedDateTime)
        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, timeAreaCommandCharacteristic)
    }

    /**
     * Communication Success
     * Called when receiving ntf from camera
     */
    private fun commandSuccess(dataType: EnumInitialSettingResultDataType) {
        AdbLog.trace(mGattPhase)
        disableSettingResultNotification()
        // dataType is always TimeArea here, because onGattCharacteristicChanged calls this only
        // for that type.
        setupCallback.onSettingSuccess(dataType)
    }

    /**
     * Communication Failure
     */
    private fun commandFailure(error: EnumBluetoothInitialSettingError) {
        AdbLog.trace(error, mGattPhase)
        disableSettingResultNotification()
        setupCallback.onSettingFailure(error)
    }

    // Finalizes at once when the descriptor write cannot be requested
    private fun disableSettingResultNotification() {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC0E")
        // The lookup result is passed on even when it is null; whatever
        // requireWriteDisabledNotificationDescriptor returns for it decides whether finalization
        // happens here.
        val isSuccessToWriteCharacteristic = requireWriteDisabledNotificationDescriptor(characteristic)
        if (!isSuccessToWriteCharacteristic) {
            commandFinalize()
        }
    }
}
