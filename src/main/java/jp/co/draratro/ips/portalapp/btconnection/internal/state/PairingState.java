package jp.co.draratro.ips.portalapp.btconnection.internal.state;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;

import java.util.UUID;

import jp.co.draratro.ips.portalapp.btconnection.BluetoothLeUtil;
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothPairingError;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothPairingCallback;
import jp.co.draratro.ips.portalapp.btconnection.ReceivedPairingCameraInformation;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser;
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothPairingStateParser;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * Pairs the smart device with a camera.
 * <p/>
 * After services are discovered, this state registers for pairing state notifications,
 * tries to read the pairing camera information and then starts pairing, either by
 * writing the pairing command {@link #writePairingCommand(BluetoothGattCharacteristic)}
 * or, when the pairing workaround is needed, by requesting a bond.
 * <p/>
 * Bond state changes are received via {@link #onBondingStateChanged(Intent)}.
 *
 * @see BluetoothDevice#createBond()
 */
public class PairingState extends AbstractBluetoothState {

    /** Callback to return pairing result. */
    protected final IBluetoothPairingCallback mPairingCallback;

    /** We write to this characteristic with a PAIRING_COMMAND value. */
    protected BluetoothGattCharacteristic mPairingCharacteristic;

    /**
     * Both constructors give the command a 30000 ms timeout. The same value is used again when the
     * timeout is restarted after the MTU change.
     */
    public PairingState(final BluetoothStateMachine stateMachine, final BluetoothGattAgent gattAgent, final IBluetoothPairingCallback pairingCallback) {
        super(stateMachine, gattAgent, EnumBluetoothCommand.Pairing, 30000, pairingCallback);
        mPairingCallback = pairingCallback;
    }

    /**
     * Creates new instance of this state for subclasses.
     * @param stateMachine State machine.
     * @param gattAgent Bluetooth GATT instance.
     * @param command Command which uses this state.
     * @param pairingCallback Callback to return pairing result.
     */
    protected PairingState(final BluetoothStateMachine stateMachine, final BluetoothGattAgent gattAgent,
            final EnumBluetoothCommand command, final IBluetoothPairingCallback pairingCallback) {
        super(stateMachine, gattAgent, command, 30000, pairingCallback);
        mPairingCallback = pairingCallback;
    }

    /**
     * {@inheritDoc}
     * Requests larger MTU for Characteristic.
     */
    @Override
    public void onGattConnected() {
        AdbLog.trace(mGattPhase);

        // Only the Connect phase is handled. A connect callback in any other phase, or after the
        // command has finished, is ignored.
        if (mGattPhase == EnumGattPhase.Finished || mGattPhase != EnumGattPhase.Connect) {
            return;
        }
        mGattAgent.refresh();
        // The phase is set before the request so that onGattMtuChanged passes its ChangeMtu check,
        // even if the result arrives at once.
        mGattPhase = EnumGattPhase.ChangeMtu;
        boolean result = mGattAgent.requestMtu(158);
        if (!result) {
            // A refused request means no onGattMtuChanged will follow, so this branch starts
            // pairing and service discovery itself.
            AdbAssert.shouldNeverReachHere("could not change MTU");

            // Even if requesting MTU fails, pairing goes on.
            mPairingCallback.onPairingStarted();

            // So only discover services.
            mGattPhase = EnumGattPhase.DiscoverServices;
            mGattAgent.discoverServices();
        }
    }

    /**
     * Callback indicates the result of {@link BluetoothGatt#requestMtu}.
     */
    @Override
    public void onGattMtuChanged(final int mtu, final int status) {
        AdbLog.trace(mtu, status, mGattPhase);

        // Only a result for this state's own MTU request is handled, and only once, because the
        // phase moves on right after.
        if (mGattPhase == EnumGattPhase.Finished || mGattPhase != EnumGattPhase.ChangeMtu) {
            return;
        }

        // A failed MTU change is only reported. The flow goes on with the default MTU.
        if (BluetoothGatt.GATT_FAILURE == status) {
            AdbAssert.shouldNeverReachHere("mtu change failed");
        }

        // Pairing starts regardless of the MTU change result.
        mPairingCallback.onPairingStarted();

        // Restart the command timeout.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction);
        // This gives discovery and pairing a fresh 30000 ms, so the time spent connecting and
        // changing the MTU does not count against them.
        mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L);

        // The phase is set before discovery so that onGattServicesDiscovered passes its
        // DiscoverServices check.
        mGattPhase = EnumGattPhase.DiscoverServices;
        mGattAgent.discoverServices();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGattDisconnected() {
        AdbLog.trace(mGattPhase);
        // A disconnect after the command has finished is ignored. In every other phase it ends
        // the command as GattDisconnected.
        if (mGattPhase == EnumGattPhase.Finished) {
            return;
        }
        commandEnd(false, EnumBluetoothPairingError.GattDisconnected);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGattConnectionError() {
        AdbLog.trace(mGattPhase);

        if (mGattPhase == EnumGattPhase.Finished) {
            return;
        }

        // Retry the connection.
        mGattPhase = EnumGattPhase.Connect;
        mGattAgent.connect();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGattServicesDiscovered(final int status) {
        AdbLog.trace(status, mGattPhase);

        if (mGattPhase == EnumGattPhase.Finished || mGattPhase != EnumGattPhase.DiscoverServices) {
            return;
        }

        mGattPhase = EnumGattPhase.Communication;
        // This characteristic is kept because the non-workaround path later writes the pairing
        // command to it.
        mPairingCharacteristic = BluetoothGattUtil.getCameraPairingCharacteristic(mGattAgent);
        if (null == mPairingCharacteristic) {
            AdbAssert.shouldNeverReachHere("no available characteristics");
            commandEnd(false, EnumBluetoothPairingError.MissingCharacteristics);
            return;
        }

        mGattPhase = EnumGattPhase.Communication;
        onServiceDiscovered();
    }

    /**
     * Write result for "Pairing Command" characteristic.
     */
    @Override
    public void onGattCharacteristicWrite(final EnumBluetoothCommand command, final BluetoothGattCharacteristic characteristic, final int status) {
        AdbLog.trace(characteristic, status, mGattPhase);

        if (mGattPhase == EnumGattPhase.Finished) {
            return;
        }

        // Only the write result for the 0000EE01 characteristic ends pairing. Its GATT status is
        // passed on, and 0 means success.
        if (BluetoothGattUtil.characteristicUuidStartsWith(characteristic.getUuid(), "0000EE01")) {
            onPairingCompleted(status);
        }
    }

    /**
     * Callback indicates the result of read
     *
     * @param command The command which requested the read
     * @param characteristic The characteristic that was read
     * @param value The value that was read
     * @param status success or failure to read characteristic
     */
    @Override
    public void onGattCharacteristicRead(final EnumBluetoothCommand command, final BluetoothGattCharacteristic characteristic, final byte[] value, final int status) {
        AdbLog.trace(mGattPhase);

        // Reads are handled only in Communication, which is the phase set once services are
        // discovered.
        if (mGattPhase != EnumGattPhase.Communication) {
            return;
        }

        if (null == characteristic) {
            AdbAssert.shouldNeverReachHere("Error response for reading characteristic. characteristic == null");
            return;
        }

        if (BluetoothGattUtil.characteristicUuidStartsWith(characteristic.getUuid(), "0000EE04")) {
            // Pairing goes on regardless of the read result.
            // The camera pairing information is notified only when the read succeeded.
            if (status == BluetoothGatt.GATT_SUCCESS && value != null) {
                ReceivedPairingCameraInformation cameraInfo = BluetoothCharacteristicParser.parsePairingCameraInformation(value);
                mPairingCallback.onGetPairingCameraInformation(cameraInfo);
            }
            // The flow moves on to start pairing whether or not the read succeeded.
            onCameraPairingInformationReadTrialCompleted();
        }
    }

    @Override
    public void onGattCharacteristicChanged(final byte[] value, final UUID uuid) {
        AdbLog.trace(mGattPhase, value, uuid);
        // There is no phase check here, so pairing state notifications are forwarded even after
        // the command has ended.
        if (BluetoothGattUtil.characteristicUuidStartsWith(uuid, "0000EE03")) {
            mPairingCallback.onPairingStateChanged(BluetoothPairingStateParser.Companion.parse(value),
                    BluetoothPairingStateParser.Companion.parseData(value));
        }
    }

    @Override
    public void onGattDescriptorWrite(final EnumBluetoothCommand command, final BluetoothGattDescriptor descriptor, final int status) {
        // The null check comes first because getCharacteristic() would throw on a null descriptor.
        AdbLog.trace(descriptor != null ? descriptor.getCharacteristic().getUuid() : "descriptor is null", status, mGattPhase);

        if (mGattPhase != EnumGattPhase.Communication) {
            return;
        }

        if (null == descriptor) {
            AdbAssert.shouldNeverReachHere("Error response for reading characteristic. characteristic == null");
            return;
        }

        // The write status is not checked. A failed notification registration still moves on to
        // the information read.
        if (BluetoothGattUtil.characteristicUuidStartsWith(descriptor.getCharacteristic().getUuid(), "0000EE03")) {
            onCameraPairingStateNotificationWriteTrialCompleted();
        }
    }

    @Override
    public void onBondingStateChanged(Intent intent) {
        AdbLog.trace(intent, mGattPhase);

        if (!BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }

        // -1 is the default when an extra is missing. It never equals BOND_BONDED, so an
        // incomplete intent cannot complete pairing.
        int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
        int previousState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);

        AdbLog.trace("bondState : " + bondState);
        AdbLog.trace("previousBondState : " + previousState);
        // Bonding completes the pairing only when the pairing workaround is used.
        if (!BluetoothLeUtil.isPairingWorkaroundNeeded()) {
            return;
        }
        // Only a transition into the bonded state completes the pairing.
        if (bondState == BluetoothDevice.BOND_BONDED && previousState != BluetoothDevice.BOND_BONDED) {
            // A null status marks the bond path and is treated as success by onPairingCompleted.
            onPairingCompleted(null);
        }
    }

    /**
     * Called when we finish resolving GATT.
     * We register notification for camera state change before pairing.
     */
    private void onServiceDiscovered() {
        // The sequence is: register pairing state notifications, read 0000EE04, then start
        // pairing. Each step goes on whether or not the one before it worked.
        if (startNotifyOfPairingState()) {
            // Follow the registration result with onGattDescriptorWrite()
            return;
        } else {
            AdbLog.trace("Failed to enable notification of pairing state. Skipping.");
            onCameraPairingStateNotificationWriteTrialCompleted();
        }
    }

    /**
     * When we finished sending registration
     * (regardless if it was successful or not)
     */
    private void onCameraPairingStateNotificationWriteTrialCompleted() {
        AdbLog.trace();

        // True means the read was issued and its result will come through
        // onGattCharacteristicRead. False skips straight to pairing.
        boolean requiresRead = requireReadPairingCharacteristic("0000EE04");
        if (requiresRead) {
            // Follow the read request result with onGattCharacteristicRead
            return;
        } else {
            AdbLog.trace("Failed to read pairing camera information. Skipping.");
            onCameraPairingInformationReadTrialCompleted();
        }
    }

    /**
     * When we finished sending request read
     * (regardless if it was successful or not)
     */
    private void onCameraPairingInformationReadTrialCompleted() {
        AdbLog.trace();

        // Register a receiver for pairing broadcast event.
        mStateMachine.registerBondingStateObserver();

        // The bonding observer is registered before createBond so that a bond state broadcast
        // caused by the request cannot arrive unobserved.
        boolean startPairingSucceeded = BluetoothLeUtil.isPairingWorkaroundNeeded() ? requestPairing() : writePairingCommand(mPairingCharacteristic);
        // False means the request was never issued, so no callback will end the command and it has
        // to be ended here.
        if (!startPairingSucceeded) {
            AdbAssert.shouldNeverReachHere("writeCharacteristic failed");
            commandEnd(false, EnumBluetoothPairingError.CharacteristicsWriteNotExecuted);
        }
    }

    protected void onPairingCompleted(final Integer status) {
        AdbLog.trace(status);
        // null comes from the bond path and 0 is GATT_SUCCESS from the pairing command write. Any
        // other status is reported as a failure with that status.
        if (status == null || status == 0) {
            commandEnd(true, EnumBluetoothPairingError.None);
        } else {
            AdbAssert.shouldNeverReachHere("characteristic write failed");
            commandEnd(false, EnumBluetoothPairingError.CharacteristicsWriteFailed, status);
        }
    }

    private boolean requestPairing() {
        AdbLog.trace();
        // wait for onBondingStateChanged callback
        return mGattAgent.createBond();
    }

    /**
     * Attempts to write the specified characteristic on our GATT
     * as the result of this command.
     *
     * @param characteristic characteristic we will write data to
     * @return False if not executed with some internal error
     * async notification can then be acquired by
     * implementing {@link BluetoothGattCallback#onCharacteristicWrite}.
     */
    private boolean writePairingCommand(final BluetoothGattCharacteristic characteristic) {
        AdbLog.trace(characteristic, mGattPhase);

        // The outcome comes through onGattCharacteristicWrite and is matched there by the 0000EE01
        // UUID prefix.
        return mGattAgent.requireWriteCharacteristic(mCommand, characteristic, BluetoothGattUtil.PAIRING_COMMAND_CHARACTERISTIC);
    }

    /**
     * Attempts to register for notifications for the Pairing State Characteristics
     * <p/>
     * Notifications will be done asynchronously through {@link BluetoothGattCallback#onCharacteristicChanged}.
     *
     * @return True if the capability is enabled successfully
     * False if not executed with some internal error
     */
    private boolean startNotifyOfPairingState() {
        AdbLog.trace(mGattPhase);
        BluetoothGattCharacteristic descriptorChar = BluetoothGattUtil.findCameraPairingCharacteristic(mGattAgent,
            "0000EE03");
        return requireWriteEnabledNotificationDescriptor(descriptorChar);
    }

    /**
     * Stops for notifications for the Pairing State Characteristics
     * <p/>
     * Notifications will be done asynchronously through {@link BluetoothGattCallback#onCharacteristicChanged}.
     */
    protected void stopNotifyOfPairingState() {
        AdbLog.trace(mGattPhase);
        BluetoothGattCharacteristic descriptorChar = BluetoothGattUtil.findCameraPairingCharacteristic(mGattAgent,
            "0000EE03");
        // The result is ignored because the command is ending either way.
        requireWriteDisabledNotificationDescriptor(descriptorChar);
    }

    /**
     * Ends the current command cycle for Bluetooth
     * No further communication across the characteristic pipeline is needed.
     *
     * @param isSuccess  true on success, false otherwise
     * @param errorValue if failure type of cause
     */
    private void commandEnd(final boolean isSuccess, final EnumBluetoothPairingError errorValue) {
        // Failures without a GATT status report 0.
        commandEnd(isSuccess, errorValue, 0);
    }

    private void commandEnd(final boolean isSuccess, final EnumBluetoothPairingError errorValue, final Integer status) {
        AdbLog.trace(isSuccess, errorValue, mGattPhase);

        // Cleanup comes first, so the pairing callback always runs after notifications are
        // disabled and the command is finalized.
        stopNotifyOfPairingState();

        commandFinalize();

        if (isSuccess) {
            mPairingCallback.onPairingSuccess();
        } else {
            mPairingCallback.onPairingFailure(errorValue, status);
        }
    }

    @Override
    protected void onCommandTimeout() {
        AdbLog.trace(mGattPhase);
        commandEnd(false, EnumBluetoothPairingError.TimeOut);
    }
}
