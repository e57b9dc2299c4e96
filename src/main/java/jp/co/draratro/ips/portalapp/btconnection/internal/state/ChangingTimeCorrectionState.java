/*
 * Turns the camera's time correction setting on or off. ChangingAutoCorrectionState runs the
 * write, the timeout and the callbacks, while this subclass picks the ChangeTimeCorrection
 * command, its characteristic prefix and how the camera info store is updated.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state;

import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraInfoStore;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothAutoCorrectionCallback;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;

public class ChangingTimeCorrectionState extends ChangingAutoCorrectionState {

    /** UUID prefix of the characteristic for time correction setting. */
    private static final String CHARACTERISTIC_UUID_PREFIX = "0000DD32";

    /**
     * Constructor.
     *
     * @param stateMachine   The instance of BluetoothStateMachine
     * @param gattAgent      The instance of BluetoothGattAgent
     * @param callback       callback for changing auto correction
     * @param desiredSetting for time correction
     */
    public ChangingTimeCorrectionState(final BluetoothStateMachine stateMachine,
                                       final BluetoothGattAgent gattAgent,
                                       final IBluetoothAutoCorrectionCallback callback,
                                       final boolean desiredSetting) {
        // The timeout comes from the parent class, which passes TIME_OUT (30 seconds) for every
        // auto correction change.
        super(stateMachine, gattAgent, EnumBluetoothCommand.ChangeTimeCorrection, callback, CHARACTERISTIC_UUID_PREFIX, desiredSetting);
    }

    @Override
    protected void onCommandSuccess(final boolean success) {
        // Receives the setting that was written rather than a success flag, so after a successful
        // write of false, false is stored.
        mStateMachine.getCameraInfoStore().setTimeCorrectionSetting(success);
    }

    @Override
    protected void onCommandFailure() {
        final BluetoothCameraInfoStore store = mStateMachine.getCameraInfoStore();
        final Boolean timeCorrectionSetting = store.getTimeCorrectionSetting();
        // Rolls the store back: an unknown (null) setting becomes false, and a known one is
        // written back as it was, so a stored true stays true.
        if (timeCorrectionSetting == null) {
            store.setTimeCorrectionSetting(false);
        } else {
            store.setTimeCorrectionSetting(timeCorrectionSetting);
        }
    }
}
