/*
 * Prepares the GATT link for SettingDiRxTxApInfoEncryptSupport. Once connected it refreshes,
 * requests an MTU of 158, discovers services, and then replaces itself with
 * GettingDiRxTxSessionIdState. mGattPhase moves Connect, ChangeMtu, DiscoverServices, Finished,
 * and each callback returns early unless the phase matches, so stray or repeated callbacks do not
 * advance the sequence. Connection errors trigger a reconnect unless the state is Finished, while
 * disconnect and timeout report failure through commandFail.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.ap

import android.bluetooth.BluetoothGatt

import jp.co.draratro.ips.portalapp.btconnection.IBluetoothDiRxTxEncryptSupportInfoCallback
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSettingDiRxTxApInfoCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.state.AbstractBluetoothState
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumGattPhase
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * Connects GATT, changes MTU and discovers services before getting the DiRxTx Session ID.
 */
internal class InitiatingDiRxTxConnectionState(
    stateMachine: BluetoothStateMachine,
    gattAgent: BluetoothGattAgent,
    private val mApCallback: IBluetoothDiRxTxEncryptSupportInfoCallback
) : AbstractBluetoothState(
    stateMachine, gattAgent,
    EnumBluetoothCommand.SettingDiRxTxApInfoEncryptSupport,
    30000,
    mApCallback
) {

    override fun onGattConnected() {
        AdbLog.trace(mGattPhase)

        // Only a connect in the Connect phase proceeds; a repeated onGattConnected after the MTU
        // request is ignored.
        if (mGattPhase != EnumGattPhase.Connect) {
            return
        }

        mGattAgent.refresh()

        // When the request is accepted, the next step waits for onGattMtuChanged; otherwise
        // service discovery starts right away.
        if (mGattAgent.requestMtu(158)) {
            mGattPhase = EnumGattPhase.ChangeMtu
        } else {
            // A failed MTU change is not fatal; go on to service discovery.
            AdbLog.information("could not change MTU")
            if (mGattAgent.discoverServices()) {
                mGattPhase = EnumGattPhase.DiscoverServices
            } else {
                commandFail(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.COMMAND_FAILURE)
            }
        }
    }

    override fun onGattConnectionError() {
        AdbLog.trace(mGattPhase)
        // After Finished, errors are ignored. Otherwise the phase is reset to Connect so that
        // onGattConnected accepts the next successful connect.
        if (mGattPhase == EnumGattPhase.Finished) {
            return
        }

        // Retry connecting.
        mGattPhase = EnumGattPhase.Connect
        mGattAgent.connect()
    }

    override fun onGattDisconnected() {
        AdbLog.trace(mGattPhase)
        // Disconnect is reported in any phase, including before the connect completes.
        commandFail(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.GATT_DISCONNECTED)
    }

    override fun onGattMtuChanged(mtu: Int, status: Int) {
        AdbLog.trace(mtu, status, mGattPhase)

        if (mGattPhase != EnumGattPhase.ChangeMtu) {
            return
        }
        AdbAssert.isTrue(status == BluetoothGatt.GATT_SUCCESS, "mtu change failed")

        // The phase is set only after discoverServices is accepted; a rejected request ends the
        // command.
        if (mGattAgent.discoverServices()) {
            mGattPhase = EnumGattPhase.DiscoverServices
        } else {
            commandFail(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.COMMAND_FAILURE)
        }
    }

    override fun onGattServicesDiscovered(status: Int) {
        AdbLog.trace(status, mGattPhase)

        if (mGattPhase != EnumGattPhase.DiscoverServices) {
            return
        }
        AdbAssert.isTrue(status == BluetoothGatt.GATT_SUCCESS, "discover services failed")

        // The timeout is stopped and the phase set to Finished before the replacement, so late
        // callbacks and connection errors in this state are ignored.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction)
        mGattPhase = EnumGattPhase.Finished
        // Fetch command of current state before replacing,
        //  for passing to GettingDiRxTxSessionIdState.
        val command = mCommand
        mStateMachine.replaceState(
            mCommand, GettingDiRxTxSessionIdState(
                mStateMachine, mGattAgent, command, mApCallback
            )
        )
    }

    override fun onCommandTimeout() {
        AdbLog.trace(mGattPhase)
        commandFail(IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.TIMEOUT)
    }

    private fun commandFail(error: IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType) {
        // Finalize comes first so the command is closed before the caller is told of the failure.
        commandFinalize()
        mApCallback.onSettingFailure(error)
    }
}
