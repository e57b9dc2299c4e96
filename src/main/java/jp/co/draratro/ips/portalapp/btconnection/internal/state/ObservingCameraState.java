/*
 * Watches a camera characteristic by enabling its notifications and then reading its current
 * value. onEnter looks up the control characteristic with the 0000CC09 prefix and writes its
 * notification descriptor under a 30000 ms timeout. onGattDescriptorWrite then requests a read of
 * the same characteristic, and onGattCharacteristicRead stops the timeout and hands the value to
 * handleReceivedWifiCharacteristic from the base class. onTurnOffPower leaves this state by
 * replacing it with TurningOffPowerState under the same command.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * This class is a state for monitoring for camera status.
 * <p>Upon state transition, this change registers the notification to camera status.</p>
 * <p>After registration, it requests to read the first status.</p>
 *
 * @see jp.co.draratro.ips.portalapp.btconnection.internal.state.AbstractBluetoothState
 */
public class ObservingCameraState extends ObservingCameraBaseState {

    /**
     * Construct.
     *
     * @param stateMachine The instance of {@link jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine}.
     * @param gattAgent The instance of {@link jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent}.
     */
    public ObservingCameraState(final BluetoothStateMachine stateMachine, final BluetoothGattAgent gattAgent) {
        super(stateMachine, gattAgent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onEnter() {
        // find camera status characteristic.
        final BluetoothGattCharacteristic characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC09");

        // enable notification of camera status change.
        if (requireWriteEnabledNotificationDescriptor(characteristic)) {
            // The timeout covers both the descriptor write and the first read, and it starts only
            // if the write request was accepted.
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L);
            mGattPhase = EnumGattPhase.Communication;
        } else {
            AdbAssert.shouldNeverReachHere("Failed to enable notification of Camera Status.");
            commandFinalize();
        }
        return true;
    }

    @Override
    public void onTurnOffPower() {
        AdbLog.trace(mGattPhase);
        // Stopping the timeout and setting Finished before the replacement keep pending GATT
        // callbacks from being handled here; passing mCommand runs the power-off state under the
        // same command.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction);
        mGattPhase = EnumGattPhase.Finished;
        // replace the state to turn off camera power.
        mStateMachine.replaceState(mCommand, new TurningOffPowerState(mStateMachine, mGattAgent, mCommand));
    }

    @Override
    public void onGattCharacteristicRead(final EnumBluetoothCommand command, final BluetoothGattCharacteristic characteristic, final byte[] value, final int status) {
        AdbLog.trace(mGattPhase, command, value, status);
        // Responses are handled only after onEnter reached Communication. The phase stays there
        // after the first read, so later responses are handled the same way.
        if (mGattPhase != EnumGattPhase.Communication) {
            return;
        }

        if (BluetoothGatt.GATT_SUCCESS == status && null != value) {
            // The timeout is stopped on every successful read, which ends the guard that onEnter
            // started.
            mStateMachine.stopCommandTimeout(mCommandTimeoutAction);
            handleReceivedWifiCharacteristic(value);
        } else {
            AdbAssert.shouldNeverReachHere("Error response for reading characteristic: " + status);
            // A failed read ends observation.
            commandFinalize();
        }
    }

    @Override
    public void onGattDescriptorWrite(final EnumBluetoothCommand command, final BluetoothGattDescriptor descriptor, final int status) {
        AdbLog.trace(mGattPhase);
        if (mGattPhase != EnumGattPhase.Communication) {
            return;
        }

        // A rejected descriptor write ends observation instead of moving on to the read.
        if (BluetoothGatt.GATT_SUCCESS != status) {
            AdbAssert.shouldNeverReachHere("Error response for writing descriptor: " + status);
            commandFinalize();
            return;
        }

        // Read the camera status.
        if (!requireReadCameraCharacteristic("0000CC09")) {
            // If the read request can't be issued, observation ends the same way it does after a
            // failed write.
            AdbAssert.shouldNeverReachHere("Failed to read Wifi status characteristic.");
            commandFinalize();
        }
    }
}
