package jp.co.draratro.ips.portalapp.btconnection.internal.state.apsettingpouring

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult
import jp.co.draratro.ips.portalapp.btconnection.ApPouringParameterContainer
import jp.co.draratro.ips.portalapp.btconnection.EnumApPouringOperationTemp
import jp.co.draratro.ips.portalapp.btconnection.EnumApPouringSecurityType
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothDefaultError
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWriteCommandResultCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.state.AbstractBluetoothState
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumGattPhase
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * The base class for the subclass for performing AP pouring setting processing.
 *
 * @see AbstractBluetoothState
 */
internal abstract class SettingApPouringBaseState : AbstractBluetoothState {

    companion object {
        /**
         * Full write order. Each item state moves on to the next command in this list once its
         * write finishes. After the last item, control passes to SettingApPouringOperation with
         * POURING_TERMINATE.
         */
        private val EXECUTION_POURING_ORDER = listOf(
            EnumBluetoothCommand.SettingApPouringSsid,
            EnumBluetoothCommand.SettingApPouringPassword,
            EnumBluetoothCommand.SettingApPouringSecurity,
            EnumBluetoothCommand.SettingApPouringIpAddressSetting,
            EnumBluetoothCommand.SettingApPouringPriority
        )

        /**
         * Same order without SettingApPouringPassword. It is used only when the security type is
         * NONE and the password is empty.
         */
        private val EXECUTION_POURING_ORDER_NO_SECURITY = listOf(
            EnumBluetoothCommand.SettingApPouringSsid,
            EnumBluetoothCommand.SettingApPouringSecurity,
            EnumBluetoothCommand.SettingApPouringIpAddressSetting,
            EnumBluetoothCommand.SettingApPouringPriority
        )
    }

    /**
     * Types of setting items executed in the state.
     */
    private val order: List<EnumBluetoothCommand>

    /**
     * Type of setting item executed in the state.
     */
    private val commandType: EnumBluetoothCommand

    /**
     * Instance of [ApPouringParameterContainer].
     */
    private val container: ApPouringParameterContainer

    /**
     * Instance of [IBluetoothWriteCommandResultCallback].
     */
    private val callback: IBluetoothWriteCommandResultCallback

    /**
     * Constructor with state machine, instance of [BluetoothGattAgent], [EnumBluetoothCommand] for the command being processed,
     * [ApPouringParameterContainer], and [IBluetoothWriteCommandResultCallback].
     *
     * @param stateMachine State machine.
     * @param gattAgent Instance of [BluetoothGattAgent].
     * @param commandType [EnumBluetoothCommand] for the command being processed.
     * @param container Instance of [ApPouringParameterContainer].
     * @param callback Instance of [IBluetoothWriteCommandResultCallback].
     * @see BluetoothGattAgent
     * @see BluetoothStateMachine
     * @see IBluetoothWriteCommandResultCallback
     */
    constructor(
            stateMachine: BluetoothStateMachine,
            gattAgent: BluetoothGattAgent,
            commandType: EnumBluetoothCommand,
            container: ApPouringParameterContainer,
            callback: IBluetoothWriteCommandResultCallback
    ) : super(stateMachine, gattAgent, commandType, 30000, callback) {
        this.commandType = commandType
        this.container = container
        this.callback = callback
        // Both conditions must hold. NONE with a non-empty password still uses the full order, so
        // the password is written.
        order = if (container.securityType == EnumApPouringSecurityType.NONE
            && container.password.isEmpty()) {
            EXECUTION_POURING_ORDER_NO_SECURITY
        } else {
            EXECUTION_POURING_ORDER
        }
    }

    override fun onEnter(): Boolean {
        if (requireSetting()) {
            // Setting requests
            // Since GATT communication will continue, set the timeout and change the flag to the "Communication" phase
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
            // The phase changes only after the write was requested and the timeout armed. When the
            // request fails, the failure path runs instead and still advances the chain.
            mGattPhase = EnumGattPhase.Communication
        } else {
            // Failed the requested processing, so call #commandFailure
            commandFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
        }
        return true
    }

    /**
     * Method for reflecting AP pouring setting in the characteristics.
     *
     * @return The result of setting processing. `true` if the setting continues, or `false` if the setting fails.
     */
    protected abstract fun requireSetting(): Boolean

    override fun onGattCharacteristicWrite(
            command: EnumBluetoothCommand?,
            characteristic: BluetoothGattCharacteristic?,
            gattStatus: Int
    ) {
        AdbLog.trace(mGattPhase, command, characteristic, gattStatus)
        // Check whether the processing was successful
        if (gattStatus != BluetoothGatt.GATT_SUCCESS || characteristic == null) {
            // The processing failed, so call #commandFailure
            commandFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
            return
        }

        // A successful write for a different command is ignored. The state keeps waiting until its
        // own write completes or the timeout fires.
        if (gattStatus == BluetoothGatt.GATT_SUCCESS && commandType == command) {
            commandSuccess()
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
     * Method for executing processing after the processing completes normally.
     */
    private fun commandSuccess() {
        commandFinalize()
        next()
    }

    /**
     * Method for executing processing when an error occurs.
     */
    private fun commandFailure(errorResult: AbstractBluetoothFailureResult) {
        // Failures do not stop the chain. The error is stored and next() still advances, so later
        // items are still written. A later failure overwrites an earlier one, and the terminate
        // step reports whatever is stored here.
        container.failureResult = errorResult
        commandFinalize()
        next()
    }

    /**
     * Method for starting processing of the next state.
     */
    private fun next() {
        // A command missing from the chosen order goes straight to terminate. For example, a
        // Password state started under the no-security order does this.
        if (order.contains(commandType)) {
            // The command processed in AP setup is inside the list
            if (commandType != order.last()) {
                // Not the last item, so change to the next state
                moveToNext()
            } else {
                // The last item, so change to SettingApPouringOperation to terminate the processing
                moveToTerminate()
            }
        } else {
            // The command processed is unintended, so terminate
            moveToTerminate()
        }
    }

    /**
     * Method for switching to the next state.
     *
     * @see EnumBluetoothCommand
     * @see IBluetoothCommandCallback
     */
    private fun moveToNext() {
        // Cannot go out of bounds. next() only calls this when commandType is in the order and is
        // not the last entry, so currentIndex + 1 always exists.
        val currentIndex = order.indexOf(commandType)
        val nextCommand = order[currentIndex + 1]
        mStateMachine.actCommand(mStateMachine.getCurrentDevice(), nextCommand, callback, container)
    }

    /**
     * Method for executing AP operation processing and terminating the processing.
     */
    private fun moveToTerminate() {
        // The Operation state reads this field. TERMINATE makes it write the terminate bytes and
        // then report the result held in container.failureResult.
        container.operation = EnumApPouringOperationTemp.POURING_TERMINATE

        mStateMachine.actCommand(
            mStateMachine.getCurrentDevice(),
            EnumBluetoothCommand.SettingApPouringOperation,
            callback,
            container
        )
    }
}
