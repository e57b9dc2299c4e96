/*
 * Reads the camera's Wi-Fi SSID, password and BSSID over GATT, in that order and one
 * characteristic per request, for the GetWifiInfo command. onEnter registers this state as a
 * camera info listener, starts a 15000 ms timeout and requests the first read. Each completed read
 * in onGattCharacteristicRead fills the first field that is still empty and requests the next.
 * SSID and password are required, while BSSID is optional. Read failures, disconnects, the
 * timeout, a Terminated Wi-Fi status and completion all go through commandEnd, which finalizes,
 * unregisters the listener and calls one Wi-Fi callback method; onCancel does the same but calls
 * onCancel.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;

import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraBatteryInfo;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraCloudDeviceStatusInfo;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraInfo;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraMediaInfo;
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothWifiInfoError;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothCameraInfoListener;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWifiInfoCallback;
import jp.co.draratro.ips.portalapp.btconnection.ReceivedBleCameraInfo;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * This class is a state for acquiring SSID, password and BSSID from the camera.
 * <p>This state completes when it receives SSID, password and BSSID respectively.</p>
 *
 * @see jp.co.draratro.ips.portalapp.btconnection.internal.state.AbstractBluetoothState
 */
public class GettingWifiInfoAfterWifiOnState extends AbstractBluetoothState implements IBluetoothCameraInfoListener {
    private String mPassword;
    /**
     * Each field is filled by one read; the branch that handles a response is picked by the first
     * of mSsid, mPassword and mBssid that is still empty.
     */
    private String mSsid;
    private String mBssid;
    /**
     * Receives one outcome per run: success, failure or cancel.
     */
    private final IBluetoothWifiInfoCallback mWifiCallback;

    /**
     * Construct.
     *
     * @param stateMachine The instance of {@link BluetoothStateMachine}.
     * @param gattAgent The instance of {@link BluetoothGattAgent}.
     * @param callback The callback for getting Wi-Fi info.
     */
    public GettingWifiInfoAfterWifiOnState(final BluetoothStateMachine stateMachine, final BluetoothGattAgent gattAgent, final IBluetoothWifiInfoCallback callback) {
        // Uses the GetWifiInfo command with a 15000 value, matching the timeout that onEnter
        // starts.
        super(stateMachine, gattAgent, EnumBluetoothCommand.GetWifiInfo, 15000, callback);
        mWifiCallback = callback;
    }

    @Override
    public boolean onEnter() {
        AdbLog.trace(mGattPhase);
        // Registered before the first read so that a Terminated Wi-Fi status can end the command
        // while reads are still pending; commandEnd and onCancel unregister it.
        mStateMachine.getCameraInfoStore().addCameraInfoListener(this);

        // The timeout starts before the read request, so it is already running when a failed
        // request sends the state straight to commandEnd.
        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 15000L);
        if (requireReadCameraCharacteristic("0000CC06")) {
            mGattPhase = EnumGattPhase.Communication;
        } else {
            commandEnd(null, EnumBluetoothWifiInfoError.CommandFailure);
        }
        return true;
    }

    @Override
    public void onGattDisconnected() {
        AdbLog.trace(mGattPhase);

        // A disconnect fails the command unconditionally, with no phase check.
        commandEnd(null, EnumBluetoothWifiInfoError.CommandFailure);
    }

    @Override
    public void onGattCharacteristicRead(final EnumBluetoothCommand command, final BluetoothGattCharacteristic characteristic, final byte[] value, final int status) {
        AdbLog.trace(mGattPhase, command, characteristic, status);
        // Responses are handled only in Communication, which onEnter sets after its first request
        // is accepted.
        if (mGattPhase != EnumGattPhase.Communication) {
            return;
        }

        if (BluetoothGatt.GATT_SUCCESS == status && null != value) {
            // Example: the first response sets mSsid; the next one, with mSsid set and mPassword
            // empty, is taken as the password; the third is taken as the BSSID.
            if (TextUtils.isEmpty(mSsid)) {
                // read ssid.
                mSsid = BluetoothGattUtil.getWifiInfo(value);
                // An empty SSID is fatal; getWifiInfo's result is checked only for emptiness.
                if (TextUtils.isEmpty(mSsid)) {
                    AdbAssert.shouldNeverReachHere("ssid is empty");
                    commandEnd(null, EnumBluetoothWifiInfoError.CommandFailure);
                } else {
                    if (!requireReadCameraCharacteristic("0000CC07")) {
                        AdbAssert.shouldNeverReachHere("password read is failed");
                        commandEnd(null, EnumBluetoothWifiInfoError.CommandFailure);
                    }
                }
            } else if (TextUtils.isEmpty(mPassword)) {
                // read password.
                mPassword = BluetoothGattUtil.getWifiInfo(value);
                if (TextUtils.isEmpty(mPassword)) {
                    AdbAssert.shouldNeverReachHere("password is empty");
                    commandEnd(null, EnumBluetoothWifiInfoError.CommandFailure);
                } else {
                    // From here on the BSSID is optional: failing to request it ends with success,
                    // carrying only the SSID and password.
                    if (!requireReadCameraCharacteristic("0000CC0C")) {
                        AdbLog.warning("Failed to read bssid; Skipping.");
                        commandEnd(new ReceivedBleCameraInfo(mSsid, mPassword), EnumBluetoothWifiInfoError.None);
                    }
                }
            } else if (TextUtils.isEmpty(mBssid)) {
                // read bssid.
                mBssid = BluetoothGattUtil.characteristicValueToString(value);
                // Unlike the SSID and password, the BSSID is parsed with
                // characteristicValueToString, and an empty result still ends in success.
                if (TextUtils.isEmpty(mBssid)) {
                    AdbLog.warning("Failed to parse bssid; Skipping.");
                    // skip bssid and end with ssid and password only.
                    commandEnd(new ReceivedBleCameraInfo(mSsid, mPassword), EnumBluetoothWifiInfoError.None);
                } else {
                    commandEnd(new ReceivedBleCameraInfo(mSsid, mPassword, mBssid), EnumBluetoothWifiInfoError.None);
                }
            } else {
                // Reached only if a response arrives after all three fields are set while the
                // phase is still Communication.
                AdbAssert.shouldNeverReachHere("Unexpected characteristic read.");
            }
        } else {
            // A non-success status or a null value fails the command at any step.
            AdbAssert.shouldNeverReachHere("Error response for reading characteristic: " + status);
            commandEnd(null, EnumBluetoothWifiInfoError.CommandFailure);
        }
    }

    @Override
    public void onCancel() {
        AdbLog.trace(mGattPhase);

        // Cancelling bypasses commandEnd, so the callback receives onCancel instead of a success
        // or failure.
        commandFinalize();
        mStateMachine.getCameraInfoStore().removeCameraInfoListener(this);
        mWifiCallback.onCancel();
    }

    /*
     * {@inheritDoc}
     */
    @Override
    protected void onCommandTimeout() {
        AdbLog.trace(mGattPhase);
        // The timeout is the only path that reports TimeOut rather than a command failure.
        commandEnd(null, EnumBluetoothWifiInfoError.TimeOut);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void onBatteryInfoNotificationUpdated(final BluetoothCameraBatteryInfo batteryInfo) {
        // no op
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void onMediaInfoNotificationUpdated(final BluetoothCameraMediaInfo cameraMediaInfo) {
        // no op
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void onCloudDeviceStatusUpdated(final BluetoothCameraCloudDeviceStatusInfo deviceStatusInfo) {
        // no op
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void onDeviceInfoUpdated(final BluetoothCameraInfo.Device deviceInfo) {
        // Device info updates are only logged; of the listener events, this state acts only on
        // Wi-Fi status.
        AdbLog.trace(deviceInfo);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void onFinishedGettingDeviceInfo(final Boolean isFailed, final BluetoothCameraInfo.Device deviceInfo) {
        AdbLog.trace(isFailed, deviceInfo);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void onWifiStatusUpdated(final BluetoothCameraInfo.WifiStatus status) {
        AdbLog.trace(status);

        // Only a Terminated status ends the command; any other status is ignored, and the phase is
        // not checked here.
        if (status.getStatus() == BluetoothCameraInfo.EnumWifiStatus.Terminated) {
            // NoMedia maps to CommandFailureForNoMedia; every other terminating error maps to
            // CommandFailure.
            if (status.getError() == BluetoothCameraInfo.EnumWifiError.NoMedia) {
                commandEnd(null, EnumBluetoothWifiInfoError.CommandFailureForNoMedia);
            } else {
                commandEnd(null, EnumBluetoothWifiInfoError.CommandFailure);
            }
        }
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
    public void onPushTransferNotificationUpdated(final boolean isAvailable) { AdbLog.trace(isAvailable); }

    /**
     * A null info means failure and passes on the given error. A non-null info means success, and
     * the error argument, None on every success path, is not forwarded.
     */
    private void commandEnd(final ReceivedBleCameraInfo info, final EnumBluetoothWifiInfoError error) {
        AdbLog.trace(info, error);

        commandFinalize();
        mStateMachine.getCameraInfoStore().removeCameraInfoListener(this);
        if (null == info) {
            mWifiCallback.onGettingWifiInfoFailure(error);
        } else {
            mWifiCallback.onGettingWifiInfoSuccess(info);
        }
    }
}
