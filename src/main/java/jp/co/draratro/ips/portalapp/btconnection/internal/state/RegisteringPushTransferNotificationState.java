/*
 * Enables notifications on the camera control characteristic whose UUID starts with 0000CC03, then
 * reads that characteristic once and stores the parsed push transfer readiness in the camera info
 * store. Control passes from onEnter, which requests the descriptor write, to
 * onGattDescriptorWrite, which requests the read, to onGattCharacteristicRead, which picks the
 * next registration state. A 15 second command timeout covers the write and the read, and
 * moveToNextState stops it before replacing the state. A failed write or read ends the command
 * through commandFinalize without advancing, while a request that cannot be issued in onEnter
 * skips straight to the next state.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import jp.co.draratro.ips.portalapp.btconnection.EnumSupportInfo;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * Registers for push transfer notification on camera state and reads
 * the current push transfer notification status, then moves on to the
 * next notification registration state.
 *
 * @see RegisteringMediaInfoNotificationState
 */
public class RegisteringPushTransferNotificationState extends ObservingCameraBaseState {

    public RegisteringPushTransferNotificationState(final BluetoothStateMachine stateMachine, final BluetoothGattAgent gattAgent) {
        super(stateMachine, gattAgent);
    }

    @Override
    public boolean onEnter() {
        // Camera push transfer notification
        boolean requireNotifyOfPushTransfer = requireWriteEnabledNotificationDescriptor(
            BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC03"));
        // Only a queued descriptor write moves the phase to Communication; the descriptor and read
        // callbacks ignore every other phase, so nothing they do runs before this point.
        if (requireNotifyOfPushTransfer) {
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 15000L);
            mGattPhase = EnumGattPhase.Communication;
        } else {
            AdbLog.warning("Failed to enable notification of Camera Status. Skipping.");
            // No timeout has been started on this path, and the push transfer status in the store
            // is left as it was.
            moveToNextState();
        }
        // Returns true on both paths, including when the state has already been replaced by
        // moveToNextState.
        return true;
    }

    @Override
    public void onGattCharacteristicRead(final EnumBluetoothCommand command, final BluetoothGattCharacteristic characteristic, final byte[] value, final int status) {
        AdbLog.trace(mGattPhase, command, value, status);

        if (mGattPhase != EnumGattPhase.Communication) {
            return;
        }

        // A failed read or a null value stores nothing and does not advance to another state.
        if (status != BluetoothGatt.GATT_SUCCESS || value == null) {
            // Discarding this operation in case of any error.
            AdbAssert.shouldNeverReachHere("Error response for reading characteristic: " + status);
            commandFinalize();
        } else {
            Boolean pushTransferNotificationReady = BluetoothCharacteristicParser.parsePushTransferNotification(value);
            // A null result means the parser did not recognise the bytes; the stored value stays
            // unchanged, but the state still advances.
            if (pushTransferNotificationReady == null) {
                // Log an error in case we can't understand the value.
                AdbLog.warning("Unknown push transfer notification status.");
            } else {
                mStateMachine.getCameraInfoStore().setPushTransferNotificationReady(pushTransferNotificationReady);
            }
            moveToNextState();
        }
    }

    @Override
    public void onGattDescriptorWrite(final EnumBluetoothCommand command, final BluetoothGattDescriptor characteristic, final int status) {
        AdbLog.trace(mGattPhase, command, characteristic, status);

        if (mGattPhase != EnumGattPhase.Communication) {
            return;
        }

        if (status != BluetoothGatt.GATT_SUCCESS) {
            AdbAssert.shouldNeverReachHere("Error response for writing descriptor: " + status);
            commandFinalize();
        } else {
            // The current value is read only after notifications are enabled, so its result
            // arrives in onGattCharacteristicRead while the phase is still Communication.
            if (!requireReadCameraCharacteristic("0000CC03")) {
                // Error handling.
                AdbAssert.shouldNeverReachHere("Failed to read push transfer notification characteristic.");
                commandFinalize();
            }
        }
    }

    /**
     * Stops the timeout and marks this state Finished before replacing it, so late callbacks to
     * this instance return early. The first supported feature in the order media info, battery
     * info, camera lens info chooses the next state; for example, a camera supporting only battery
     * and lens info goes to battery info registration.
     */
    private void moveToNextState() {
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction);
        mGattPhase = EnumGattPhase.Finished;

        ObservingCameraBaseState nextNotificationState = null;
        if (mStateMachine.getCameraInfoStore().isSupported(EnumSupportInfo.MediaInfo)) {
            // If camera supports media info, register for media info notification.
            nextNotificationState = new RegisteringMediaInfoNotificationState(mStateMachine, mGattAgent);
        } else if (mStateMachine.getCameraInfoStore().isSupported(EnumSupportInfo.BatteryInfo)) {
            // If camera supports battery info, register for battery info notification.
            nextNotificationState = new RegisteringBatteryInfoNotificationState(mStateMachine, mGattAgent);
        } else if (mStateMachine.getCameraInfoStore().isSupported(EnumSupportInfo.CameraLensInfo)) {
            nextNotificationState = new RegisteringCameraLensInfoNotificationState(mStateMachine, mGattAgent);
        } else {
            // Otherwise, go to the state that waits for the next message.
            nextNotificationState = new ObservingCameraState(mStateMachine, mGattAgent);
        }

        // The next state is installed under the same command as this one.
        mStateMachine.replaceState(mCommand, nextNotificationState);
    }
}
