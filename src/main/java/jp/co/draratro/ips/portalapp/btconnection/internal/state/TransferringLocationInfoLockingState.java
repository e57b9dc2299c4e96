/*
 * Obtains the location info lock on the camera for the SendLocation command. onEnter registers
 * this object as a camera info listener, starts a 30 second timeout and waits until a camera Wi-Fi
 * status is known, either already in the store or delivered by onWifiStatusUpdated while the phase
 * is Idle. It then enables notifications on the 0000DD01 location characteristic, writes the
 * locked value to 0000DD30 once that descriptor write succeeds, and after a successful lock write
 * hands over to TransferringLocationInfoWithLockState. Other endings go through commandEnd or
 * onCancel, which both finalize the command and remove the listener.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.Arrays;
import java.util.UUID;

import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraBatteryInfo;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraCloudDeviceStatusInfo;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraInfo;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraMediaInfo;
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothLocationTransferError;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothCameraInfoListener;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothLocationTransferCallback;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * This handles only locking.
 * Waits for the camera Wi-Fi status to be available.
 * Registers for location transfer notification on camera state and
 * finally write to location info lock characteristic.
 */
public class TransferringLocationInfoLockingState extends AbstractBluetoothState implements IBluetoothCameraInfoListener {

    /** Callback to return location transfer result. */
    private final IBluetoothLocationTransferCallback mLocationTransferCallback;

    /**
     * The 30000 passed here matches the 30000L timeout that onEnter starts.
     */
    public TransferringLocationInfoLockingState(final BluetoothStateMachine stateMachine, final BluetoothGattAgent gattAgent, final IBluetoothLocationTransferCallback locationTransferCallback) {
        super(stateMachine, gattAgent, EnumBluetoothCommand.SendLocation, 30000, locationTransferCallback);
        mLocationTransferCallback = locationTransferCallback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onEnter() {
        AdbLog.trace(mGattPhase);

        // The listener is registered before the Wi-Fi status is checked, so a status that arrives
        // after the check still reaches onWifiStatusUpdated. It is removed in commandEnd, onCancel
        // and moveToLockedState.
        mStateMachine.getCameraInfoStore().addCameraInfoListener(this);

        // Start the command timeout.
        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L);

        // A null status means it is not yet known; the phase is not changed here, and
        // onWifiStatusUpdated continues the flow later.
        if (mStateMachine.getCameraInfoStore().getCameraWifiStatus() == null) {
            AdbLog.debug("Wait for Camera Wifi status before transferring location.");
        } else {
            onCameraStatusObservationStarted();
        }

        return true;
    }

    /**
     * {@inheritDoc}
     * If we detect that we have disconnected from the camera
     * before we finish we end the command process.
     */
    @Override
    public void onGattDisconnected() {
        AdbLog.trace(mGattPhase);
        // Passing null makes commandEnd report onTransferSuccess. There is no phase check, so this
        // runs in every phase, including Finished.
        commandEnd(null);
    }

    @Override
    public void onGattCharacteristicChanged(final byte[] value, final UUID uuid) {
        AdbLog.trace(mGattPhase, value, uuid);

        if (mGattPhase == EnumGattPhase.Finished) {
            return;
        }

        if (BluetoothGattUtil.characteristicUuidStartsWith(uuid, "0000DD01")) {
            // Only the disable value on 0000DD01 ends the command, with OffByCamera; any other
            // value or UUID is ignored.
            if (Arrays.equals(value, BluetoothGattUtil.LOCATION_TRANSFER_DISABLE)) {
                AdbLog.debug("location transfer disabled on camera");
                commandEnd(EnumBluetoothLocationTransferError.OffByCamera);
                return;
            }
        }
    }

    @Override
    public void onGattCharacteristicWrite(final EnumBluetoothCommand command, final BluetoothGattCharacteristic characteristic, final int status) {
        AdbLog.trace(characteristic, status, mGattPhase);
        if (mGattPhase != EnumGattPhase.Communication) {
            return;
        }

        if (null == characteristic) {
            AdbAssert.shouldNeverReachHere("characteristic is null");
            commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
            return;
        }

        // Status 0 leads to the locked state, 157 to Unavailable, 159 to AlreadyLocked, and any
        // other status to CommandFailure.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            moveToLockedState();
        } else if (status == 157) {
            // this indicates that the remote device does not support locking.
            AdbLog.information("Location info lock is unavailable.");
            commandEnd(EnumBluetoothLocationTransferError.Unavailable);
        } else if (status == 159) {
            AdbAssert.shouldNeverReachHere("Location info is already locked by another device.");
            commandEnd(EnumBluetoothLocationTransferError.AlreadyLocked);
        } else {
            AdbAssert.shouldNeverReachHere("Failed to get location info lock. status: " + status);
            commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
        }
    }

    @Override
    public void onGattDescriptorWrite(final EnumBluetoothCommand command, final BluetoothGattDescriptor descriptor, final int status) {
        AdbLog.trace(descriptor, status, mGattPhase);

        if (mGattPhase != EnumGattPhase.Communication) {
            return;
        }

        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The lock is requested only after notifications on 0000DD01 are enabled, so a disable
            // notification sent by the camera during the lock is seen by
            // onGattCharacteristicChanged.
            if (!requireWriteLocationCharacteristic("0000DD30", BluetoothGattUtil.LOCATION_INFO_LOCK_VALUE_LOCKED)) {
                commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
            }
        } else {
            AdbAssert.shouldNeverReachHere("description write failed: " + status);
            commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
        }
    }

    @Override
    public void onStopLocationTransfer() {
        AdbLog.trace(mGattPhase);
        // As with a disconnect, null reports the stop as onTransferSuccess.
        commandEnd(null);
    }

    @Override
    public void onCancel() {
        AdbLog.trace(mGattPhase);

        // Cleans up in the same way as commandEnd but reports onCancel instead of a success or
        // failure result.
        commandFinalize();

        mStateMachine.getCameraInfoStore().removeCameraInfoListener(this);

        mLocationTransferCallback.onCancel();
    }

    @Override
    protected void onCommandTimeout() {
        AdbLog.trace(mGattPhase);
        commandEnd(EnumBluetoothLocationTransferError.TimeOut);
    }

    @Override
    public void onDeviceInfoUpdated(final BluetoothCameraInfo.Device device) {
        AdbLog.trace(device);
    }

    @Override
    public void onFinishedGettingDeviceInfo(final Boolean success, final BluetoothCameraInfo.Device device) {
        AdbLog.trace(success, device);
    }

    @Override
    public void onWifiStatusUpdated(final BluetoothCameraInfo.WifiStatus wifiStatus) {
        AdbLog.trace(wifiStatus, mGattPhase);

        // Accepting updates only while Idle makes the notification request run at most once,
        // because onCameraStatusObservationStarted moves the phase to Communication or ends the
        // command.
        if (mGattPhase != EnumGattPhase.Idle) {
            return;
        }

        onCameraStatusObservationStarted();
    }

    @Override
    public void onImageTransferAvailabilityUpdated(final boolean isAvailable) {
        AdbLog.trace(isAvailable);
    }

    @Override
    public void onRemoteControlAvailabilityUpdated(final boolean isAvailable) {
        AdbLog.trace(isAvailable);
    }

    @Override
    public void onPushTransferNotificationUpdated(final boolean isReady) {
        AdbLog.trace(isReady);
    }

    @Override
    public void onBatteryInfoNotificationUpdated(final BluetoothCameraBatteryInfo info) {
        // do nothing here.
    }

    @Override
    public void onCloudDeviceStatusUpdated(final BluetoothCameraCloudDeviceStatusInfo info) {
        // do nothing here.
    }

    @Override
    public void onMediaInfoNotificationUpdated(final BluetoothCameraMediaInfo info) {
        // do nothing here.
    }

    /**
     * If the descriptor write cannot be queued, the command ends with CommandFailure and the phase
     * is not changed.
     */
    private void onCameraStatusObservationStarted() {
        boolean requiresWriting = requireWriteEnabledNotificationDescriptor(
            BluetoothGattUtil.findCameraLocationCharacteristic(mGattAgent, "0000DD01"));
        if (requiresWriting) {
            // Follow the write request result with "onGattDescriptorWrite"
            mGattPhase = EnumGattPhase.Communication;
        } else {
            commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
        }
    }

    /**
     * Ends the current command cycle for Bluetooth
     * No further communication across the characteristic pipeline is needed.
     *
     * @param errorValue if error type of cause
     */
    private void commandEnd(final EnumBluetoothLocationTransferError errorValue) {
        AdbLog.trace(errorValue, mGattPhase);

        // The command is finalized and the listener removed before the callback is invoked, so
        // this state gets no further camera info updates.
        commandFinalize();

        mStateMachine.getCameraInfoStore().removeCameraInfoListener(this);

        if (errorValue == null) {
            mLocationTransferCallback.onTransferSuccess();
        } else {
            mLocationTransferCallback.onTransferFailure(errorValue);
        }
    }

    /**
     * Stops the timeout, marks Finished and removes the listener before replacing the state, so
     * this instance stops reacting; the next state receives the same callback object.
     */
    private void moveToLockedState() {
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction);
        mGattPhase = EnumGattPhase.Finished;
        mStateMachine.getCameraInfoStore().removeCameraInfoListener(this);
        mStateMachine.replaceState(mCommand, new TransferringLocationInfoWithLockState(mStateMachine, mGattAgent, mLocationTransferCallback));
    }
}
