package jp.co.draratro.ips.portalapp.btconnection;

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback;

/**
 * This is for callback from getting the Wi-Fi information of the camera.
 */
public interface IBluetoothWifiInfoCallback extends IBluetoothCommandCallback {

    /**
     * Called when the Wi-Fi information has been got.
     * @param info The Wi-Fi information of the camera.
     */
    void onGettingWifiInfoSuccess(ReceivedBleCameraInfo info);

    /**
     * Called when getting the Wi-Fi information failed.
     * @param error The reason of failure.
     */
    void onGettingWifiInfoFailure(EnumBluetoothWifiInfoError error);
}
