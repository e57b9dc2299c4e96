/*
 * Reads camera device details over GATT one characteristic at a time, within the
 * ContinuousConnection command. onEnter requests the first read, and each completed read in
 * onGattCharacteristicRead stores its value and requests the next one, so the firmware version,
 * model, identifier and support info arrive in that order. Which field a response fills is decided
 * by which field is still empty. Collected fields go to the state machine's camera info store
 * through updateCameraDeviceInfo. On success setNextState swaps in the follow-up states; on a read
 * error, disconnect or timeout, commandFinalize reports failure to the store and, if one is set,
 * to the pairing callback.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraInfo;
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothPairingError;
import jp.co.draratro.ips.portalapp.btconnection.EnumSupportInfo;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothPairingCallback;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.PreparingDiRxTxState;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * This class is a state normally to acquire camera device information for 'Continuous Connection'.
 * <p>This state reads several characteristics, and acquires device information, camera support information.</p>
 *
 * @see jp.co.draratro.ips.portalapp.btconnection.internal.state.AbstractBluetoothState
 */
public class GettingCameraDeviceInfoState extends AbstractBluetoothState {
    /**
     * Set only after support info is stored; the support-info branch is taken only while this is
     * false.
     */
    private boolean isSetSupportInfo = false;
    /**
     * Filled by the first successful read; while it is empty, every incoming response is treated
     * as this value.
     */
    private String mCameraFwVersion;
    /**
     * Filled by the second read; while it is empty and mCameraFwVersion is set, the incoming
     * response is treated as the model.
     */
    private String mCameraModel;

    /**
     * Stays null until the identifier read completes or is skipped; updateCameraDeviceInfo sends
     * null as an empty string.
     */
    private String mIdentifier;

    /**
     * Null when the two-argument constructor is used; it decides both the successor state in
     * setNextState and whether commandFinalize reports a pairing failure.
     */
    private IBluetoothPairingCallback pairingCallback = null;

    /**
     * Construct.
     *
     * @param stateMachine The instance of {@link jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine}.
     * @param gattAgent The instance of {@link jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent}.
     */
    public GettingCameraDeviceInfoState(final BluetoothStateMachine stateMachine, final BluetoothGattAgent gattAgent) {
        // No timeout is passed here; onEnter starts its own 30000 ms command timeout.
        super(stateMachine, gattAgent, EnumBluetoothCommand.ContinuousConnection);
    }

    /**
     * Constructs with pairing callback.
     *
     * @param stateMachine The instance of {@link jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine}.
     * @param gattAgent The instance of {@link jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent}.
     * @param callback Pairing callback.
     */
    public GettingCameraDeviceInfoState(final BluetoothStateMachine stateMachine, final BluetoothGattAgent gattAgent, final IBluetoothPairingCallback callback) {
        this(stateMachine, gattAgent);
        this.pairingCallback = callback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onEnter() {
        // The timeout and the Communication phase are set only if the first read request was
        // accepted; otherwise the state finalizes at once. onEnter returns true in both cases.
        if (requireReadCameraCharacteristic("0000CC0A")) {
            mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L);
            mGattPhase = EnumGattPhase.Communication;
        } else {
            AdbAssert.shouldNeverReachHere("Failed to read characteristic for fw version.");
            commandFinalize();
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGattCharacteristicRead(final EnumBluetoothCommand command, final BluetoothGattCharacteristic characteristic, final byte[] value, final int status) {
        AdbLog.trace(mGattPhase);
        // Responses that arrive before onEnter succeeded, or after setNextState has set Finished,
        // are ignored.
        if (mGattPhase != EnumGattPhase.Communication) {
            return;
        }

        // Any failed status or missing characteristic or value aborts the whole sequence, with no
        // retry.
        if (status != BluetoothGatt.GATT_SUCCESS || characteristic == null || value == null) {
            AdbAssert.shouldNeverReachHere("Error response for reading characteristic. status: " + status);
            commandFinalize();
            return;
        }

        if (TextUtils.isEmpty(mCameraFwVersion)) {
            mCameraFwVersion = BluetoothGattUtil.characteristicValueToString(value);
            if (TextUtils.isEmpty(mCameraFwVersion)) {
                AdbAssert.shouldNeverReachHere("Camera fw version is invalid");
                commandFinalize();
                return;
            }

            // Requests the next read; if the request can't be issued, the sequence ends as a
            // failure.
            if (!requireReadCameraCharacteristic("0000CC0B")) {
                AdbAssert.shouldNeverReachHere("Failed to read characteristic for identifier.");
                commandFinalize();
            }
        } else if (TextUtils.isEmpty(mCameraModel)) {
            mCameraModel = BluetoothGattUtil.characteristicValueToString(value);
            if (TextUtils.isEmpty(mCameraModel)) {
                AdbAssert.shouldNeverReachHere("Camera model is invalid");
                commandFinalize();
                return;
            }

            // Unlike the earlier reads, failing to request the identifier is not fatal.
            if (!requireReadCameraCharacteristic("0000CCA7")) {
                AdbAssert.shouldNeverReachHere("Failed to read characteristic for identifier.");

                // even if reading the identifier fails, go to the next step with an empty identifier.
                mIdentifier = "";
                // The device info is published with the empty identifier, and the support-info
                // read is requested, as on the normal path.
                updateCameraDeviceInfo();
                readCameraSupportInfo();
            }
        } else if (isIdentifierChara(characteristic) && TextUtils.isEmpty(mIdentifier)) {
            mIdentifier = BluetoothGattUtil.parseIdentifier(value);
            // An unparsable identifier only asserts; the sequence goes on, and
            // updateCameraDeviceInfo turns a null result into an empty string.
            if (TextUtils.isEmpty(mIdentifier)) {
                AdbAssert.shouldNeverReachHere("identifier is invalid");
            }
            updateCameraDeviceInfo();
            readCameraSupportInfo();
        } else if (!isSetSupportInfo) {
            // A null parse result ends the sequence as a failure; any non-null list is accepted,
            // even an empty one.
            final List<EnumSupportInfo> supportInfo = BluetoothCharacteristicParser.parseSupportInfo(value);
            if (supportInfo == null) {
                AdbAssert.shouldNeverReachHere("Camera support info is invalid");
                commandFinalize();
            } else {
                mStateMachine.getCameraInfoStore().setSupportInfo(supportInfo);
                isSetSupportInfo = true;
                updateCameraDeviceInfo();
                setNextState();
            }
        } else {
            AdbAssert.shouldNeverReachHere("Unexpected characteristic read.");
        }
    }

    /**
     * Matches by UUID prefix; a characteristic without a UUID is never treated as the identifier.
     */
    private boolean isIdentifierChara(final BluetoothGattCharacteristic characteristic) {
        final UUID uuid = characteristic.getUuid();
        return uuid != null && BluetoothGattUtil.characteristicUuidStartsWith(uuid, "0000CCA7");
    }

    /**
     * Builds a new Device from the current fields and replaces the store's entry. It runs after
     * the identifier step and again after support info is stored. Example: if parseIdentifier
     * returned null, the device is stored with the fw version, the model and "".
     */
    private void updateCameraDeviceInfo() {
        final String identifier = mIdentifier != null ? mIdentifier : "";
        final BluetoothCameraInfo.Device cameraDeviceInfo = new BluetoothCameraInfo.Device(mCameraFwVersion, mCameraModel, identifier);
        mStateMachine.getCameraInfoStore().setCameraDeviceInfo(cameraDeviceInfo);
    }

    private void readCameraSupportInfo() {
        // Support info is optional: if its read can't be requested, the state still succeeds, and
        // setSupportInfo is never called.
        if (!requireReadCameraCharacteristic("0000CC0D")) {
            setNextState();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGattDisconnected() {
        // A disconnect, like the 30000 ms timeout below, ends the sequence the same way a read
        // error does.
        AdbLog.trace(mGattPhase);
        commandFinalize();
    }

    @Override
    protected void onCommandTimeout() {
        AdbLog.trace(mGattPhase);
        commandFinalize();
    }

    private void setNextState() {
        // Reports completion with false; on the failure path commandFinalize passes true instead.
        mStateMachine.getCameraInfoStore().notifyFinishedGettingCameraDeviceInfo(false);
        // Stopping the timeout and moving to Finished keep late callbacks from acting on this
        // state once it is replaced.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction);
        mGattPhase = EnumGattPhase.Finished;

        // replace DiRxTx state to prepare DiRxTx.
        mStateMachine.replaceState(EnumBluetoothCommand.ObservingDiRxTxNotification,
                new PreparingDiRxTxState(mStateMachine, mGattAgent));

        // With a pairing callback the sequence continues in GettingTimeSettingDoneState, which
        // receives that callback; without one it goes to
        // GettingCameraLogStateForContinuousConnection.
        if (null == pairingCallback) {
            // without a pairing callback, continue with getting the camera log.
            mStateMachine.replaceState(EnumBluetoothCommand.ContinuousConnection,
                    new GettingCameraLogStateForContinuousConnection(mStateMachine, mGattAgent));
        } else {
            mStateMachine.replaceState(EnumBluetoothCommand.ContinuousConnection,
                    new GettingTimeSettingDoneState(mStateMachine, mGattAgent, pairingCallback));
        }
    }

    @Override
    protected void commandFinalize() {
        // Base cleanup runs first, and then the store is told the sequence finished with true. A
        // pairing callback, if set, then gets CommandFailure with a null second argument.
        super.commandFinalize();
        mStateMachine.getCameraInfoStore().notifyFinishedGettingCameraDeviceInfo(true);

        // notify the pairing failure only when a pairing callback is set.
        if (pairingCallback == null) {
            return;
        }
        pairingCallback.onPairingFailure(EnumBluetoothPairingError.CommandFailure, null);
    }
}
