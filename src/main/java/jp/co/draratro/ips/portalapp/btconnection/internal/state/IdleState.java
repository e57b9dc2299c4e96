package jp.co.draratro.ips.portalapp.btconnection.internal.state;

import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * This class is a state for wait-state.
 * <p>This state does nothing.</p>
 *
 * @see jp.co.draratro.ips.portalapp.btconnection.internal.state.AbstractBluetoothState
 */
public class IdleState extends AbstractBluetoothState {

    /**
     * Construct.
     *
     * @param stateMachine The instance of {@link jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine}.
     * @param gattAgent The instance of {@link jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent}.
     * @param command The action requested by the user.
     */
    public IdleState(final BluetoothStateMachine stateMachine, final BluetoothGattAgent gattAgent, final EnumBluetoothCommand command) {
        super(stateMachine, gattAgent, command);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onEnter() {
        // No request or timeout is started; the state just waits until it is replaced or
        // cancelled.
        AdbLog.trace(mGattPhase);
        return true;
    }

    @Override
    public void onCancel() {
        AdbLog.trace(mGattPhase);
        commandFinalize();
    }

    /**
     * Replaces the base finalization entirely: it only marks the phase Finished and does not call
     * super.
     */
    @Override
    protected void commandFinalize() {
        AdbLog.trace(mGattPhase);
        mGattPhase = EnumGattPhase.Finished;
    }
}
