/*
 * Turns the camera's area adjustment setting on or off. ChangingAutoCorrectionState runs the
 * write, the timeout and the callbacks, while this subclass supplies the command, the
 * characteristic prefix and the camera info store updates.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state;

import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraInfoStore;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothAutoCorrectionCallback;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;

public class ChangingAreaAdjustmentState extends ChangingAutoCorrectionState {

    /** UUID prefix of the characteristic for area adjustment setting. */
    private static final String CHARACTERISTIC_UUID_PREFIX = "0000DD33";

    public ChangingAreaAdjustmentState(final BluetoothStateMachine stateMachine,
                                       final BluetoothGattAgent gattAgent,
                                       final IBluetoothAutoCorrectionCallback callback,
                                       final boolean desiredSetting) {
        super(stateMachine, gattAgent, EnumBluetoothCommand.ChangeAreaAdjustment, callback, CHARACTERISTIC_UUID_PREFIX, desiredSetting);
    }

    @Override
    protected void onCommandSuccess(final boolean success) {
        // The argument is the setting that was written, not a success flag, so a successful write
        // that disables the feature stores false.
        mStateMachine.getCameraInfoStore().setAreaAdjustmentSetting(success);
    }

    @Override
    protected void onCommandFailure() {
        final BluetoothCameraInfoStore store = mStateMachine.getCameraInfoStore();
        final Boolean areaAdjustmentSetting = store.getAreaAdjustmentSetting();
        // Rolls the store back: an unknown (null) setting becomes false, and a known one is
        // written back unchanged, so a stored true stays true.
        if (areaAdjustmentSetting == null) {
            store.setAreaAdjustmentSetting(false);
        } else {
            store.setAreaAdjustmentSetting(areaAdjustmentSetting);
        }
    }
}
