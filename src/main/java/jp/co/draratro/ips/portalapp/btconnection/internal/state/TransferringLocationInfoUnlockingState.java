/*
 * Writes the unlocked value to the location-info lock characteristic (prefix 0000DD30) on entry,
 * then reports the transfer result through the callback when that write completes, the link drops
 * or the 30-second timeout fires. The locking transfer state replaces itself with this state and
 * passes in the error it has already decided on. A successful unlock write reports that carried
 * error, so a stop by the camera still reaches the caller as a failure. Every exit goes through
 * commandEnd.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothLocationTransferError;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothLocationTransferCallback;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

public class TransferringLocationInfoUnlockingState extends AbstractBluetoothState {

    /**
     * Error decided before this state was entered; null means the transfer ended normally. It is
     * reported only when the unlock write succeeds.
     */
    private final EnumBluetoothLocationTransferError mExistingError;

    /** Callback to invoke when location transferring is finished. */
    private final IBluetoothLocationTransferCallback mLocationTransferCallback;

    /**
     * Constructor.
     * @param stateMachine State machine.
     * @param gattAgent GATT agent.
     * @param callback Callback to invoke when location transferring is finished.
     */
    public TransferringLocationInfoUnlockingState(final BluetoothStateMachine stateMachine,
            final BluetoothGattAgent gattAgent,
            final IBluetoothLocationTransferCallback callback,
            final EnumBluetoothLocationTransferError error) {

        // Registers under the SendLocation command with a 30000 ms timeout, and also hands the
        // callback to the base class.
        super(stateMachine, gattAgent, EnumBluetoothCommand.SendLocation,
                30000, callback);
        mLocationTransferCallback = callback;

        mExistingError = error;
    }

    @Override
    public boolean onEnter() {
        AdbLog.trace(mGattPhase);

        // A false result means the write was not queued, so no write callback will follow and the
        // command ends at once with CommandFailure.
        boolean result = requireWriteLocationCharacteristic("0000DD30",
                BluetoothGattUtil.LOCATION_INFO_LOCK_VALUE_UNLOCKED);
        if (result) {
            // onGattCharacteristicWrite ignores callbacks in any other phase, so this must be set
            // before the write completes.
            mGattPhase = EnumGattPhase.Communication;
            mStateMachine
                .startCommandTimeout(mCommandTimeoutAction, 30000L);
        } else {
            commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
        }
        return true;
    }

    @Override
    public void onGattDisconnected() {
        AdbLog.trace(mGattPhase);
        // A disconnect is reported through a null error, that is as success, whatever
        // mExistingError holds.
        commandEnd(null);
    }

    @Override
    public void onGattCharacteristicWrite(final EnumBluetoothCommand command,
            final BluetoothGattCharacteristic characteristic, final int status) {
        AdbLog.trace(characteristic, status, mGattPhase);

        if (mGattPhase != EnumGattPhase.Communication) {
            return;
        }

        if (status == BluetoothGatt.GATT_SUCCESS) {
            AdbLog.information("Released lock for location info.");
            // Passes on the carried error, so OffByCamera from the locking state becomes
            // onTransferFailure(OffByCamera), and null becomes onTransferSuccess.
            commandEnd(mExistingError);
        } else {
            AdbAssert.shouldNeverReachHere("Failed to release location info lock. status: " + status);
            // A failed unlock replaces any carried error with CommandFailure.
            commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
        }
    }

    @Override
    protected void onCommandTimeout() {
        AdbLog.trace(mGattPhase);

        commandEnd(EnumBluetoothLocationTransferError.TimeOut);
    }

    private void commandEnd(final EnumBluetoothLocationTransferError error) {
        AdbLog.trace(error, mGattPhase);

        // Finalizes the command before notifying. A null error selects onTransferSuccess, and any
        // other value selects onTransferFailure with that error.
        commandFinalize();
        if (error == null) {
            mLocationTransferCallback.onTransferSuccess();
        } else {
            mLocationTransferCallback.onTransferFailure(error);
        }
    }
}
