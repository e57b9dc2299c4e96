package jp.co.draratro.ips.portalapp.btconnection;

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback;

/**
 * This is for callback from the continuous connection (camera power on) process.
 */
public interface IBluetoothPowerOnCallback extends IBluetoothCommandCallback {

    /**
     * Called when the camera is powered on and connected.
     */
    void onPowerOnSuccess();

    /**
     * Called when powering on failed.
     * @param error The reason of failure.
     */
    void onPowerOnFailure(EnumPowerOnOffError error);
}
