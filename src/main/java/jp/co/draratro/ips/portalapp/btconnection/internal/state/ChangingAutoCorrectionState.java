/*
 * Writes one enable or disable value to a location characteristic and reports the outcome, while
 * subclasses choose the command, the characteristic prefix and how the stored setting is updated.
 * onEnter issues the write and starts the timeout. The write result, a disconnect or the timeout
 * then ends the command through commandEnd, which finalizes the state before calling the success
 * or failure callback. Finalizing stops the timer, returns the machine to idle and marks the phase
 * Finished. Because the write handler only acts in the Communication phase, a write result that
 * arrives after the command ended is ignored.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothLocationTransferError;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothAutoCorrectionCallback;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * State for auto correction change via Bluetooth communication.
 */
public abstract class ChangingAutoCorrectionState extends AbstractBluetoothState {

    private final boolean mDesiredSetting;

    private final String mUuidPrefix;

    private final IBluetoothAutoCorrectionCallback mAutoCorrectionCallback;

    /**
     * Constructor.
     * @param stateMachine The instance of BluetoothStateMachine
     * @param gattAgent The instance of BluetoothGattAgent
     * @param command command for connection
     * @param callback callback for changing auto correction
     * @param uuidPrefix for correction setting
     * @param desiredSetting for auto correction
     */
    public ChangingAutoCorrectionState(final BluetoothStateMachine stateMachine,
                                       final BluetoothGattAgent gattAgent,
                                       final EnumBluetoothCommand command,
                                       final IBluetoothAutoCorrectionCallback callback,
                                       final String uuidPrefix,
                                       final boolean desiredSetting) {
        // The callback is also handed to the base class, so a cancel from a sub state reaches it
        // through the inherited onCancel.
        super(stateMachine, gattAgent, command, TIME_OUT, callback);
        mAutoCorrectionCallback = callback;
        mUuidPrefix = uuidPrefix;
        mDesiredSetting = desiredSetting;
    }

    @Override
    public boolean onEnter() {
        // Unlike the base onEnter, no connection is started here, so the write goes out on the
        // current GATT link. The timer starts only once the write request has been accepted.
        if (requireChanging()) {
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, TIME_OUT);
            mGattPhase = EnumGattPhase.Communication;
        } else {
            commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
        }
        // Returns true even when the request failed, because that failure has already been
        // reported through the callback.
        return true;
    }

    @Override
    public void onGattDisconnected() {
        AdbLog.trace(mGattPhase);

        commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
    }

    @Override
    public void onGattCharacteristicWrite(final EnumBluetoothCommand command, final BluetoothGattCharacteristic characteristic, final int status) {
        AdbLog.trace(mGattPhase);

        // Write results are dropped before the request has been accepted, and again once
        // commandEnd has set the phase to Finished.
        if (mGattPhase != EnumGattPhase.Communication) {
            return;
        }

        // The stored setting is updated before commandEnd, so it is already in place when the
        // success callback runs.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            onCommandSuccess(mDesiredSetting);
            commandEnd(null);
        } else if (status == 157) {
            AdbLog.warning("Change auto correction command failed since it is not available.");
            onCommandFailure();
            commandEnd(EnumBluetoothLocationTransferError.Unavailable);
        } else {
            AdbLog.warning("Change auto correction command failed. status: " + status);
            onCommandFailure();
            commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
        }
    }

    @Override
    protected void onCommandTimeout() {
        AdbLog.trace(mGattPhase);

        commandEnd(EnumBluetoothLocationTransferError.TimeOut);
    }

    private boolean requireChanging() {
        final BluetoothGattCharacteristic characteristic = BluetoothGattUtil.findCameraLocationCharacteristic(mGattAgent, mUuidPrefix);
        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for auto correction.");
            return false;
        }

        final byte[] value = mDesiredSetting ?
                BluetoothGattUtil.LOCATION_INFO_SETTING_VALUE_ENABLED : BluetoothGattUtil.LOCATION_INFO_SETTING_VALUE_DISABLED;
        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, value);
    }

    private void commandEnd(final EnumBluetoothLocationTransferError error) {
        AdbLog.trace(error);

        // Finalizing first stops the timer and replaces this state with idle, so the callback sees
        // the machine already idle. A null error means success.
        commandFinalize();

        if (error == null) {
            mAutoCorrectionCallback.onChangeSuccess(mDesiredSetting);
        } else {
            mAutoCorrectionCallback.onChangeFailure(mDesiredSetting, error);
        }
    }

    /**
     * This will be called when the command succeeded.
     * In this method, subclasses should save the setting.
     * @param value to be changed
     */
    protected abstract void onCommandSuccess(final boolean value);

    /**
     * This will be called when the command failed.
     * In this method, subclasses should rollback their settings to the previous setting.
     */
    protected abstract void onCommandFailure();
}
