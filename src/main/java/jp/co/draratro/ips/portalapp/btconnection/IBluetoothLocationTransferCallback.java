package jp.co.draratro.ips.portalapp.btconnection;

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback;

/**
 * This is for callback from the location transfer process.
 */
public interface IBluetoothLocationTransferCallback extends IBluetoothCommandCallback {

    /**
     * Called when the camera is ready to receive location information.
     * @param device The camera.
     */
    void onTransferReady(BluetoothLeDevice device);

    /**
     * Called when the location transfer has finished successfully.
     */
    void onTransferSuccess();

    /**
     * Called when the location transfer failed.
     * @param error The reason of failure.
     */
    void onTransferFailure(EnumBluetoothLocationTransferError error);
}
