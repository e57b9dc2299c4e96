/*
 * Runs one cloud-device registration exchange with the camera over GATT. It subscribes to 0000CC19
 * notifications and then writes a request or cancel command to 0000CC18. A successful CC19 result
 * leads to a read of 0000CCB0, which yields the user code. The callback is cleared after success,
 * but the state stays active until registration finishes or is stopped. Every exit shown here goes
 * through commandFinalize, which unsubscribes from CC19 before the base teardown.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import java.util.UUID
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraCloudDeviceUserCodeInfo
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothDefaultError
import jp.co.draratro.ips.portalapp.btconnection.EnumRegisterCloudDeviceTemp
import jp.co.draratro.ips.portalapp.btconnection.EnumSupportInfo
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWriteCommandResultCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothAssignUserCodeInfo
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * State to send a user code request or cancel to the camera for cloud device registration.
 */
internal class SettingRegisterCloudDeviceState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private var callback: IBluetoothWriteCommandResultCallback?,
    private val requestType: EnumRegisterCloudDeviceTemp
) : AbstractBluetoothState(stateMachine, gattAgent, EnumBluetoothCommand.SettingRegisterCloudDevice, 30 * 1000, callback) {
    /**
     * Only subscribes and arms the 30-second timeout; the CC18 write waits for
     * onGattDescriptorWrite. Both branches return true, so a refused subscription is reported
     * through the callback, not the return value.
     */
    override fun onEnter(): Boolean {
        AdbLog.trace()
        val characteristic: BluetoothGattCharacteristic? =
            BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC19")
        return if (requireWriteEnabledNotificationDescriptor(characteristic)) {
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30 * 1000L)
            // The phase becomes Communication only once the descriptor request is queued; the
            // phase checks in the handlers below drop events that arrive before that.
            mGattPhase = EnumGattPhase.Communication
            true
        } else {
            callback?.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
            commandFinalize()
            true
        }
    }

    /**
     * A successful write needs no action, because progress comes from the CC19 notification. Only
     * a failed status or a null characteristic ends the command.
     */
    override fun onGattCharacteristicWrite(command: EnumBluetoothCommand, characteristic: BluetoothGattCharacteristic?, gattStatus: Int) {
        AdbLog.trace(mGattPhase, command, characteristic, gattStatus)
        if (gattStatus != BluetoothGatt.GATT_SUCCESS || characteristic == null) {
            callback?.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
            commandFinalize()
        }
    }

    override fun onGattCharacteristicChanged(charaValues: ByteArray, charaUuid: UUID) {
        AdbLog.trace(mGattPhase, charaValues, charaUuid)

        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        if (BluetoothGattUtil.characteristicUuidStartsWith(charaUuid, "0000CC19")) {
            // There are three outcomes. A parsed SUCCESS starts a CCB0 read. Any other status
            // reports RESPONSE_FAILURE. Unparsable bytes report PARSE_FAILURE.
            val assignUserCodeInfo: BluetoothAssignUserCodeInfo? = BluetoothCharacteristicParser.parseCloudDeviceRegisterUserCodeResult(charaValues)
            assignUserCodeInfo?.let {
                if (assignUserCodeInfo.result == BluetoothAssignUserCodeInfo.EnumResultStatus.SUCCESS) {
                    // If the read cannot be queued, no onGattCharacteristicRead will follow, so
                    // the command fails here.
                    if (!requireReadCameraCharacteristic("0000CCB0")) {
                        callback?.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
                        commandFinalize()
                    }
                } else {
                    callback?.onFailure(EnumBluetoothDefaultError.RESPONSE_FAILURE)
                    commandFinalize()
                }
            } ?: run {
                callback?.onFailure(EnumBluetoothDefaultError.PARSE_FAILURE)
                commandFinalize()
            }
        } else {
            // Other UUIDs are only logged, so the timeout keeps running.
            AdbLog.warning("Not expected UUID : $charaUuid")
        }
    }

    override fun onGattCharacteristicRead(
        command: EnumBluetoothCommand,
        characteristic: BluetoothGattCharacteristic?,
        gattValue: ByteArray?,
        gattStatus: Int
    ) {
        AdbLog.trace(mGattPhase, characteristic, gattValue, gattStatus)

        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        // A null characteristic or value is treated as COMMAND_FAILURE before the status is looked
        // at.
        if (characteristic != null && gattValue != null) {
            if (gattStatus != BluetoothGatt.GATT_SUCCESS) {
                callback?.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
                commandFinalize()
            } else {
                BluetoothCharacteristicParser.parseUserCode(gattValue)?.let {
                    // A parsed code stops the timeout but does not finalize. The state waits for
                    // onCloudDeviceRegisterFinished or onStopCloudRegister.
                    mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
                    callback?.onSuccess(BluetoothCameraCloudDeviceUserCodeInfo(it))
                    // With the callback cleared, later onFailure calls in this class do nothing,
                    // so a disconnect after delivery reports nothing.
                    callback = null
                } ?: run {
                    callback?.onFailure(EnumBluetoothDefaultError.PARSE_FAILURE)
                    commandFinalize()
                }
            }
        } else {
            callback?.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
            commandFinalize()
        }
    }

    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)
        callback?.onFailure(EnumBluetoothDefaultError.GATT_DISCONNECTED)
        commandFinalize()
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)
        // The camera is sent the cancel bytes before the failure is reported and notifications are
        // disabled.
        sendRegisterCancelCommand()
        callback?.onFailure(EnumBluetoothDefaultError.GATT_TIME_OUT)
        commandFinalize()
    }

    override fun onStopCloudRegister() {
        // The timeout is stopped first so it cannot fire after teardown; no callback is invoked on
        // this path.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        sendRegisterCancelCommand()
        commandFinalize()
    }

    override fun onCloudDeviceRegisterFinished(registerSucceed: Boolean) {
        AdbLog.trace()
        // A successful registration needs no cancel; a failed one cancels before teardown.
        if (!registerSucceed) {
            sendRegisterCancelCommand()
        }
        commandFinalize()
    }

    override fun commandFinalize() {
        val characteristic: BluetoothGattCharacteristic? =
            BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC19")
        // Unsubscribes from the CC19 notifications enabled in onEnter before the base class
        // finalizes.
        requireWriteDisabledNotificationDescriptor(characteristic)
        super.commandFinalize()
    }

    override fun onGattDescriptorWrite(command: EnumBluetoothCommand, descriptor: BluetoothGattDescriptor?, status: Int) {
        AdbLog.trace()
        // Any successful descriptor write seen in the Communication phase triggers the CC18
        // request write.
        if (mGattPhase != EnumGattPhase.Communication) {
            return
        }

        if (status != BluetoothGatt.GATT_SUCCESS) {
            AdbAssert.shouldNeverReachHere("Error response for writing descriptor: $status")
            callback?.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
            commandFinalize()
        } else {
            if (!requireSetting()) {
                callback?.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
                commandFinalize()
            }
        }
    }

    /**
     * Write the request to BLE characteristic CC18.
     */
    private fun requireSetting(): Boolean {
        with(mStateMachine) {
            // Support is read from the state machine's cameraInfoStore before any bytes are sent.
            if (!cameraInfoStore.isSupported(EnumSupportInfo.CloudDeviceRegister)) {
                AdbAssert.shouldNeverReachHere("Cloud device registration is not supported.")
                commandFinalize()
                return false
            }
        }

        val characteristic: BluetoothGattCharacteristic? =
            BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC18")

        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for camera cloud register.")
            return false
        }

        // requestType picks the payload: REQUEST_USER_CODE sends the request bytes and
        // CANCEL_USER_CODE the cancel bytes. As a when expression over the enum, it must cover
        // every value.
        val data: ByteArray = when (requestType) {
            EnumRegisterCloudDeviceTemp.REQUEST_USER_CODE ->
                BluetoothGattUtil.CLOUD_DEVICE_REGISTER_TEMPERATURE_USER_CODE_REQUEST_COMMAND_CHARACTERISTIC
            EnumRegisterCloudDeviceTemp.CANCEL_USER_CODE ->
                BluetoothGattUtil.CLOUD_DEVICE_REGISTER_TEMPERATURE_USER_CODE_CANCEL_COMMAND_CHARACTERISTIC
        }

        // The Boolean only says whether the write was queued; its outcome arrives later in
        // onGattCharacteristicWrite.
        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, data)
    }

    /**
     * Cancel the register cloud device procedure.
     */
    private fun sendRegisterCancelCommand(): Boolean {
        // This always sends the cancel bytes, whatever requestType is. Callers ignore the result,
        // so a missing characteristic only raises the assert.
        val characteristic: BluetoothGattCharacteristic? =
            BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC18")

        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for camera cloud register.")
            return false
        }

        val data: ByteArray = BluetoothGattUtil.CLOUD_DEVICE_REGISTER_TEMPERATURE_USER_CODE_CANCEL_COMMAND_CHARACTERISTIC
        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, data)
    }
}
