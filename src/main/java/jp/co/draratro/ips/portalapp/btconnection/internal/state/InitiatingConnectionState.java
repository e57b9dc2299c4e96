package jp.co.draratro.ips.portalapp.btconnection.internal.state;

import android.bluetooth.BluetoothGatt;

import jp.co.draratro.ips.portalapp.btconnection.EnumPowerOnOffError;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothPowerOnCallback;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * This class is a state for acquiring and checking for connection to the camera.
 * <p>This state completes when GATT connection and service discovery is complete.
 * It moves to the next state when service discovery is complete.</p>
 *
 * @see jp.co.draratro.ips.portalapp.btconnection.internal.state.AbstractBluetoothState
 */
public class InitiatingConnectionState extends AbstractBluetoothState {
    private final IBluetoothPowerOnCallback mPowerOnCallback;

    /**
     * Construct.
     *
     * @param stateMachine The instance of {@link jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine}.
     * @param gattAgent The instance of {@link jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent}.
     * @param isOnlyQuickConnIp If true, the shorter timeout is used.
     * @param callback The callback object to set.
     */
    public InitiatingConnectionState(final BluetoothStateMachine stateMachine, final BluetoothGattAgent gattAgent, final boolean isOnlyQuickConnIp,
            final IBluetoothPowerOnCallback callback) {
        // The timeout is 30 s for the quick-connection case and 60 s otherwise. It is stopped here
        // only once service discovery completes.
        super(stateMachine, gattAgent, EnumBluetoothCommand.ContinuousConnection,
                (isOnlyQuickConnIp) ? 30000 : 60000, callback);
        mPowerOnCallback = callback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGattConnected() {
        AdbLog.trace(mGattPhase);
        // Only a connection arriving in the Connect phase proceeds; repeats are ignored.
        if (mGattPhase != EnumGattPhase.Connect) {
            return;
        }

        // Clear GATT service cache.
        mGattAgent.refresh();
        // Power-on success is reported at GATT connection, before MTU and discovery, so a later
        // onPowerOnFailure can still follow it.
        mPowerOnCallback.onPowerOnSuccess();

        // request MTU change before discovering services; discover directly if the request fails.
        final boolean valid = mGattAgent.requestMtu(158);
        if (!valid) {
            AdbLog.information("could not change MTU");
            if (mGattAgent.discoverServices()) {
                mGattPhase = EnumGattPhase.DiscoverServices;
            } else {
                commandFail(EnumPowerOnOffError.CommandFailure);
            }
        } else {
            // Discovery then starts from onGattMtuChanged, once the MTU reply arrives.
            mGattPhase = EnumGattPhase.ChangeMtu;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGattConnectionError() {
        AdbLog.trace(mGattPhase);
        // Errors after the state has finished are ignored. Otherwise every error triggers another
        // connect, and no retry count is kept here.
        if (mGattPhase == EnumGattPhase.Finished) {
            return;
        }

        // GATT connection failed; retry connecting.
        mGattPhase = EnumGattPhase.Connect;
        mGattAgent.connect();
    }

    @Override
    public void onGattDisconnected() {
        AdbLog.trace(mGattPhase);

        commandFail(EnumPowerOnOffError.CommandFailure);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGattMtuChanged(final int mtu, final int status) {
        AdbLog.trace(mtu, status, mGattPhase);
        if (mGattPhase != EnumGattPhase.ChangeMtu) {
            return;
        }

        // A failed MTU change is only asserted; discovery still proceeds.
        AdbAssert.isTrue(status == BluetoothGatt.GATT_SUCCESS, "mtu change failed");
        // start discovery of service
        if (mGattAgent.discoverServices()) {
            mGattPhase = EnumGattPhase.DiscoverServices;
        } else {
            commandFail(EnumPowerOnOffError.CommandFailure);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGattServicesDiscovered(final int status) {
        AdbLog.trace(status, mGattPhase);
        if (mGattPhase != EnumGattPhase.DiscoverServices) {
            return;
        }

        // The status is only asserted, so a failed discovery still moves on to the next state.
        AdbAssert.isTrue(status == BluetoothGatt.GATT_SUCCESS, "discover services failed");
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction);
        // Finished is set before replacing, so late callbacks to this instance are ignored. The
        // next state gets no pairing callback, so it continues on the camera-log path.
        mGattPhase = EnumGattPhase.Finished;

        // replace the state because this state is transitional state.
        mStateMachine.replaceState(EnumBluetoothCommand.ContinuousConnection,
                new GettingCameraDeviceInfoState(mStateMachine, mGattAgent));

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCommandTimeout() {
        AdbLog.trace(mGattPhase);
        commandFail(EnumPowerOnOffError.TimeOut);
    }

    /**
     * Finalizes before notifying the caller of the failure.
     */
    private void commandFail(final EnumPowerOnOffError error) {
        commandFinalize();
        mPowerOnCallback.onPowerOnFailure(error);
    }
}
