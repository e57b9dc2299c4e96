/*
 * Runs one location transfer session with the camera in a fixed sequence. First it writes the
 * enable value to the setting characteristic (0000DD31). It then reads the time-correction setting
 * (0000DD32), the area-adjustment setting (0000DD33) and a feature characteristic (0000DD21), and
 * stores the first two in the camera info store. After the last read it stops the timeout and
 * calls onTransferReady. From then on, each onLocationUpdated writes a payload to 0000DD11, and
 * failed writes are counted. The session ends when onStopLocationTransfer writes the disable value
 * to 0000DD31 or when the camera sends the disable notification on 0000DD01. Both paths hand over
 * to TransferringLocationInfoUnlockingState. writingCharaValue records which 0000DD31 write is
 * pending, because the enable and disable writes both land in the same write callback.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.location.Location;

import java.util.Arrays;
import java.util.UUID;

import jp.co.draratro.ips.portalapp.btconnection.BluetoothLeUtil;
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothLocationTransferError;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothLocationTransferCallback;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumCameraInfo;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

public class TransferringLocationInfoWithLockState extends AbstractBluetoothState {

    /**
     * Failed location writes since the last successful one. It is set to 0 by a successful payload
     * write and raised by failed writes and by null-characteristic callbacks while a location
     * write is pending.
     */
    private int mWriteFailCount = 0;

    /**
     * For payload writes the limit is checked after incrementing, so three failures in a row (1,
     * 2, 3) end the command. The sequence fail, success, fail gives 1, 0, 1 and continues.
     */
    private static final int MAX_WRITE_FAIL_COUNT = 3;

    /** Kind of extra payload to be transferred to the camera. */
    private EnumCameraInfo mCameraPayloadInfo = EnumCameraInfo.None;

    /** Value being written to the characteristic; checked after the write completes. */
    private byte[] writingCharaValue = BluetoothGattUtil.LOCATION_INFO_SETTING_VALUE_DISABLED;

    /**
     * Location transferring status. Used to determine whether the location info was successfully
     * transfered to the camera.
     */
    private boolean mIsTransferringLocation = false;

    /** Callback to invoke when location transferring is finished. */
    private final IBluetoothLocationTransferCallback mLocationTransferCallback;

    /**
     * Constructor.
     * @param stateMachine State machine.
     * @param gattAgent GATT agent.
     * @param callback Callback to invoke when location transferring is finished.
     */
    public TransferringLocationInfoWithLockState(final BluetoothStateMachine stateMachine,
            final BluetoothGattAgent gattAgent,
            final IBluetoothLocationTransferCallback callback) {

        // SendLocation command with a 30000 ms timeout. The callback is also handed to the base
        // class.
        super(stateMachine, gattAgent, EnumBluetoothCommand.SendLocation,
                30000, callback);
        mLocationTransferCallback = callback;
    }

    @Override
    public boolean onEnter() {
        AdbLog.trace(mGattPhase);

        // Recording ENABLED before the write is what makes the completed 0000DD31 write continue
        // with the read chain instead of unlocking.
        writingCharaValue = BluetoothGattUtil.LOCATION_INFO_SETTING_VALUE_ENABLED;
        boolean result = requireWriteLocationCharacteristic(
                "0000DD31", writingCharaValue);
        if (result) {
            // Communication is set as soon as the enable write is queued. The write, read and
            // location handlers all check for this phase, so location updates are accepted from
            // here on, even during the read chain.
            mGattPhase = EnumGattPhase.Communication;
            // This single timeout covers the whole setup chain: the enable write and all three
            // reads. It is stopped only when onTransferReady is sent or on unlocking.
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
        // A disconnect is reported as success through the null error, without going through the
        // unlocking state.
        commandEnd(null);
    }

    @Override
    public void onGattCharacteristicChanged(final byte[] value, final UUID uuid) {
        AdbLog.trace(mGattPhase, value, uuid);

        // Ignore callback if the processing was completed.
        if (mGattPhase == EnumGattPhase.Finished) {
            return;
        }

        // Unlike the other handlers this one does not require Communication. A disable
        // notification can therefore arrive while the phase is still Idle and still trigger
        // unlocking. Any other value on 0000DD01 is ignored.
        if (BluetoothGattUtil.characteristicUuidStartsWith(uuid,
                "0000DD01")) {
            if (Arrays.equals(value, BluetoothGattUtil.LOCATION_TRANSFER_DISABLE)) {
                AdbLog.debug("location transfer disabled on camera");
                // OffByCamera is carried into the unlocking state, which reports it only after the
                // lock is released.
                moveToUnlockingState(EnumBluetoothLocationTransferError.OffByCamera);
            }
        }
    }

    @Override
    public void onGattCharacteristicWrite(final EnumBluetoothCommand command,
            final BluetoothGattCharacteristic characteristic, final int status) {
        AdbLog.trace(characteristic, status, mGattPhase);

        if (mGattPhase != EnumGattPhase.Communication) {
            return;
        }

        // A null characteristic counts as a location write failure only while a payload write is
        // pending. Here the limit is checked before incrementing: at count 2 a null result raises
        // it to 3 and continues, and the next failure of either kind ends the command.
        if (null == characteristic) {
            if (mIsTransferringLocation) {
                mIsTransferringLocation = false;
                if (MAX_WRITE_FAIL_COUNT <= mWriteFailCount) {
                    AdbAssert.shouldNeverReachHere("could not write location for several times");
                    commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
                } else {
                    mWriteFailCount++;
                }
            } else {
                // Outside a pending location write, a null characteristic cannot be matched to any
                // step, so the session fails.
                AdbAssert.shouldNeverReachHere("characteristic is null");
                commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
            }
            return;
        }

        // Location info setting was written
        if (BluetoothGattUtil.characteristicUuidStartsWith(characteristic.getUuid(),
                "0000DD31")) {
            // A successful 0000DD31 write is told apart by writingCharaValue. ENABLED continues
            // setup with the 0000DD32 read, and any other value (the DISABLED set by
            // onStopLocationTransfer) leads to unlocking with a null error.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Check if currently writing "Enable Location"
                if (Arrays.equals(writingCharaValue,
                        BluetoothGattUtil.LOCATION_INFO_SETTING_VALUE_ENABLED)) {

                    // To read Time Correction Setting Characteristic
                    if (!requireReadLocationCharacteristic("0000DD32")) {
                        AdbAssert.shouldNeverReachHere("failed to read time correction characteristic.");
                        commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
                    }
                } else {
                    // Unlocking location info.
                    moveToUnlockingState(null);
                }
            } else {
                AdbAssert.shouldNeverReachHere("Failed to write location info setting. status: "
                        + status);
                commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
            }
        } else {
            // Any write other than to 0000DD31 is treated as a location payload write. Clearing
            // the pending flag keeps a later null-characteristic callback from being counted
            // against it.
            mIsTransferringLocation = false;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mWriteFailCount = 0;
            } else {
                mWriteFailCount++;
            }

            if (MAX_WRITE_FAIL_COUNT <= mWriteFailCount) {
                AdbAssert.shouldNeverReachHere("could not write location for several times");
                commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
            }
        }
    }

    @Override
    public void onGattCharacteristicRead(final EnumBluetoothCommand command,
            final BluetoothGattCharacteristic characteristic, final byte[] value, final int status) {
        AdbLog.trace(characteristic, status, mGattPhase);

        if (mGattPhase != EnumGattPhase.Communication) {
            return;
        }

        // Reads are matched by UUID, so a null characteristic cannot continue the chain and ends
        // the session.
        if (null == characteristic) {
            AdbAssert.shouldNeverReachHere("characteristic is null");
            commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
            return;
        }

        // Each successful read queues the next one in the order 0000DD32, 0000DD33, 0000DD21. A
        // read that cannot be queued, or a non-success status, ends with CommandFailure.
        if (BluetoothGattUtil.characteristicUuidStartsWith(characteristic.getUuid(),
                "0000DD32")) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Only an exact match with the enable value stores true. Any other content or
                // length stores false.
                boolean isEnabled = Arrays.equals(value,
                        BluetoothGattUtil.LOCATION_INFO_SETTING_VALUE_ENABLED);
                mStateMachine.getCameraInfoStore().setTimeCorrectionSetting(isEnabled);

                // Get value of area adjustment setting
                if (!requireReadLocationCharacteristic("0000DD33")) {
                    AdbAssert.shouldNeverReachHere("Failed to read characteristic.");
                    commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
                }
            } else {
                AdbAssert.shouldNeverReachHere("Failed to read characteristic. status: " + status);
                commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
            }
        } else {
            if (BluetoothGattUtil.characteristicUuidStartsWith(characteristic.getUuid(),
                    "0000DD33")) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    boolean isEnabled = Arrays.equals(value,
                            BluetoothGattUtil.LOCATION_INFO_SETTING_VALUE_ENABLED);
                    mStateMachine.getCameraInfoStore().setAreaAdjustmentSetting(isEnabled);

                    // This is the last read of the chain. Its result is handled in the final else
                    // branch below.
                    if (!requireReadLocationCharacteristic("0000DD21")) {
                        commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
                    }
                } else {
                    AdbAssert.shouldNeverReachHere("Failed to read characteristic. status: " + status);
                    commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
                }
            } else {
                // Any read that is neither 0000DD32 nor 0000DD33 is taken as the 0000DD21 result.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // mCameraPayloadInfo stays None unless this value reports the timezone
                    // feature. It is later passed to getPayloadFromLocation.
                    if (BluetoothGattUtil.hasTimezoneFeature(value)) {
                        mCameraPayloadInfo = EnumCameraInfo.Timezone;
                    }
                    // Location information transfer can be started.
                    mStateMachine.stopCommandTimeout(mCommandTimeoutAction);
                    // The timeout is stopped before notifying, so the session stays in
                    // Communication with no deadline while locations stream in, until stop, a
                    // camera disable, a disconnect or too many write failures.
                    mLocationTransferCallback.onTransferReady(mStateMachine.getCurrentDevice());
                } else {
                    AdbAssert.shouldNeverReachHere("characteristic read failed. status: " + status);
                    commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
                }
            }
        }
    }

    @Override
    public void onLocationUpdated(final Location location) {
        AdbLog.trace(location, mGattPhase);

        // Updates arriving before onEnter sets Communication, or after Finished, are dropped.
        if (mGattPhase != EnumGattPhase.Communication) {
            return;
        }

        // Stale locations are skipped without a write, so they affect neither the failure count
        // nor the pending flag.
        if (BluetoothLeUtil.isOldLocationTime(location)) {
            AdbAssert.shouldNeverReachHere("writeCharacteristic failed / location time is old");
            return;
        }

        // Send location info to the camera.
        final byte[] payload = BluetoothLeUtil.getPayloadFromLocation(location, mCameraPayloadInfo);

        // The payload replaces ENABLED in writingCharaValue. A later 0000DD31 write completion
        // therefore leads to unlocking, not to another read chain.
        writingCharaValue = payload;

        // Set flag that is now transferring location to the camera
        mIsTransferringLocation = true;
        // The return value is not checked. The pending flag set just above is what lets a
        // null-characteristic callback count as a failure of this write.
        requireWriteLocationCharacteristic("0000DD11",
                payload);
    }

    @Override
    public void onStopLocationTransfer() {
        AdbLog.trace(mGattPhase);

        // Disable location info setting on camera
        writingCharaValue = BluetoothGattUtil.LOCATION_INFO_SETTING_VALUE_DISABLED;
        // Unlike the other handlers this one has no phase check. The unlock only happens if the
        // phase is still Communication when the write completes, because the write handler checks
        // the phase.
        boolean result = requireWriteLocationCharacteristic(
                "0000DD31", writingCharaValue);
        if (!result) {
            // Send failure result.
            commandEnd(EnumBluetoothLocationTransferError.CommandFailure);
        }
    }

    @Override
    protected void onCommandTimeout() {
        AdbLog.trace(mGattPhase);

        // The timer is armed only during the setup chain, so a timeout means setup did not finish
        // within 30 s.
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

    private void moveToUnlockingState(EnumBluetoothLocationTransferError error){
        // Stopping the timeout and setting Finished before the switch makes every handler of this
        // object ignore late callbacks. The unlocking state then runs under the same command, with
        // the same callback and the carried error.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction);
        mGattPhase = EnumGattPhase.Finished;
        mStateMachine.replaceState(mCommand, new TransferringLocationInfoUnlockingState(mStateMachine, mGattAgent, mLocationTransferCallback, error));
    }
}
