/*
 * Runs Bluetooth LE commands against one camera, giving each command value its own state object so
 * that different commands can run side by side while one command cannot start twice. actCommand
 * builds a state that matches the command and callback type, stores it in the per-command map and
 * enters it. Later transitions go through replaceState, and when every entry is back on the shared
 * idle state the GATT link is closed and the cached camera and DiRxTx data and the bond receiver
 * are reset. GATT events from the agent are re-run on the UI thread under this object's lock. They
 * go either to every state (connection, services, MTU, notifications) or only to the state of the
 * command that issued a read or write. Bond broadcasts for the matching MAC address and outside
 * requests such as cancel, power-off or location updates are fanned out the same way, and
 * waitForCompletion queues Runnables that run on the next disconnection.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jp.co.draratro.ips.portalapp.btconnection.ApPouringParameterContainer;
import jp.co.draratro.ips.portalapp.btconnection.AppSurrogate;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraInfoStore;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothLeDevice;
import jp.co.draratro.ips.portalapp.btconnection.EnumAutoPowerOffTemp;
import jp.co.draratro.ips.portalapp.btconnection.EnumDateFormat;
import jp.co.draratro.ips.portalapp.btconnection.EnumRegisterCloudDeviceTemp;
import jp.co.draratro.ips.portalapp.btconnection.EnumSmartPhoneControlSettingTemp;
import jp.co.draratro.ips.portalapp.btconnection.EnumWifiFrequencyBand;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothApListObservingCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothAutoCorrectionCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothCloudRegisterStateCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothDiRxTxEncryptSupportInfoCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothGettingCameraLogListener;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothGettingDateFormatCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothGettingDiRxTxLicenseInfoCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothInitialSettingCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothInitialSettingResultCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothLocationTransferCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothPairingCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothPowerOnCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothReadCommandCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothReadWiFiStateCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSerialCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSettingDiRxTxApInfoCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSshInfoCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWifiInfoCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWriteCommandResultCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWriteWiFiOnCallback;
import jp.co.draratro.ips.portalapp.btconnection.callback.IBluetoothApoAvoidanceCallback;
import jp.co.draratro.ips.portalapp.btconnection.callback.IBluetoothGettingLiveStreamingInfoCallback;
import jp.co.draratro.ips.portalapp.btconnection.data.container.StreamingBroadcastInfo;
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.AppReqContainer;
import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.DiRxTxExecuteInfo;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.AbstractBluetoothState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.ChangingAreaAdjustmentState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.ChangingTimeCorrectionState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.ContinuousPairingState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumApListObserving;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.ExecutingApoAvoidanceState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.GettingCameraLogState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.GettingCameraNetworkSetInfoState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.GettingCameraUuidState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.GettingDateFormatState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.GettingSerialState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.GettingSshInfoState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.GettingWifiFrequencyBandState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.IBluetoothAccessPointRegisterResultCallback;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.IdleState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.InitialSettingState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.InitiatingConnectionState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.PairingState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.RegisteringCloudDeviceStatusNotificationState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.RegisteringCloudDeviceStatusReader;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.SettingApListObservingState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.SettingAutoPowerOffTemperatureState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.SettingDateFormatState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.SettingFriendlyNameState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.SettingRegisterCloudDeviceState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.SettingSetupDateFormatState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.SettingSetupTimeAreaState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.SettingSmartPhoneControlSettingState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.SettingTimeAreaState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.SettingWifiFrequencyBandState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.TransferringLocationInfoLockingState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.TurningWifiOnState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.apsettingpouring.SettingApPouringIpAddressSettingState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.apsettingpouring.SettingApPouringOperationResultState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.apsettingpouring.SettingApPouringOperationState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.apsettingpouring.SettingApPouringPasswordState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.apsettingpouring.SettingApPouringPriorityState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.apsettingpouring.SettingApPouringSecurityState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.apsettingpouring.SettingApPouringSsidState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.GettingDiRxTxImageQualityInfoState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.GettingDiRxTxLicenseInfoState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.GettingDiRxTxLiveStreamingInfoState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.GettingDiRxTxState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.GettingDiRxTxStreamingBroadcastInfoState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.SettingDiRxTxState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.SettingDiRxTxStreamingBroadcastInfoStartingState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.ap.EnumWifiState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.ap.GettingDiRxTxSecretKeyInfoState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.ap.GettingDiRxTxWifiConnectState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.ap.InitiatingDiRxTxConnectionState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.ap.SettingDiRxTxWifiConnectState;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation.DiRxTxOperationAdjuster;
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.BuildImage;
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.GuiUtil;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * State machine of BLE command execution.
 * <p>This class is UI-thread-safe.</p>
 */
public class BluetoothStateMachine {

    /** Device to which the command is sent. */
    private final BluetoothLeDevice mCurrentDevice;

    /** Camera information. */
    private final BluetoothCameraInfoStore mCameraInfoStore = new BluetoothCameraInfoStore();

    /**
     * Shared DiRxT execution data exposed to states through getDiRxTxExecuteInfo; allClear resets
     * it both when every command has gone idle in replaceState and on each GATT disconnection.
     */
    private DiRxTxExecuteInfo mDiRxTxExecuteInfo = new DiRxTxExecuteInfo();

    /**
     * Overwritten by every MTU reported through onGattMtuChanged, whatever its status, so a failed
     * exchange also replaces it; with the default of 23 an ATT write carries at most 20 bytes of
     * value.
     */
    private int mLatestMtu = 23; // Default MTU defined by the specification.

    /**
     * All getters lock this object, the same monitor held by the GATT callbacks, the bond receiver
     * and replaceState, so a read never interleaves with a transition; they hand out the field
     * itself, not a copy.
     */
    public synchronized BluetoothLeDevice getCurrentDevice() {
        return mCurrentDevice;
    }

    /**
     * The store is created once per machine and emptied only by the all-idle teardown in
     * replaceState, not by a plain disconnection.
     */
    public synchronized BluetoothCameraInfoStore getCameraInfoStore() {
        return mCameraInfoStore;
    }

    /**
     * The adjuster is declared further down; unlockAll is called on it whenever all commands go
     * idle and on every disconnection, so its locks never outlive a link.
     */
    public synchronized DiRxTxOperationAdjuster getDiRxTxOperationAdjuster() {
        return mDiRxTxOperationAdjuster;
    }

    public synchronized DiRxTxExecuteInfo getDiRxTxExecuteInfo() {
        return mDiRxTxExecuteInfo;
    }

    /**
     * Returns the default 23 until the first MTU change event has been handled on the UI thread.
     */
    public synchronized int getLatestMtu() {
        return mLatestMtu;
    }

    /**
     * Field initializers, including mHandler and mBluetoothGattAgentCallback declared further
     * down, run before this body, so the agent receives non-null callback and handler objects; the
     * handler binds to the constructing thread's Looper.
     */
    public BluetoothStateMachine(final BluetoothLeDevice device) {
        AdbLog.trace();
        this.mCurrentDevice = device;

        final BluetoothGattAgent gattAgent =
                new BluetoothGattAgent(device, mBluetoothGattAgentCallback, mHandler);
        // The agent is created only here and lives as long as the machine; every state built by
        // createState receives this same instance.
        mGattAgent = gattAgent;

        // Store an empty state.
        mIdleState = new IdleState(this, gattAgent, EnumBluetoothCommand.None);

        // Associate every command with a no-op state.
        for (EnumBluetoothCommand command : EnumBluetoothCommand.values()) {
            // None is left out of the map, so get(None) returns null: actCommand refuses it,
            // isAlreadyRunningCommand reports it as running, and the fan-out loops never see it.
            if (command != EnumBluetoothCommand.None) {
                // Every real command starts on the one shared IdleState instance, which is what
                // all the instanceof IdleState checks in this class rely on.
                mCurrentStates.put(command, mIdleState);
            }
        }
    }

    /**
     * Registers broadcast receiver for bond state.
     */
    public synchronized void registerBondingStateObserver() {
        // Guarded on the field so repeated calls register only one receiver; the field is set back
        // to null only by unregisterBondingStateObserver during the all-idle teardown.
        if (mBondStateReceiver != null) {
            // already registered.
            AdbLog.debug("Broadcast receiver is already registered for bond state.");
            return;
        }

        // intent filter for bond state.
        final IntentFilter bondStateFilter =
                new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

        // create BroadcastReceiver.
        mBondStateReceiver = new BondStateBroadcastReceiver();

        // Register the broadcast receiver for bond state.
        final Context application = AppSurrogate.getInstance().getAppInstance();
        // Registered on the context returned by AppSurrogate, and the same context is used for
        // unregistering; without a Handler argument the system delivers onReceive on the main
        // thread.
        application.registerReceiver(
                mBondStateReceiver,
                bondStateFilter);

        AdbLog.debug("Registered broadcast receiver for bond state.");
    }

    /**
     * Executes the specified command with the specified [arg]. The given [callback] is called
     * back with the command result. The same command cannot be executed again until its state
     * returns to the idle state.
     *
     * @param device BLE device that executes the command.
     * @param command BLE command to execute.
     * @param callback Callback function to be called with the command result.
     * @param arg Optional arguments for the command.
     * @return Whether the command was executed successfully. A false return means the same command
     * is already running or no state could be created for the command.
     */
    public synchronized boolean actCommand(
            final BluetoothLeDevice device,
            final EnumBluetoothCommand command,
            final IBluetoothCommandCallback callback,
            final Object arg) {
        // device must be non-null, because its MAC address is read for this trace before any check
        // is made.
        AdbLog.trace(device.getMacAddress(), command, callback, arg);
        // check if the specified command is already running.
        if (!(mCurrentStates.get(command) instanceof IdleState)) {
            // Reached when the command's entry holds anything but the idle state, and also for
            // None, whose missing entry makes the lookup return null.
            AdbLog.warning("actCommand() already running.");
            return false;
        }

        // Create an instance of a kind of AbstractBluetoothState for state transition.
        final AbstractBluetoothState newState =
                createState(device, command, callback, arg);
        // createState gives null for a callback of the wrong type or an unknown command; the map
        // is then left unchanged, so the command stays idle and can be retried.
        if (newState == null) {
            return false;
        }

        // If the device parameter object is not the same as mCurrentDevice
        // copy the property values which may be updated because of a broadcast scan into mCurrentDevice.
        if (mCurrentDevice != device) {
            // Done before replaceState so that the new state's onEnter already sees the refreshed
            // device through getCurrentDevice; when the caller passes the same instance nothing is
            // copied.
            mCurrentDevice.update(device);
        }

        // Enter the next state.
        return replaceState(command, newState);
    }

    /**
     * Returns true if the state to which specified command is associated is not idle state.
     *
     * @param command a command is check for not idle state.
     * @return true if the state is not idle state.
     */
    public boolean isAlreadyRunningCommand(final EnumBluetoothCommand command) {
        // The synchronized block holds the same monitor as the synchronized methods, so the lookup
        // cannot race a transition.
        synchronized (this) {
            if (mCurrentStates.get(command) instanceof IdleState) {
                // this device is idle state.
                return false;
            }
            AdbLog.debug(command.name() + "already running.");
            // Also returned for None, since it has no entry and null is not an IdleState.
            return true;
        }
    }

    /**
     * Makes the state transition to the idle state.
     *
     * @param command Command that should be associated to the new state.
     */
    public synchronized void replaceStateIdle(final EnumBluetoothCommand command) {
        // Goes through replaceState, so returning the last busy command to idle triggers the full
        // teardown, and onEnter is called on the shared idle instance each time.
        replaceState(command, mIdleState);
    }

    /**
     * Makes the state transition to the specified [state]. If the [state] is an idle state and all
     * the states are idle states, the GATT connection is closed, the bond state receiver is
     * unregistered, and the stored information is cleared.
     *
     * @param command Command that should be associated to the new state.
     * @param state New state.
     * @return Result of entering the new state.
     */
    public synchronized boolean replaceState(
            final EnumBluetoothCommand command,
            final AbstractBluetoothState state) {
        // The map is updated before onEnter runs, so a state whose onEnter itself calls
        // replaceState or replaceStateIdle for the same command overwrites this entry, rather than
        // being overwritten by it afterwards.
        mCurrentStates.put(command, state);

        // The all-idle scan runs only when the new state is idle, because storing a busy state
        // means at least one command is still running.
        if (state instanceof IdleState) {
            // If the new state is an idle state, check if all the states are idle states.
            boolean allIdle = true;
            // The scan includes the entry just stored; for example, with Pairing going idle while
            // SendLocation still holds its own state, allIdle becomes false and the connection
            // stays up.
            for (AbstractBluetoothState current : mCurrentStates.values()) {
                if (!(current instanceof IdleState)) {
                    allIdle = false;
                    break;
                }
            }

            // Teardown order: disconnect, unregister the bond receiver, then clear camera info,
            // DiRxTx info and adjuster locks; handlers queued by waitForCompletion do not run here
            // but later, from onGattDisconnected.
            if (allIdle) {
                // Close the GATT connection for all the states are idle states.
                mGattAgent.disconnect();

                // unregister BroadcastReceiver of bonding state.
                unregisterBondingStateObserver();

                // After this, bond broadcasts are no longer seen until
                // registerBondingStateObserver is called again, and camera info must be gathered
                // afresh in the next session.
                mCameraInfoStore.clearAllInfo();

                mDiRxTxExecuteInfo.allClear();

                mDiRxTxOperationAdjuster.unlockAll();
            }
        }

        // Enter the new state.
        return state.onEnter();
    }

    /**
     * Returns the current state which is associated with the command.
     *
     * @return current state.
     */
    public synchronized AbstractBluetoothState getState(final EnumBluetoothCommand command) {
        // Returns null for None, and for every other command either the shared idle instance or
        // the state currently running it.
        return mCurrentStates.get(command);
    }

    /**
     * Connects to the camera.
     *
     * @return Whether the state machine was correctly activated.
     */
    public boolean connectToCamera() {
        // The lock is held across the connect call, so no state transition can happen between the
        // device check and the connection attempt.
        synchronized(this) {
            if (mCurrentDevice != null) {
                // If the agent's connect returns false, a synthetic onGattConnected is posted to
                // the UI thread so the states carry on as if the link had come up; on true nothing
                // is posted here.
                if (!this.mGattAgent.connect()) {
                    // Posted instead of called inline; the callback then goes through
                    // runOnUiThread and takes this object's lock itself, so it never runs inside
                    // this synchronized block.
                    GuiUtil.postToUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final IBluetoothGattAgentCallback callback = mBluetoothGattAgentCallback;
                            callback.onGattConnected();
                        }
                    });
                }
                // True is returned in both branches, whether the agent accepted the connection or
                // the synthetic event was posted.
                return true;
            }
            // mCurrentDevice is final and comes from the constructor argument, so this branch is
            // reached only when the machine was built with a null device; false is returned after
            // it.
            AdbAssert.shouldNeverReachHere("mCurrentDevice == null");
        }
        return false;
    }

    /**
     * Starts the command timeout handler that would be called after [timeout] with the specified
     * Runnable [callback].
     */
    public synchronized void startCommandTimeout(
            final Runnable callback,
            final long timeout) {
        // timeout is in milliseconds, and the callback runs on the Looper of the thread that built
        // this machine; the same Runnable instance must be passed to stopCommandTimeout to cancel
        // it.
        mHandler.postDelayed(callback, timeout);
    }

    /**
     * Stops the command timeout handler for the specified [callback].
     */
    public synchronized void stopCommandTimeout(
            final Runnable callback) {
        // removeCallbacks matches by Runnable identity and drops every pending post of it; a
        // callback that has already run is not affected.
        mHandler.removeCallbacks(callback);
    }

    /**
     * Notify the power of the connected camera is turned off.
     */
    public synchronized void turnOffPower() {
        // Sent to every entry, idle ones included, so each state decides for itself whether
        // power-off concerns it.
        for (AbstractBluetoothState currentState : mCurrentStates.values()) {
            // 電源OFFの通知を送る
            currentState.onTurnOffPower();
        }
    }

    /**
     * Notify the location is updated.
     *
     * @param location location info.
     */
    public synchronized void notifyLocationUpdate(final Location location) {
        // No filtering happens here: each location fix reaches every state, whether or not it is
        // transferring location.
        for (AbstractBluetoothState currentState : mCurrentStates.values()) {
            // 現在状態に位置情報取得を通知する
            currentState.onLocationUpdated(location);
        }
    }

    /**
     * Cancel the specified command.
     *
     * @param command that command is canceled.
     */
    public synchronized void cancelCommand(final EnumBluetoothCommand command) {
        // Only the state of the given command is told; the null check covers None, which has no
        // entry.
        final AbstractBluetoothState currentState = mCurrentStates.get(command);
        if (currentState != null) {
            currentState.onCancel();
        }
    }

    /**
     * Aborts all the Bluetooth commands.
     */
    public synchronized void abortAllCommand() {
        // If a state reacts by calling replaceState, only the value of an existing key changes,
        // which does not structurally modify the HashMap, so iteration continues; adding or
        // removing keys inside any of these loops would throw ConcurrentModificationException.
        for (AbstractBluetoothState state : mCurrentStates.values()) {
            state.onCancel();
        }
    }

    /**
     * Stops location info transferring.
     */
    public synchronized void stopTransferringLocation() {
        // Same fan-out as the others: every state receives the stop request and decides whether it
        // applies.
        for (AbstractBluetoothState state : mCurrentStates.values()) {
            state.onStopLocationTransfer();
        }
    }

    /**
     * Stops Cloud Register.
     */
    public synchronized void stopCloudRegister() {
        // Reaches every state, idle ones included; nothing is tracked here about which command was
        // registering.
        for (AbstractBluetoothState state : mCurrentStates.values()) {
            state.onStopCloudRegister();
        }
    }

    /**
     * Register the finish of Cloud Register for the pairing now waiting.
     */
    public synchronized void onCloudDeviceRegisterFinished(boolean isSuccess) {
        // The isSuccess flag is passed unchanged to every state; this method does not read it.
        for (AbstractBluetoothState state : mCurrentStates.values()) {
            state.onCloudDeviceRegisterFinished(isSuccess);
        }
    }

    /**
     * Stops observing connectable AP info.
     */
    public synchronized void stopApListObserving() {
        // Stopping is left to each state's stopApListObserving; this method only fans the call
        // out.
        for (AbstractBluetoothState state : mCurrentStates.values()) {
            state.stopApListObserving();
        }
    }

    /**
     * Stops InitialSetting processing.
     *
     */
    public synchronized void stopInitialSetting() {
        // Every state is told to stop; the map is not changed here, so any transition back to idle
        // is up to the states.
        for (AbstractBluetoothState state : mCurrentStates.values()) {
            state.onStopInitialSetting();
        }
    }

    /**
     * Wait until the executing command is done.
     *
     * @param force Specify if to cancel executing commands. If it is specified to true, current
     * executing commands are canceled.
     * @param callback Callback that will be called when completed.
     * @return true: Set the callback and waiting.<br/>
     * false: No command is running and the callback is not set.
     */
    public synchronized boolean waitForCompletion(
            final boolean force,
            final Runnable callback) {
        // Return whether any command is running or not.
        boolean isRunning = false;

        // Cancel all the states if it is forcefully canceled.
        for (AbstractBluetoothState state : mCurrentStates.values()) {
            // With force true the else branch never runs, so isRunning stays false and the result
            // depends only on the agent status: for example, force true while Disconnected returns
            // false at once, even if a state was busy before onCancel.
            if (force) {
                state.onCancel();
            } else {
                // IdleState以外の状態が一つでもあれば命令が動いていると判断する
                isRunning = isRunning || !(state instanceof IdleState);
            }
        }

        // False only when no command is running and the agent already reports Disconnected; in any
        // other case, such as all idle but still Connected, the callback is queued and runs from
        // onGattDisconnected.
        if (!isRunning &&
                (mGattAgent.getConnectionStatus() == BluetoothGattAgent.ConnectionStatus.Disconnected)) {
            // Already disconnected.
            AdbLog.verbose("waitForCompletion() Already disconnected: device=" +
                    mCurrentDevice.getMacAddress() + " force=" + force);
            // The callback is not stored and will not be called, so the caller must go on without
            // waiting.
            return false;
        } else {
            // Wait for disconnection.
            mDisconnectionHandlers.add(callback);
            // callback is dereferenced for this log after it has been queued, so null is not
            // accepted.
            AdbLog.verbose("waitForCompletion() Wait for disconnection of device=" +
                    mCurrentDevice.getMacAddress() + " force=" + force + " handler=" + callback.hashCode());
            // A Runnable passed twice is queued twice and will run twice on disconnection.
            return true;
        }
    }

    /**
     * Deletes the specified Bluetooth connection completion callback.
     *
     * @param callback Callback function to be deleted.
     */
    public synchronized void removeCompletionHandler(final Runnable callback) {
        // callback must be non-null because its hashCode is logged first; remove drops only the
        // first equal entry, so a Runnable queued twice stays queued once.
        AdbLog.trace(callback.hashCode());
        mDisconnectionHandlers.remove(callback);
    }

    /** Command timeout handler. */
    private final Handler mHandler = new Handler(Looper.myLooper());

    /** Bluetooth command execution state for each command. */
    private final Map<EnumBluetoothCommand, AbstractBluetoothState>
        mCurrentStates = new HashMap<EnumBluetoothCommand, AbstractBluetoothState>();

    /** GATT implementation. */
    private final BluetoothGattAgent mGattAgent;

    /** Idle state shared by all the commands. */
    private final IdleState mIdleState;

    /** Callback functions to be called when Bluetooth disconnection is completed. */
    private final List<Runnable> mDisconnectionHandlers =
            new ArrayList<Runnable>();

    /**
     * Created once per machine; unlockAll runs on it in the all-idle teardown and after every
     * disconnection, and states reach it through getDiRxTxOperationAdjuster.
     */
    private final DiRxTxOperationAdjuster mDiRxTxOperationAdjuster = new DiRxTxOperationAdjuster();

    /**
     * Respond to bond state change.
     */
    private class BondStateBroadcastReceiver extends BroadcastReceiver {
        /**
         * Broadcasts arrive on the main thread, and the machine's lock is taken before any state
         * is touched, so bond changes never interleave with a transition.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            AdbLog.trace(context, intent);

            // A null intent, or one without a device extra, is dropped before the lock is taken.
            if (intent == null) {
                return;
            }

            final BluetoothDevice btDevice = getBluetoothDevice(intent);
            if (btDevice == null) {
                return;
            }

            synchronized (BluetoothStateMachine.this) {
                final String targetMacAddress = mCurrentDevice.getMacAddress();
                // TextUtils.isEmpty treats null and empty alike; without a stored MAC address no
                // broadcast can match, so nothing is forwarded.
                if (TextUtils.isEmpty(targetMacAddress)) {
                    return;
                }

                // The comparison ignores letter case, so addresses that differ only in case still
                // match; broadcasts for other devices are ignored, and a match passes the whole
                // intent to every state, which reads the bond state from it.
                if (targetMacAddress.equalsIgnoreCase(btDevice.getAddress())) {
                    for (AbstractBluetoothState state : mCurrentStates.values()) {
                        state.onBondingStateChanged(intent);
                    }
                }
            }
        }

        /**
         * Returns the BluetoothDevice contained in the intent.
         * @param intent ACTION of Intent object is ACTION_BOND_STATE_CHANGED.
         * @return BluetoothDevice object.
         */
        private BluetoothDevice getBluetoothDevice(final Intent intent) {
            // The typed getParcelableExtra overload exists only from API 33, so older releases use
            // the untyped form, which returns the same device object.
            if (BuildImage.isAndroid13OrLater()) {
                return intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
            } else {
                // for Android 12 or under.
                return intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            }
        }
    }

    /** BroadcastReceiver for bond state change. */
    private BroadcastReceiver mBondStateReceiver;

    /** Handle GATT events. */
    private final IBluetoothGattAgentCallback mBluetoothGattAgentCallback =
            new IBluetoothGattAgentCallback() {
        // Every agent event is re-run through runOnUiThread and handled under this object's lock,
        // so states are driven from one thread and never concurrently with actCommand or
        // replaceState.
        @Override
        public void onGattConnected() {
            // Run all event handlers in the UI thread.
            GuiUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (BluetoothStateMachine.this) {
                        // If no command is running, immediately initiate disconnection.
                        boolean allIdle = true;

                        // Each state receives the event before the idle test, and the test uses
                        // each state object as it was reached in the loop.
                        for (AbstractBluetoothState state : mCurrentStates.values()) {
                            state.onGattConnected();
                            allIdle = allIdle && (state instanceof IdleState);
                        }

                        // A link that comes up while every entry is idle serves no command, so it
                        // is closed at once after the states have been told.
                        if (allIdle) {
                            mGattAgent.disconnect();
                        }
                    }
                }
            });
        }

        @Override
        public void onGattDisconnected() {
            // Run all event handlers in the UI thread.
            GuiUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (BluetoothStateMachine.this) {
                        // States are told first, so each can react before the check below inspects
                        // the map.
                        for (AbstractBluetoothState state : mCurrentStates.values()) {
                            state.onGattDisconnected();
                        }

                        // Every entry should be idle once the states have handled the
                        // disconnection; a busy one is reported through AdbAssert and left in
                        // place.
                        for (Map.Entry<EnumBluetoothCommand, AbstractBluetoothState> entry : mCurrentStates.entrySet()) {
                            if (!(entry.getValue() instanceof IdleState)) {
                                AdbAssert.shouldNeverReachHere(
                                        "device disconnected but command[" + entry.getKey() + "] not idle");
                            }
                        }

                        // Notify the handlers waiting for the disconnection.
                        callDisconnectionHandlers();

                        // Cleared only after the waiting handlers have run, so a handler still
                        // sees the DiRxTx info and adjuster locks of the dropped session; the
                        // camera info store is not cleared on this path.
                        mDiRxTxExecuteInfo.allClear();

                        mDiRxTxOperationAdjuster.unlockAll();
                     }
                }
            });
        }

        @Override
        public void onGattConnectionError() {
            GuiUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (BluetoothStateMachine.this) {
                        // Only fanned out: unlike disconnection, no handlers run and no shared
                        // data is reset on a connection error.
                        for (final AbstractBluetoothState state : mCurrentStates.values()) {
                            state.onGattConnectionError();
                        }
                    }
                }
            });
        }

        @Override
        public void onGattServicesDiscovered(final int status) {
            GuiUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The discovery status is passed through unchanged; each state decides what a
                    // failing status means.
                    synchronized (BluetoothStateMachine.this) {
                        for (AbstractBluetoothState state : mCurrentStates.values()) {
                            state.onGattServicesDiscovered(status);
                        }
                    }
                }
            });
        }

        @Override
        public void onGattMtuChanged(final int mtu, final int status) {
            GuiUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (BluetoothStateMachine.this) {
                        // Stored before the states are told, so a state calling getLatestMtu
                        // inside onGattMtuChanged already gets the new value.
                        mLatestMtu = mtu; // Store latest MTU value.

                        for (AbstractBluetoothState state : mCurrentStates.values()) {
                            state.onGattMtuChanged(mtu, status);
                        }
                    }
                }
            });
        }

        @Override
        public void onGattCharacteristicChanged(
                final BluetoothGattCharacteristic characteristic,
                final byte[] value) {
            // Checked on the agent's thread, since the UUID has to be read from the characteristic
            // before the hand-off.
            if (characteristic == null) {
                AdbLog.warning("onGattCharacteristicChanged() null characteristic.");
                return;
            }

            // Pass all characteristic change notifications to the current states.
            final UUID base = characteristic.getUuid();
            // Rebuilt from its two 64-bit halves into an equal UUID, so the posted Runnable never
            // touches characteristic itself; value is handed on as the same array reference.
            final UUID uuid = new UUID(base.getMostSignificantBits(), base.getLeastSignificantBits());
            GuiUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Run all event handlers in the UI thread.
                    synchronized (BluetoothStateMachine.this) {
                        for (AbstractBluetoothState state : mCurrentStates.values()) {
                            // Notifications carry no command, so every state receives each one and
                            // must pick out its own characteristics by uuid.
                            state.onGattCharacteristicChanged(value, uuid);
                        }
                    }
                }
            });
        }

        @Override
        public void onGattCharacteristicWrite(
                final EnumBluetoothCommand command,
                final BluetoothGattCharacteristic characteristic,
                final int status) {
            GuiUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (BluetoothStateMachine.this) {
                        // キャラクタリスティックを送信した命令の状態にだけ通知する
                        final AbstractBluetoothState state = mCurrentStates.get(command);
                        // Write results go only to the state of the command the agent reports; the
                        // lookup gives null only for a command without an entry, which is None.
                        if (state != null) {
                            state.onGattCharacteristicWrite(command, characteristic, status);
                        }
                    }
                }
            });
        }

        @Override
        public void onGattCharacteristicRead(
                final EnumBluetoothCommand command,
                final BluetoothGattCharacteristic characteristic,
                final byte[] value,
                final int status) {
            GuiUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (BluetoothStateMachine.this) {
                        // キャラクタリスティックを要求した命令の状態にだけ通知する
                        final AbstractBluetoothState state = mCurrentStates.get(command);
                        // Routed like writes: only the requesting command's state gets the value,
                        // and it is passed before status here.
                        if (state != null) {
                            state.onGattCharacteristicRead(command,
                                    characteristic, value, status);
                        }
                    }
                }
            });
        }

        @Override
        public void onGattDescriptorWrite(
                final EnumBluetoothCommand command,
                final BluetoothGattDescriptor descriptor,
                final int status) {
            GuiUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (BluetoothStateMachine.this) {
                        // ディスクリプタを要求した命令の状態にだけ通知する
                        final AbstractBluetoothState state = mCurrentStates.get(command);
                        // Descriptor writes go only to the command that issued them; other running
                        // commands do not see the result.
                        if (state != null) {
                            state.onGattDescriptorWrite(command, descriptor, status);
                        }
                    }
                }
            });
        }

        @Override
        public void onGattDescriptorRead(
                final EnumBluetoothCommand command,
                final BluetoothGattDescriptor descriptor,
                final int status,
                final byte[] value) {
            GuiUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (BluetoothStateMachine.this) {
                        final AbstractBluetoothState state = mCurrentStates.get(command);
                        // The argument order here is status then value, unlike the characteristic
                        // read path, which passes value then status.
                        if (state != null) {
                            state.onGattDescriptorRead(command, descriptor, status, value);
                        }
                    }
                }
            });
        }
    };

    /**
     * Create an appropriate instance of a kind of AbstractBluetoothState for state transition.
     */
    private AbstractBluetoothState createState(
            final BluetoothLeDevice device,
            final EnumBluetoothCommand command,
            final IBluetoothCommandCallback commandCallback,
            final Object arg) {
        // Each case accepts only the callback interface its state needs; a mismatch breaks out to
        // the invalid-callback assertion and returns null, while an unlisted command hits default.
        // arg casts are unchecked: a wrong type throws ClassCastException, and null passes
        // through.
        switch (command) {
            case Pairing:
                if (commandCallback instanceof IBluetoothPairingCallback) {
                    return new PairingState(this, mGattAgent, (IBluetoothPairingCallback) commandCallback);
                }
                break;
            case SendLocation:
                if (commandCallback instanceof IBluetoothLocationTransferCallback) {
                    return new TransferringLocationInfoLockingState(this, mGattAgent, (IBluetoothLocationTransferCallback) commandCallback);
                }
                break;
            case GetWifiInfo:
                if (commandCallback instanceof IBluetoothWifiInfoCallback) {
                    return new TurningWifiOnState(this, mGattAgent, (IBluetoothWifiInfoCallback) commandCallback);
                }
                break;
            // Two callback types lead to different states: a pairing callback starts
            // ContinuousPairingState, a power-on callback starts InitiatingConnectionState, and a
            // callback implementing both takes the pairing branch.
            case ContinuousConnection:
                if (commandCallback instanceof IBluetoothPairingCallback) {
                    return new ContinuousPairingState(this, mGattAgent, (IBluetoothPairingCallback) commandCallback);
                } else if (commandCallback instanceof IBluetoothPowerOnCallback) {
                    // The camera-on flag comes from the device passed to actCommand, read before
                    // mCurrentDevice is refreshed from it.
                    return new InitiatingConnectionState(
                            this, mGattAgent, device.getManufacturerData().isCameraOn(), (IBluetoothPowerOnCallback) commandCallback);
                }
                break;
            case ChangeTimeCorrection:
                if (commandCallback instanceof IBluetoothAutoCorrectionCallback) {
                    // arg must be a Boolean or null here; the same applies to ChangeAreaAdjustment
                    // below.
                    return new ChangingTimeCorrectionState(this, mGattAgent, (IBluetoothAutoCorrectionCallback) commandCallback, (Boolean) arg);
                }
                break;
            case ChangeAreaAdjustment:
                if (commandCallback instanceof IBluetoothAutoCorrectionCallback) {
                    return new ChangingAreaAdjustmentState(this, mGattAgent, (IBluetoothAutoCorrectionCallback) commandCallback, (Boolean) arg);
                }
                break;
            case InitialSetting:
                if (commandCallback instanceof IBluetoothInitialSettingCallback) {
                    return new InitialSettingState(this, mGattAgent, (IBluetoothInitialSettingCallback)commandCallback);
                }
                break;
            case SettingFriendlyName:
                if (commandCallback instanceof IBluetoothInitialSettingResultCallback) {
                    return new SettingFriendlyNameState(this, mGattAgent, (IBluetoothInitialSettingResultCallback)commandCallback, (String)arg);
                }
                break;
            case GettingDateFormat:
                if (commandCallback instanceof IBluetoothGettingDateFormatCallback) {
                    return new GettingDateFormatState(this, mGattAgent, (IBluetoothGettingDateFormatCallback)commandCallback);
                }
                break;
            case SettingDateFormat:
                if (commandCallback instanceof IBluetoothInitialSettingResultCallback) {
                    return new SettingDateFormatState(this, mGattAgent, (IBluetoothInitialSettingResultCallback)commandCallback, (EnumDateFormat) arg);
                }
                break;
            case SettingTimeArea:
                if (commandCallback instanceof IBluetoothInitialSettingResultCallback) {
                    return new SettingTimeAreaState(this, mGattAgent, (IBluetoothInitialSettingResultCallback)commandCallback, (ZonedDateTime) arg);
                }
                break;
            case SettingAutoPowerOffTemperature:
                if (commandCallback instanceof IBluetoothInitialSettingResultCallback) {
                    return new SettingAutoPowerOffTemperatureState(this, mGattAgent, (IBluetoothInitialSettingResultCallback)commandCallback, (EnumAutoPowerOffTemp) arg);
                }
                break;
            case GetSshInfo:
                if (commandCallback instanceof IBluetoothSshInfoCallback) {
                    return new GettingSshInfoState(this, mGattAgent, (IBluetoothSshInfoCallback)commandCallback);
                }
                break;
            case SettingRegisterCloudDevice:
                if (commandCallback instanceof IBluetoothWriteCommandResultCallback) {
                    return new SettingRegisterCloudDeviceState(this, mGattAgent, (IBluetoothWriteCommandResultCallback) commandCallback, (EnumRegisterCloudDeviceTemp) arg);
                }
                break;
            case GettingCloudDeviceRegisteringStatus:
                if (commandCallback instanceof IBluetoothReadCommandCallback) {
                    // A read-command callback for this command leads to
                    // RegisteringCloudDeviceStatusReader, a different state from the one for
                    // CloudDeviceRegistrationStatus.
                    return new RegisteringCloudDeviceStatusReader(this, mGattAgent, (IBluetoothReadCommandCallback) commandCallback);
                }
                break;
            case GettingCameraNetworkSetInfo:
                if (commandCallback instanceof IBluetoothReadCommandCallback) {
                    return new GettingCameraNetworkSetInfoState(this, mGattAgent, (IBluetoothReadCommandCallback) commandCallback);
                }
                break;
            case SettingSmartPhoneControlSetting:
                if (commandCallback instanceof IBluetoothInitialSettingResultCallback) {
                    return new SettingSmartPhoneControlSettingState(this, mGattAgent
                            , (IBluetoothInitialSettingResultCallback)commandCallback, (EnumSmartPhoneControlSettingTemp)arg);
                }
                break;
            case GettingCameraUUid:
                if (commandCallback instanceof IBluetoothReadCommandCallback) {
                    return new GettingCameraUuidState(this, mGattAgent, (IBluetoothReadCommandCallback) commandCallback);
                }
                break;
            case CloudDeviceRegistrationStatus:
                if (commandCallback instanceof IBluetoothCloudRegisterStateCallback) {
                    return new RegisteringCloudDeviceStatusNotificationState(this, mGattAgent, (IBluetoothCloudRegisterStateCallback) commandCallback);
                }
                break;
            case SettingApPouringOperationResult:
                if (commandCallback instanceof IBluetoothAccessPointRegisterResultCallback) {
                    return new SettingApPouringOperationResultState(this, mGattAgent, (IBluetoothAccessPointRegisterResultCallback) commandCallback);
                }
                break;
            case SettingApPouringOperation:
                if (commandCallback instanceof IBluetoothWriteCommandResultCallback) {
                    // Each of the six AP pouring setting commands takes the same write-result
                    // callback and an ApPouringParameterContainer in arg, but starts its own state
                    // class.
                    return new SettingApPouringOperationState(this, mGattAgent, (IBluetoothWriteCommandResultCallback) commandCallback, (ApPouringParameterContainer) arg);
                }
                break;
            case SettingApPouringSsid:
                if (commandCallback instanceof IBluetoothWriteCommandResultCallback) {
                    return new SettingApPouringSsidState(this, mGattAgent, (IBluetoothWriteCommandResultCallback) commandCallback, (ApPouringParameterContainer) arg);
                }
                break;
            case SettingApPouringPassword:
                if (commandCallback instanceof IBluetoothWriteCommandResultCallback) {
                    return new SettingApPouringPasswordState(this, mGattAgent, (IBluetoothWriteCommandResultCallback) commandCallback, (ApPouringParameterContainer) arg);
                }
                break;
            case SettingApPouringSecurity:
                if (commandCallback instanceof IBluetoothWriteCommandResultCallback) {
                    return new SettingApPouringSecurityState(this, mGattAgent, (IBluetoothWriteCommandResultCallback) commandCallback, (ApPouringParameterContainer) arg);
                }
                break;
            case SettingApPouringIpAddressSetting:
                if (commandCallback instanceof IBluetoothWriteCommandResultCallback) {
                    return new SettingApPouringIpAddressSettingState(this, mGattAgent, (IBluetoothWriteCommandResultCallback) commandCallback, (ApPouringParameterContainer) arg);
                }
                break;
            case SettingApPouringPriority:
                if (commandCallback instanceof IBluetoothWriteCommandResultCallback) {
                    return new SettingApPouringPriorityState(this, mGattAgent, (IBluetoothWriteCommandResultCallback) commandCallback, (ApPouringParameterContainer) arg);
                }
                break;
            case SettingApListObserving:
                if (commandCallback instanceof IBluetoothApListObservingCallback) {
                    // The observing mode is fixed to START here, and arg is ignored for this
                    // command.
                    return new SettingApListObservingState(this, mGattAgent, (IBluetoothApListObservingCallback) commandCallback, EnumApListObserving.START);
                }
                break;
            case GettingCameraLog:
                if (commandCallback instanceof IBluetoothGettingCameraLogListener) {
                    return new GettingCameraLogState(this, mGattAgent, (IBluetoothGettingCameraLogListener) commandCallback);
                }
                break;
            case SettingWifiFrequencyBand:
                if (commandCallback instanceof IBluetoothInitialSettingResultCallback) {
                    return new SettingWifiFrequencyBandState(this, mGattAgent
                            , (IBluetoothInitialSettingResultCallback)commandCallback, (EnumWifiFrequencyBand)arg);
                }
                break;
            case GettingWifiFrequencyBand:
                if (commandCallback instanceof IBluetoothReadCommandCallback) {
                    return new GettingWifiFrequencyBandState(this, mGattAgent, (IBluetoothReadCommandCallback) commandCallback);
                }
                break;
            case GettingSerial:
                if (commandCallback instanceof IBluetoothSerialCallback) {
                    return new GettingSerialState(this, mGattAgent, (IBluetoothSerialCallback) commandCallback);
                }
                break;
            case GettingDiRxTxLicenseInfo:
                if (commandCallback instanceof IBluetoothGettingDiRxTxLicenseInfoCallback) {
                    return new GettingDiRxTxLicenseInfoState(this, mGattAgent, (IBluetoothGettingDiRxTxLicenseInfoCallback) commandCallback);
                }
                break;
            case SettingDiRxTxApInfo:
                if (commandCallback instanceof IBluetoothSettingDiRxTxApInfoCallback) {
                    // SettingDiRxTxApInfo starts with GettingDiRxTxSecretKeyInfoState, which
                    // receives the command value explicitly; the state is still stored under the
                    // command given to actCommand.
                    return new GettingDiRxTxSecretKeyInfoState(this, mGattAgent, EnumBluetoothCommand.SettingDiRxTxApInfo, (IBluetoothSettingDiRxTxApInfoCallback) commandCallback);
                }
                break;
            case SettingDiRxTxApInfoEncryptSupport:
                if (commandCallback instanceof IBluetoothDiRxTxEncryptSupportInfoCallback) {
                    // No arg is used; the encrypt-support command starts
                    // InitiatingDiRxTxConnectionState with just the callback.
                    return new InitiatingDiRxTxConnectionState(this, mGattAgent, (IBluetoothDiRxTxEncryptSupportInfoCallback) commandCallback);
                }
                break;
            case SettingSetupDateFormat:
                if (commandCallback instanceof IBluetoothInitialSettingResultCallback) {
                    return new SettingSetupDateFormatState(this, mGattAgent, (IBluetoothInitialSettingResultCallback)commandCallback, (EnumDateFormat) arg);
                }
                break;
            case SettingSetupTimeArea:
                if (commandCallback instanceof IBluetoothInitialSettingResultCallback) {
                    return new SettingSetupTimeAreaState(this, mGattAgent, (IBluetoothInitialSettingResultCallback)commandCallback, (ZonedDateTime) arg);
                }
                break;
            case RequestOneShotSequenceOfDiRxTx:
                // The callback and arg checks are left to createDiRxTxState, and its null result
                // returns straight out, skipping the invalid-callback assertion below.
                return createDiRxTxState(commandCallback, arg);
            case GettingLiveStreamingInfo:
                if (commandCallback instanceof IBluetoothGettingLiveStreamingInfoCallback) {
                    return new GettingDiRxTxLiveStreamingInfoState(this, mGattAgent, (IBluetoothGettingLiveStreamingInfoCallback) commandCallback);
                }
                break;
            case GettingImageQualityInfo:
                if (commandCallback instanceof IBluetoothReadCommandCallback) {
                    return new GettingDiRxTxImageQualityInfoState(this, mGattAgent, (IBluetoothReadCommandCallback) commandCallback);
                }
                break;
            case SettingStreamingBroadcastInfo:
                // The only case that also tests arg's type, so a wrong or null arg leads to the
                // assertion and null instead of a cast failure.
                if ((commandCallback instanceof IBluetoothWriteCommandResultCallback) && (arg instanceof StreamingBroadcastInfo)) {
                    return new SettingDiRxTxStreamingBroadcastInfoStartingState(
                            this, mGattAgent, (IBluetoothWriteCommandResultCallback) commandCallback, (StreamingBroadcastInfo) arg);
                }
                break;
            case GettingStreamingBroadcastInfo:
                if (commandCallback instanceof IBluetoothReadCommandCallback) {
                    return new GettingDiRxTxStreamingBroadcastInfoState(this, mGattAgent, (IBluetoothReadCommandCallback) commandCallback);
                }
                break;
            case ExecutingApoAvoidance:
                if (commandCallback instanceof IBluetoothApoAvoidanceCallback) {
                    return new ExecutingApoAvoidanceState(this, mGattAgent, (IBluetoothApoAvoidanceCallback) commandCallback);
                }
                break;
            case GettingWifiConnectState:
                if (commandCallback instanceof IBluetoothReadWiFiStateCallback) {
                    // The command value is passed into the state explicitly, and the same applies
                    // to SettingWiFiOn below.
                    return new GettingDiRxTxWifiConnectState(this, mGattAgent, EnumBluetoothCommand.GettingWifiConnectState, (IBluetoothReadWiFiStateCallback) commandCallback);
                }
                break;
            case SettingWiFiOn:
                if (commandCallback instanceof IBluetoothWriteWiFiOnCallback) {
                    // The target Wi-Fi state is fixed to On; arg is not read.
                    return new SettingDiRxTxWifiConnectState(this, mGattAgent, EnumBluetoothCommand.SettingWiFiOn, EnumWifiState.On, (IBluetoothWriteWiFiOnCallback) commandCallback);
                }
                break;
            default:
                // Covers every command without a case, None included, and returns null without
                // reaching the invalid-callback assertion.
                AdbAssert.shouldNeverReachHere("invalid command: " + command);
                return null;
        }
        // Reached only by the break of a case whose callback had the wrong type.
        AdbAssert.shouldNeverReachHere(
                "invalid callback: " + commandCallback + " for command: " + command);
        return null;
    }

    private AbstractBluetoothState createDiRxTxState(
            final IBluetoothCommandCallback commandCallback,
            final Object arg) {
        // arg must be an AppReqContainer; then a read callback gives GettingDiRxTxState and a
        // write-result callback gives SettingDiRxTxState, the read test winning if both interfaces
        // are implemented.
        if (!(arg instanceof AppReqContainer)) {
            return null;
        } else if (commandCallback instanceof IBluetoothReadCommandCallback) {
            return new GettingDiRxTxState(this, mGattAgent, (IBluetoothReadCommandCallback) commandCallback, (AppReqContainer) arg);
        } else if (commandCallback instanceof IBluetoothWriteCommandResultCallback) {
            return new SettingDiRxTxState(this, mGattAgent, (IBluetoothWriteCommandResultCallback) commandCallback, (AppReqContainer) arg);
        } else {
            return null;
        }
    }

    /**
     * Unregisters broadcast receiver for bond state.
     */
    private void unregisterBondingStateObserver() {
        // Called only from the all-idle teardown, so it is normal for the receiver to be absent
        // when registerBondingStateObserver was never called.
        if (mBondStateReceiver == null) {
            // not registered.
            AdbLog.debug("Broadcast receiver for bond state is not registered.");
            return;
        }

        // An exception from unregisterReceiver, such as IllegalArgumentException for a receiver
        // the context does not know, is handed to AdbAssert; the finally block clears the field
        // even if that call throws, so a later register creates a fresh receiver.
        try {
            // unregister
            AppSurrogate.getInstance().getAppInstance().unregisterReceiver(mBondStateReceiver);
        } catch (final Exception e) {
            AdbAssert.shouldNeverReachHereThrow(e);
        } finally {
            // set to null.
            mBondStateReceiver = null;

            AdbLog.debug("Unregistered broadcast receiver for bond state.");
        }
    }

    /**
     * Triggers the callback functions that are called when Bluetooth disconnection completes.
     */
    private void callDisconnectionHandlers() {
        // Runs over a copy so a handler that calls removeCompletionHandler or waitForCompletion
        // does not disturb the loop; handlers run under this object's lock on the UI thread, and
        // the final clear also drops anything queued during the loop.
        final List<Runnable> handlers =
                new ArrayList<Runnable>(mDisconnectionHandlers);
        for (final Runnable handler : handlers) {
            handler.run();
        }
        handlers.clear();
        mDisconnectionHandlers.clear();
    }
}
