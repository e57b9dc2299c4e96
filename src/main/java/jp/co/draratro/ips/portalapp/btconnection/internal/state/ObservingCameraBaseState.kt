/*
 * Keeps the camera's reported status up to date while a continuous connection is held.
 * onGattCharacteristicChanged drops every notification unless mGattPhase is Communication, then
 * picks a handler by the characteristic UUID prefix, parses the bytes with
 * BluetoothCharacteristicParser and writes the result into mStateMachine.cameraInfoStore.
 * Subclasses set the phase when their own work starts, so they inherit this routing and can reuse
 * handleReceivedWifiCharacteristic. A disconnect or a command timeout ends the command through
 * commandFinalize.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import java.util.UUID

import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * The base class of BluetoothState that parses notified data of control characteristic of camera.
 *
 */
open class ObservingCameraBaseState(stateMachine: BluetoothStateMachine, gattAgent: BluetoothGattAgent) :
    AbstractBluetoothState(stateMachine, gattAgent, EnumBluetoothCommand.ContinuousConnection) {

    /**
     * A disconnect ends the command in every phase, not only during Communication.
     */
    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)
        commandFinalize()
    }

    override fun onGattCharacteristicChanged(charaValues: ByteArray, charaUuid: UUID) {
        AdbLog.trace(mGattPhase, charaValues, charaUuid)
        // Notifications that arrive before a subclass enters Communication, or after it reaches
        // Finished, are ignored, so nothing is written to the store outside that window.
        when (mGattPhase) {
            EnumGattPhase.Communication -> Unit
            else -> return
        }
        when {
            // WiFi information.
            BluetoothGattUtil.characteristicUuidStartsWith(charaUuid, "0000CC09") -> {
                handleReceivedWifiCharacteristic(charaValues)
            }

            // Location information.
            BluetoothGattUtil.characteristicUuidStartsWith(charaUuid, "0000DD01") -> {
                AdbLog.verbose("Location notification: " + ObjectUtil.bytesToHex(charaValues))
                // Only an exact byte match sets the flag, and only ever to true; any other payload
                // leaves the stored value as it was.
                if (charaValues.contentEquals(BluetoothGattUtil.LOCATION_TRANSFER_AVAILABLE)) {
                    mStateMachine.cameraInfoStore.setLocationTransferAvailable(true)
                }
            }

            // Push transfer notification.
            BluetoothGattUtil.characteristicUuidStartsWith(charaUuid, "0000CC03") -> {
                val status = BluetoothCharacteristicParser.parsePushTransferNotification(charaValues)
                // A null parse result leaves the previously stored push transfer status unchanged.
                if (status != null) {
                    mStateMachine.cameraInfoStore.setPushTransferNotificationReady(status)
                }
            }

            // Media information.
            BluetoothGattUtil.characteristicUuidStartsWith(charaUuid, "0000CC0F") -> {
                // Whatever the parser returns is assigned directly, with no null check as in the
                // other branches.
                mStateMachine.cameraInfoStore.mediaInfo = BluetoothCharacteristicParser.parseCameraMediaInfo(charaValues)
            }

            // Battery information.
            BluetoothGattUtil.characteristicUuidStartsWith(charaUuid, "0000CC10") -> {
                mStateMachine.cameraInfoStore.setBatteryInfo(BluetoothCharacteristicParser.parseCameraBatteryInfo(charaValues))
            }

            // Camera lens information.
            BluetoothGattUtil.characteristicUuidStartsWith(charaUuid, "0000CCA6") -> {
                val hasLens = BluetoothCharacteristicParser.parseCameraLensInfo(charaValues)
                if (hasLens != null) {
                    mStateMachine.cameraInfoStore.setHasLens(hasLens)
                }
            }

            else -> Unit
        }
    }

    /**
     * A timeout ends the command the same way a disconnect does.
     */
    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)
        commandFinalize()
    }

    /**
     * Every field of the parsed status is nullable and is applied only when present. A
     * notification that carries, say, only the Wi-Fi status and the streaming mode updates just
     * those two store values and leaves the other six as last reported.
     */
    protected fun handleReceivedWifiCharacteristic(charaValues: ByteArray) {
        val status = BluetoothCharacteristicParser.parseCameraStatus(charaValues)
        if (status.mWifiStatus != null) {
            mStateMachine.cameraInfoStore.setWifiStatus(status.mWifiStatus)
        }

        if (status.mIsImageTransferAvailable != null) {
            mStateMachine.cameraInfoStore.setImageTransferAvailable(status.mIsImageTransferAvailable)
        }

        if (status.mIsRemoteControlAvailable != null) {
            mStateMachine.cameraInfoStore.setRemoteControlAvailable(status.mIsRemoteControlAvailable)
        }

        if (status.mIsTimeSettingDone != null) {
            mStateMachine.cameraInfoStore.setTimeSettingDone(status.mIsTimeSettingDone)
        }

        if (status.mIsAlreadyRegisterToCloudDevice != null) {
            mStateMachine.cameraInfoStore.setAlreadyRegisterToCloudDevice(status.mIsAlreadyRegisterToCloudDevice)
        }

        if (status.mIsStartedLiveStreaming != null) {
            mStateMachine.cameraInfoStore.setStartedLiveStreaming(status.mIsStartedLiveStreaming)
        }

        if (status.mIsStartedMovieRecoding != null) {
            mStateMachine.cameraInfoStore.setStartedMovieRecoding(status.mIsStartedMovieRecoding)
        }

        if (status.mIsStreamingMode != null) {
            mStateMachine.cameraInfoStore.setStreamingMode(status.mIsStreamingMode)
        }
    }
}
