package jp.co.draratro.ips.portalapp.btconnection;

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback;

/**
 * This is the callback for {@link BluetoothAutoConnectionController#registerCloud(IBluetoothCloudRegisterStateCallback)}.
 */
public interface IBluetoothCloudRegisterStateCallback extends IBluetoothCommandCallback {

    /**
     * Called when the operation is successful.
     */
    void onSuccess(BluetoothCameraCloudDeviceStatusInfo cameraCloudDeviceStatusInfo);

    /**
     * Called when the operation is failed.
     */
    void onFailure(BluetoothCameraCloudDeviceStatusInfo cameraCloudDeviceStatusInfo);

    /**
     * Called when the operation is on progress.
     * @param error error number
     */
    void onProgress(int error);
}
