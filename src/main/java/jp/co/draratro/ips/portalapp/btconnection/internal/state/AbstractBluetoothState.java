package jp.co.draratro.ips.portalapp.btconnection.internal.state;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.location.Location;

import java.util.UUID;

import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;
import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * A class for Bluetooth States.<br>
 * <br>
 * This class provides default behaviors for AbstractBluetoothState.<br>
 */
public abstract class AbstractBluetoothState {
    /**
     * Timeout value for Bluetooth communication. [msec]
     */
    protected static final int TIME_OUT = 30 * 1000;
    /**
     * Timeout value for Bluetooth communication especially finished after changing power status. [msec]
     */
    protected static final int TIME_OUT_POWER_ONOFF = 60 * 1000;
    /**
     * Timeout value for short. [msec]
     */
    protected static final int TIME_OUT_SHORT = 15 * 1000;

    // ----- Work area for generic connection
    /**
     * Owner of this class.
     */
    protected final BluetoothStateMachine mStateMachine;

    /**
     * Every read, write and descriptor request in this class is sent with mCommand, and
     * commandFinalize passes the same command to replaceStateIdle.
     */
    protected final BluetoothGattAgent mGattAgent;

    protected final EnumBluetoothCommand mCommand;

    /**
     * Stored value for transition state of Bluetooth communication.
     */
    protected EnumGattPhase mGattPhase = EnumGattPhase.Idle;
    // ----- Work area for generic connection

    /**
     * Timeout value for Bluetooth communication. [msec]
     */
    private final int mCommandTimeout;

    /**
     * Called only from onCancel, after commandFinalize has run. The short constructor supplies a
     * callback that only logs, so this is set on that path.
     */
    private final IBluetoothCommandCallback mCallback;

    /**
     * Runnable for timeout of Bluetooth communication.
     */
    protected final Runnable mCommandTimeoutAction = new Runnable() {
        // This single instance is both passed to startCommandTimeout and to stopCommandTimeout, so
        // the timer that commandFinalize stops is the one that was started. Subclasses change the
        // behaviour by overriding onCommandTimeout.
        @Override
        public void run() {
            onCommandTimeout();
        }
    };

    /**
     * Constructor for not to set timeout.
     * @param stateMachine The instance of BluetoothStateMachine
     * @param gattAgent The instance of BluetoothGattAgent
     * @param command command for tracking
     */
    public AbstractBluetoothState(final BluetoothStateMachine stateMachine, final BluetoothGattAgent gattAgent, final EnumBluetoothCommand command) {
        // A timeout of 0 means onEnter starts no timer for this state.
        this(stateMachine, gattAgent, command, 0, new IBluetoothCommandCallback() {
            @Override
            public void onCancel() {
                // nop
                AdbLog.verbose("Callback for cancellation is not set.");
            }
        });
    }

    /**
     * Constructor.
     * @param stateMachine The instance of BluetoothStateMachine
     * @param gattAgent The instance of BluetoothGattAgent
     * @param command command for connection
     * @param timeout if 0, not to start observing timeout
     * @param callback for cancellation
     */
    public AbstractBluetoothState(final BluetoothStateMachine stateMachine,
                                  final BluetoothGattAgent gattAgent,
                                  final EnumBluetoothCommand command,
                                  final int timeout,
                                  final IBluetoothCommandCallback callback) {
        mStateMachine = stateMachine;
        mGattAgent = gattAgent;
        mCommand = command;
        mCommandTimeout = timeout;
        mCallback = callback;
    }

    /**
     * Method to behave as a state when this class is started.<br>
     * @return true if success, false if fail
     */
    public boolean onEnter() {
        // Calling this again after commandFinalize returns true at once, with no new timer and no
        // new connection attempt.
        AdbLog.trace(getClass().getSimpleName(), mGattPhase);
        // is state finished ?
        if (mGattPhase == EnumGattPhase.Finished) {
            return true;
        }

        // set a timeout timer
        if (0 < mCommandTimeout) {
            // Only a positive timeout starts a timer; 0 or a negative value skips it. With
            // TIME_OUT the delay is 30 * 1000 = 30000 ms.
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, mCommandTimeout);
        }

        // The phase is Connect before the connection attempt. The result of connectToCamera is
        // returned as is, and a timer already started keeps running even when it returns false.
        mGattPhase = EnumGattPhase.Connect;
        return mStateMachine.connectToCamera();
    }

    /**
     * Called when GATT connection is established.<br>
     */
    public void onGattConnected() {}

    /**
     * Called when GATT connection is disconnected.<br>
     */
    public void onGattDisconnected() {}

    /**
     * Called when GATT connection error is occurred.<br>
     */
    public void onGattConnectionError() {}

    /**
     * Called when the MTU of GATT connection has changed.
     * @param mtu set MTU value
     * @param status set 0 if successful, otherwise an error code
     */
    public void onGattMtuChanged(final int mtu, final int status) {
        // The default only logs; the status is not checked here.
        AdbLog.trace(getClass().getSimpleName(), mGattPhase, mtu);
    }

    /**
     * Called when GATT service are discovered.<br>
     * @param status set 0 if successful, otherwise an error code
     */
    public void onGattServicesDiscovered(final int status) {}

    /**
     * Called after the data of characteristic is read.
     * @param command command for this.
     * @param characteristic The characteristic.
     * @param response The response of this read.
     * @param status The status of this read.
     */
    public void onGattCharacteristicRead(final EnumBluetoothCommand command, final BluetoothGattCharacteristic characteristic, final byte[] response, final int status) {}

    /**
     * Called after the data of characteristic is written.
     * @param command command for this.
     * @param characteristic The characteristic.
     * @param status The result of the write operation.
     */
    public void onGattCharacteristicWrite(final EnumBluetoothCommand command, final BluetoothGattCharacteristic characteristic, final int status) {}

    /**
     * Called after the data of characteristic is changed.
     * @param response The response of this change.
     * @param suuid The UUID for characteristic of service.
     */
    public void onGattCharacteristicChanged(final byte[] response, final UUID suuid) {}

    /**
     * Called when the descriptor is completed reading
     * @param command command for this.
     * @param descriptor The descriptor completed reading.
     * @param status The result of the read operation.
     * @param value response value
     */
    public void onGattDescriptorRead(final EnumBluetoothCommand command, final BluetoothGattDescriptor descriptor, final int status, final byte[] value) {}

    /**
     * Called when the descriptor is completed writing
     * @param command command for this.
     * @param descriptor The descriptor completed writing.
     * @param status The result of the write operation.
     */
    public void onGattDescriptorWrite(final EnumBluetoothCommand command, final BluetoothGattDescriptor descriptor, final int status) {}

    /**
     * Called when cloud device registration is finished.
     * @param result This becomes success if the task was successful.
     */
    public void onCloudDeviceRegisterFinished(final boolean result) {}

    /**
     * Called a command to stop location information transfer.
     */
    public void onStopLocationTransfer() {}

    /**
     * Called a command to stop cloud registration.
     */
    public void onStopCloudRegister() {}

    /**
     * Called a command to stop initial setting.
     */
    public void onStopInitialSetting() {}

    /**
     * Called a command to power off of the camera.
     */
    public void onTurnOffPower() {}

    /**
     * Called to notify that the BT bonding state has been changed.
     */
    public void onBondingStateChanged(final Intent intent) {
        AdbLog.trace(intent);
    }

    // ----- Common callback method
    /**
     * Called when AP list observing have to stop.
     */
    public void stopApListObserving() {}
    // ----- Common callback method

    /**
     * Called when received cancel notification from sub state.
     */
    public void onCancel() {
        // sub state is cancelled
        AdbLog.trace(getClass().getSimpleName(), mGattPhase);

        // The timer is stopped and the machine is back to idle before the caller's onCancel runs.
        commandFinalize();

        mCallback.onCancel();
    }

    /**
     * Called when Bluetooth communication has timed out.<br>
     */
    protected void onCommandTimeout() {
        // The default only logs. The phase is left as it is and nothing is finalized unless a
        // subclass does it.
        AdbLog.trace(getClass().getSimpleName(), mGattPhase);
    }

    /**
     * Called when this command has finished.
     */
    protected void commandFinalize() {
        AdbLog.trace(getClass().getSimpleName(), mGattPhase);
        // The timer is stopped before the idle state is swapped in. Setting Finished last makes
        // any later onEnter on this instance return true without reconnecting.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction);
        mStateMachine.replaceStateIdle(mCommand);
        mGattPhase = EnumGattPhase.Finished;
    }

    /**
     * Require to read characteristics for camera control.
     * @param uuidPrefix The UUID prefix of a characteristic want to read.
     * @return Return true if the reading request was made successfully.
     *         Return false if it was failed.
     */
    protected final boolean requireReadCameraCharacteristic(final String uuidPrefix) {
        // If the characteristic is missing, this asserts and returns false, and no read is sent.
        final BluetoothGattCharacteristic characteristic = BluetoothGattUtil.findCameraControlCharacteristic(mGattAgent, uuidPrefix);
        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to find camera characteristic for " + uuidPrefix);
            return false;
        }
        return this.mGattAgent.requireReadCharacteristic(mCommand, characteristic);
    }

    /**
     * Require to read characteristics for camera location control.
     * @param uuidPrefix The UUID prefix of a characteristic want to read.
     * @return Return true if the reading request was made successfully.
     *         Return false if it was failed.
     */
    protected final boolean requireReadLocationCharacteristic(final String uuidPrefix) {
        final BluetoothGattCharacteristic characteristic = BluetoothGattUtil.findCameraLocationCharacteristic(mGattAgent, uuidPrefix);
        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to find location characteristic for " + uuidPrefix);
            return false;
        }
        return this.mGattAgent.requireReadCharacteristic(mCommand, characteristic);
    }

    /**
     * Require to write characteristics for camera location control.
     * @param uuidPrefix The UUID prefix of a characteristic want to write.
     * @param value The value to be written.
     * @return Return true if the writing request was made successfully.
     *         Return false if it was failed.
     */
    protected final boolean requireWriteLocationCharacteristic(final String uuidPrefix, final byte[] value) {
        // Unlike the read helpers, a missing characteristic here returns false without asserting.
        final BluetoothGattCharacteristic characteristic = BluetoothGattUtil.findCameraLocationCharacteristic(mGattAgent, uuidPrefix);
        if (characteristic == null) {
            return false;
        }
        return this.mGattAgent.requireWriteCharacteristic(mCommand, characteristic, value);
    }

    /**
     * Require to read characteristics for camera pairing control.
     * @param uuidPrefix The UUID prefix of a characteristic want to read.
     * @return Return true if the reading request was made successfully.
     *         Return false if it was failed.
     */
    protected final boolean requireReadPairingCharacteristic(final String uuidPrefix) {
        final BluetoothGattCharacteristic characteristic = BluetoothGattUtil.findCameraPairingCharacteristic(mGattAgent, uuidPrefix);
        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("Failed to find pairing characteristic for " + uuidPrefix);
            return false;
        }
        return this.mGattAgent.requireReadCharacteristic(mCommand, characteristic);
    }

    /**
     * Require to write descriptor for notification.
     * @param characteristic to enable notification
     * @return true if success, false if fail
     */
    protected final boolean requireWriteEnabledNotificationDescriptor(final BluetoothGattCharacteristic characteristic) {
        return requireWriteNotificationDescriptor(characteristic, true);
    }

    /**
     * Require to write descriptor for canceling notification.
     * @param characteristic to disable notification
     * @return true if success, false if fail
     */
    protected final boolean requireWriteDisabledNotificationDescriptor(final BluetoothGattCharacteristic characteristic) {
        return requireWriteNotificationDescriptor(characteristic, false);
    }

    /**
     * Require to write descriptor for enabling or disabling notification.
     * @param characteristic to enable or disable notification
     * @param enable enabled when true, otherwise disabled
     * @return true if success, false if fail
     */
    private final boolean requireWriteNotificationDescriptor(final BluetoothGattCharacteristic characteristic, final boolean enable) {
        // A null characteristic is rejected before any call to the agent.
        if (characteristic == null) {
            AdbAssert.shouldNeverReachHere("characteristics for notification is null.");
            return false;
        }
        // Notification is switched locally first. If that fails, no descriptor write is sent.
        if ( !mGattAgent.setCharacteristicNotification(characteristic, enable)) {
            AdbAssert.shouldNeverReachHere("Failed to set characteristic notification.");
            return false;
        }

        final BluetoothGattDescriptor descriptor = BluetoothGattUtil.getWriteDescriptor(characteristic);
        if (descriptor == null) {
            AdbAssert.shouldNeverReachHere("Failed to get descriptor for notification.");
            return false;
        }

        // These are the Android framework's client configuration values for turning notification
        // on or off.
        if (enable) {
            return mGattAgent.requireWriteDescriptor(mCommand, descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            return mGattAgent.requireWriteDescriptor(mCommand, descriptor, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
    }

    /**
     * Called when the location is updated.
     * @param newLocation new location
     */
    public void onLocationUpdated(final Location newLocation) {}
}
