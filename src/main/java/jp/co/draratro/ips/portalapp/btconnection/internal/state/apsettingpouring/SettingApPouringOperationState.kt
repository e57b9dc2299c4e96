package jp.co.draratro.ips.portalapp.btconnection.internal.state.apsettingpouring

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult
import jp.co.draratro.ips.portalapp.btconnection.ApPouringParameterContainer
import jp.co.draratro.ips.portalapp.btconnection.BluetoothEmptyResult
import jp.co.draratro.ips.portalapp.btconnection.EnumApPouringOperationTemp
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothDefaultError
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWriteCommandResultCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.state.AbstractBluetoothState
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumGattPhase
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * Subclass for setting the AP setting operation.
 *
 * @param stateMachine State machine.
 * @param gattAgent Instance of [BluetoothGattAgent].
 * @param callback Instance of [IBluetoothWriteCommandResultCallback].
 * @param container Instance of [ApPouringParameterContainer]. "operation" is read from it and reflected in the camera.
 * @see AbstractBluetoothState
 */
internal class SettingApPouringOperationState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    callback: IBluetoothWriteCommandResultCallback,
    container: ApPouringParameterContainer
) : AbstractBluetoothState(stateMachine, gattAgent, EnumBluetoothCommand.SettingApPouringOperation, 30000, callback) {

    /**
     * Instance of [IBluetoothWriteCommandResultCallback].
     */
    private val callback: IBluetoothWriteCommandResultCallback = callback

    /**
     * Instance of [ApPouringParameterContainer].
     */
    private val container: ApPouringParameterContainer = container

    override fun onEnter(): Boolean {
        if (requireSetting()) {
            // Requested
            // Since GATT communication will continue, set the timeout and change the flag to the "Communication" phase
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
            mGattPhase = EnumGattPhase.Communication
        } else {
            // Failed the requested processing, so call #commandFailure (it immediately calls back to the failure status)
            commandFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
        }
        return true
    }

    override fun onGattCharacteristicWrite(command: EnumBluetoothCommand?, characteristic: BluetoothGattCharacteristic?, gattStatus: Int) {
        AdbLog.trace(mGattPhase, command, characteristic, gattStatus)
        // Check whether the processing was successful
        if (gattStatus != BluetoothGatt.GATT_SUCCESS || characteristic == null) {
            // The processing failed, so call #commandFailure
            commandFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
            return
        }

        // The operation decides what this write means. TERMINATE ends the whole sequence and
        // reports the failure stored by the item states, if any. START moves on to writing the AP
        // items.
        if (container.operation == EnumApPouringOperationTemp.POURING_TERMINATE) {
            // Execute processing when AP setup is terminated
            commandFinalize()
            // A failure stored by an earlier item write wins over the success of this terminate
            // write.
            val failure = container.failureResult
            if (failure != null) {
                callback.onFailure(failure)
            } else {
                callback.onSuccess(BluetoothEmptyResult())
            }
        } else {
            // Execute processing when AP information is started to be set
            moveToNextState()
        }
    }

    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)

        // Disconnected, so call #commandFailure
        commandFailure(EnumBluetoothDefaultError.GATT_DISCONNECTED)
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)

        // Timed out, so call #commandFailure
        commandFailure(EnumBluetoothDefaultError.GATT_TIME_OUT)
    }

    /**
     * Method for requesting information by specifying which operation of starting or terminating AP setup to do.
     *
     * @return The result of setting processing. `true` if the setting continues, or `false` if the setting is canceled.
     */
    private fun requireSetting(): Boolean {
        val characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC72")
        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for auto correction.")
            return false
        }

        // The when is exhaustive over both operations, so every value yields a byte array.
        val command: ByteArray = when (container.operation) {
            EnumApPouringOperationTemp.POURING_START -> {
                AdbLog.trace("POURING_START")
                BluetoothGattUtil.AP_POURING_START_OPERATION_CHARACTERISTIC
            }
            EnumApPouringOperationTemp.POURING_TERMINATE -> {
                AdbLog.trace("POURING_TERMINATE")
                BluetoothGattUtil.AP_POURING_TERMINATE_OPERATION_CHARACTERISTIC
            }
        }

        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, command)
    }

    /**
     * Method for switching to the next state.
     *
     * @see IBluetoothCommandCallback
     */
    private fun moveToNextState() {
        // Cleanup is done by hand instead of commandFinalize, and no result is reported here. The
        // same callback and container are passed to the SSID state, which reports later.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        mGattPhase = EnumGattPhase.Finished
        mStateMachine.replaceStateIdle(EnumBluetoothCommand.SettingApPouringOperation)

        // Set before the chain starts. When the last item hands control back to this state, it
        // then writes the terminate bytes and finishes.
        container.operation = EnumApPouringOperationTemp.POURING_TERMINATE

        mStateMachine.actCommand(
            mStateMachine.getCurrentDevice(),
            EnumBluetoothCommand.SettingApPouringSsid,
            callback,
            container
        )
    }

    /**
     * Method for executing processing when an error occurs.
     *
     * @param errorResult [AbstractBluetoothFailureResult].
     */
    private fun commandFailure(errorResult: AbstractBluetoothFailureResult) {
        commandFinalize()

        // A failure already recorded by an item state takes precedence over this state's own
        // error.
        val failureResult = container.failureResult
        if (failureResult != null) {
            callback.onFailure(failureResult)
        } else {
            callback.onFailure(errorResult)
        }
    }
}
