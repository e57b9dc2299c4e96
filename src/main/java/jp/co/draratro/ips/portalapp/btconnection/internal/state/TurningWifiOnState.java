/*
 * Gets the camera's Wi-Fi running, then hands over to GettingWifiInfoAfterWifiOnState. On entry it
 * registers as a camera info listener, arms a 30-second timeout and acts on the cached Wi-Fi
 * status, if there is one. After that, status notifications from the info store and the result of
 * the Wi-Fi ON write drive progress. It moves on once the store reports Launched, either in a
 * notification or right after a successful write. It fails on a disconnect, a timeout, a failed
 * write, an unlisted status, or a Terminated notification that carries an error. Every exit
 * removes the listener again.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraBatteryInfo;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraCloudDeviceStatusInfo;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraInfo;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraMediaInfo;
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothWifiInfoError;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothCameraInfoListener;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWifiInfoCallback;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

public class TurningWifiOnState extends AbstractBluetoothState implements IBluetoothCameraInfoListener {

    /**
     * Receives onGettingWifiInfoFailure or onCancel from this state, and is passed on to the next
     * state on success.
     */
    private final IBluetoothWifiInfoCallback mWifiCallback;

    /**
     * Set just before the Wi-Fi ON write is queued and cleared after each write callback handled
     * in Communication. A write completion that arrives while it is false is treated as a failure.
     */
    private Boolean  isWritingValue = false;

    /**
     * Constructor.
     * @param stateMachine State machine.
     * @param gattAgent GATT agent.
     * @param callback Callback to invoke when Wifi information is got.
     */
    public TurningWifiOnState(final BluetoothStateMachine stateMachine,
            final BluetoothGattAgent gattAgent,
            final IBluetoothWifiInfoCallback callback) {

        super(stateMachine, gattAgent, EnumBluetoothCommand.GetWifiInfo,
                30000, callback);
        mWifiCallback = callback;
    }

    @Override
    public boolean onEnter() {
        AdbLog.trace(mGattPhase);

        // The listener is registered before the cached status is read, so later changes reach
        // handleWifiStatus through onWifiStatusUpdated.
        mStateMachine.getCameraInfoStore().addCameraInfoListener(this);
        mStateMachine.startCommandTimeout(mCommandTimeoutAction,
                30000L);

        final BluetoothCameraInfo.WifiStatus status =
            mStateMachine.getCameraInfoStore().getCameraWifiStatus();
        // With no cached status the state stays Idle and waits for a notification, while the
        // timeout keeps running.
        if (status == null) {
            AdbLog.verbose("Wifi status is not available yet.");
        } else {
            handleWifiStatus(status, true);
        }
        return true;
    }

    @Override
    public void onGattDisconnected() {
        AdbLog.trace(mGattPhase);
        commandFail(EnumBluetoothWifiInfoError.CommandFailure);
    }

    @Override
    public void onGattCharacteristicWrite(final EnumBluetoothCommand command,
            final BluetoothGattCharacteristic characteristic, final int status) {
        AdbLog.trace(mGattPhase);

        // Writes before the ON command was queued, or after Finished, are ignored.
        if (mGattPhase != EnumGattPhase.Communication) {
            return;
        }

        // A successful write alone does not advance the state. The store is read again, and the
        // state moves only if Wi-Fi already shows Launched; otherwise it waits for a notification
        // or the timeout.
        if (status == BluetoothGatt.GATT_SUCCESS && isWritingValue) {
            final BluetoothCameraInfo.WifiStatus wifiStatus =
                mStateMachine.getCameraInfoStore().getCameraWifiStatus();
            if (wifiStatus == null) {
                AdbLog.warning("Wifi ON command succeeded but Wifi status is unavailable.");
            } else if (wifiStatus.getStatus() == BluetoothCameraInfo.EnumWifiStatus.Launched) {
                AdbLog.debug("Wifi ON command succeeded. Moving to next state.");
                moveToNextState();
            } else {
                AdbLog.debug("Wifi ON command succeeded. Keep waiting for Wifi to launch.");
            }
        } else {
            AdbAssert.shouldNeverReachHere("Wifi ON command failed. status: " + status);
            commandFail(EnumBluetoothWifiInfoError.CommandFailure);
        }
        // Cleared on every path, including after moveToNextState or commandFail, so a repeated
        // completion falls into the failure branch.
        isWritingValue = false;
    }

    @Override
    public void onCancel() {
        AdbLog.trace(mGattPhase);
        // Cancellation reports onCancel instead of a failure, after the same finalize and
        // unregister steps used by commandFail.
        commandFinalize();
        mStateMachine.getCameraInfoStore().removeCameraInfoListener(this);
        mWifiCallback.onCancel();
    }

    @Override
    protected void onCommandTimeout() {
        AdbLog.trace(mGattPhase);
        // Reached when neither Launched nor a failure arrives within 30 s of entry.
        commandFail(EnumBluetoothWifiInfoError.TimeOut);
    }

    @Override
    public void onBatteryInfoNotificationUpdated(BluetoothCameraBatteryInfo batteryInfo) {

    }

    @Override
    public void onDeviceInfoUpdated(final BluetoothCameraInfo.Device device) {
        AdbLog.trace(device);
        // Nothing to do.
    }

    @Override
    public void onCloudDeviceStatusUpdated(BluetoothCameraCloudDeviceStatusInfo cloudDeviceStatus) {
    }

    @Override
    public void onFinishedGettingDeviceInfo(final Boolean isSuccess,
            final BluetoothCameraInfo.Device device) {
        AdbLog.trace(isSuccess, device);
    }

    @Override
    public void onWifiStatusUpdated(final BluetoothCameraInfo.WifiStatus status) {
        AdbLog.trace(status);
        // isInitial is false here, so an already-running Wi-Fi advances immediately and a
        // Terminated status carrying an error fails.
        handleWifiStatus(status, false);
    }

    @Override
    public void onImageTransferAvailabilityUpdated(final boolean available) {
        AdbLog.trace(available);
        // Nothing to do.
    }

    @Override
    public void onRemoteControlAvailabilityUpdated(final boolean available) {
        AdbLog.trace(available);
        // Nothing to do.
    }

    @Override
    public void onMediaInfoNotificationUpdated(final BluetoothCameraMediaInfo data) {
    }

    @Override
    public void onPushTransferNotificationUpdated(final boolean available) {
        AdbLog.trace(available);
    }

    /**
     * Outcome by status. Launched: on entry the ON command is sent anyway and the write result
     * decides; from a notification the state advances at once. Launching: keeps waiting without
     * changing the phase. Terminated: on entry ON is sent whatever the error; from a notification
     * ON is sent only with error None and only while still Idle, so a repeated Terminated after ON
     * was queued does not resend it. For example, Terminated with NoMedia sends ON on entry but
     * gives CommandFailureForNoMedia from a notification. Any other status gives CommandFailure.
     */
    private void handleWifiStatus(final BluetoothCameraInfo.WifiStatus status, final boolean isInitial) {
        switch (status.getStatus()) {
        case Launched:
            if (isInitial) {
                final boolean success = requireWifiOn();
                if (success) {
                    AdbLog.verbose("Sending Wifi ON command though Wifi is already ON.");
                    mGattPhase = EnumGattPhase.Communication;
                } else {
                    commandFail(EnumBluetoothWifiInfoError.CommandFailure);
                }
            } else {
                moveToNextState();
            }
            break;
        case Launching:
            // Nothing to do.
            AdbLog.debug("Wifi is launching.");
            break;
        case Terminated:
            if (isInitial || status.getError() == BluetoothCameraInfo.EnumWifiError.None) {
                if (mGattPhase == EnumGattPhase.Idle) {
                    final boolean success = requireWifiOn();
                    if (success) {
                        AdbLog.verbose("Turning Wifi ON.");
                        mGattPhase = EnumGattPhase.Communication;
                    } else {
                        commandFail(EnumBluetoothWifiInfoError.CommandFailure);
                    }
                }
            } else {
                // Report a dedicated error when the error reason is "no media".
                if(status.getError() == BluetoothCameraInfo.EnumWifiError.NoMedia) {
                    // NoMedia gets its own error code so the caller can tell it apart. Any other
                    // Terminated error gives CommandFailure.
                    commandFail(EnumBluetoothWifiInfoError.CommandFailureForNoMedia);
                } else {
                    commandFail(EnumBluetoothWifiInfoError.CommandFailure);
                }
            }
            break;
        default:
            commandFail(EnumBluetoothWifiInfoError.CommandFailure);
            break;
        }
    }

    private boolean requireWifiOn() {
        final BluetoothGattCharacteristic characteristic =
            BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, "0000CC08");
        if (null == characteristic) {
            AdbAssert.shouldNeverReachHere("Failed to get characteristic for Wifi ON.");
            return false;
        }
        // The flag is set before the request, so the write callback accepts this completion.
        isWritingValue = true;
        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, BluetoothGattUtil.WIFI_ON_COMMAND_CHARACTERISTIC);
    }

    private void commandFail(final EnumBluetoothWifiInfoError error) {
        AdbLog.trace(error);
        // Finalizes and unregisters before notifying, so no further status updates reach this
        // state after the failure is reported.
        commandFinalize();
        mStateMachine.getCameraInfoStore().removeCameraInfoListener(this);
        mWifiCallback.onGettingWifiInfoFailure(error);
    }

    private void moveToNextState() {
        // The timeout is stopped, the phase set to Finished and the listener removed before
        // replacing the state. Late write callbacks or status updates therefore cannot act on this
        // instance.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction);
        mGattPhase = EnumGattPhase.Finished;
        mStateMachine.getCameraInfoStore().removeCameraInfoListener(this);
        mStateMachine.replaceState(mCommand, new GettingWifiInfoAfterWifiOnState(mStateMachine, mGattAgent, mWifiCallback));
    }
}
