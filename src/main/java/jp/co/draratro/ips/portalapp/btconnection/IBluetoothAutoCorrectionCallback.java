package jp.co.draratro.ips.portalapp.btconnection;

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback;

/**
 * This is the callback for changing the time correction setting or the area adjustment setting.
 */
public interface IBluetoothAutoCorrectionCallback extends IBluetoothCommandCallback {

    /**
     * Called when the target setting is changed successfully.
     * The {@code setting} is Boolean setting.
     * {@code true} ON<br/>
     * {@code false} OFF
     * @param setting The value of the target setting.
     */
    void onChangeSuccess(boolean setting);

    /**
     * Called when the update is failed.
     * The target setting may be not changed.
     * @param setting The value of the target setting.
     * @param error The reason of failure.
     */
    void onChangeFailure(boolean setting, EnumBluetoothLocationTransferError error);
}
