package jp.co.draratro.ips.portalapp.btconnection.internal.state

import java.util.UUID

import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraCloudDeviceStatusInfo
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraCloudDeviceStatusInfo.EnumResultStatus
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothCloudRegisterStateCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * The BluetoothState that registers notifying device registration status to cloud device.
 *
 */
class RegisteringCloudDeviceStatusNotificationState(
        stateMachine: BluetoothStateMachine,
        gattAgent: BluetoothGattAgent,
        private val callback: IBluetoothCloudRegisterStateCallback
) : AbstractBluetoothState(stateMachine, gattAgent, EnumBluetoothCommand.CloudDeviceRegistrationStatus) {

    /**
     * If enabling fails, the callback receives a failure and finalize() reports failure to the
     * state machine.
     */
    override fun onEnter(): Boolean {
        AdbLog.trace()
        if (requireWriteEnabledNotificationDescriptor(BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC20"))) {
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, COMMAND_TIMEOUT_IN_MILLIS)
            mGattPhase = EnumGattPhase.Communication
        } else {
            AdbLog.warning("Failed to enable notification of Cloud device registering status.")
            callback.onFailure(BluetoothCameraCloudDeviceStatusInfo.createGattDisconnectedError())
            finalize()
        }
        return true
    }

    /**
     * A caller-requested stop neither notifies the state machine of a finish nor calls the
     * callback; it only disables the notification and finalizes.
     */
    override fun onStopCloudRegister() {
        AdbLog.trace()
        finalize(false, false)
    }

    /**
     * The callback receives a timeout error first; finalize() then reports failure to the state
     * machine.
     */
    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)
        callback.onFailure(BluetoothCameraCloudDeviceStatusInfo.createTimeoutError())
        finalize()
    }

    override fun onGattCharacteristicChanged(charaValues: ByteArray, charaUuid: UUID) {
        AdbLog.trace(charaUuid)
        // This handler has no phase check, unlike the other states.
        when {
            BluetoothGattUtil.characteristicUuidStartsWith(charaUuid, "0000CC20") -> {
                val status = BluetoothCharacteristicParser.parseCloudDeviceRegisterStatusInfo(charaValues)
                // A payload that fails to parse is ignored, and the running timeout is left as it
                // is.
                if (status != null) {
                    AdbLog.trace(status.result)
                    when (status.result) {
                        EnumResultStatus.PROGRESS -> {
                            // Reset timeout timer in this device.
                            mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
                            // Restarting on every PROGRESS makes the 30 s limit apply to the gap
                            // between notifications, not to the whole registration. For example, a
                            // registration sending progress every 20 s never times out.
                            mStateMachine.startCommandTimeout(mCommandTimeoutAction, COMMAND_TIMEOUT_IN_MILLIS)
                            // Notify cloud device registration progress status to its callback.
                            callback.onProgress(status.progressRate)
                        }

                        // Only SUCCESS passes registerSucceed = true; CANCELED and every other
                        // result report failure to the state machine.
                        EnumResultStatus.SUCCESS -> {
                            // Notify cloud device registration result status to its callback.
                            callback.onSuccess(status)
                            // Notify to state machine that registration succeeded
                            finalize(notifyRegisterFinish = true, registerSucceed = true)
                        }

                        EnumResultStatus.CANCELED -> {
                            callback.onCancel()
                            // Notify to state machine that registration finished
                            finalize()
                        }

                        else -> {
                            // Notify cloud device registration failure to its callback.
                            callback.onFailure(status)
                            // Notify to state machine that registration finished
                            finalize()
                        }
                    }

                }
            }

            else -> AdbLog.warning("Not expected UUID : $charaUuid")
        }
    }

    /**
     * Once the phase is Finished, the disconnect is not reported to the callback.
     */
    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)
        when (mGattPhase) {
            EnumGattPhase.Finished -> return
            else -> Unit
        }
        callback.onFailure(BluetoothCameraCloudDeviceStatusInfo.createGattDisconnectedError())
        finalize()
    }

    /**
     * Order: notify the state machine, write the disable descriptor, then finalize the command.
     * The disable write is attempted even after a disconnect, and its result is ignored.
     */
    private fun finalize(notifyRegisterFinish: Boolean = true, registerSucceed: Boolean = false) {
        if (notifyRegisterFinish) {
            // Notify to state machine with success or failure state
            mStateMachine.onCloudDeviceRegisterFinished(registerSucceed)
        }
        // Disable notification of Cloud Device registration status.
        requireWriteDisabledNotificationDescriptor(BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC20"))
        // Notify to state machine to finish register state
        super.commandFinalize()
    }

    companion object {
        /**
         * 30 * 1000 = 30 s, restarted on each PROGRESS notification.
         */
        private const val COMMAND_TIMEOUT_IN_MILLIS = 30 * 1000L
    }
}
