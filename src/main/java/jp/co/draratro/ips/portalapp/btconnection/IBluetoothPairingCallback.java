package jp.co.draratro.ips.portalapp.btconnection;

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback;

/**
 * This is for callback from pairing process.
 */
public interface IBluetoothPairingCallback extends IBluetoothCommandCallback {

    /**
     * Called while pairing has not finished yet.
     * @param reason The reason of pairing state change.
     * @param stateInfo The information of the pairing state.
     */
    void onPairingStateChanged(EnumBluetoothPairingState reason, BluetoothPairingStateInfo stateInfo);

    /**
     * Called when pairing is started.
     */
    void onPairingStarted();

    /**
     * Called when the pairing is successful.
     */
    void onPairingSuccess();

    /**
     * Called when the failure of the pairing.
     * @param error The reason of failure.
     * @param exceptionErrorCode The error code of the failure.
     */
    void onPairingFailure(EnumBluetoothPairingError error, Integer exceptionErrorCode);

    /**
     * Called when there is the pairing request by entering passkey from the camera.
     * @param cameraInfo The camera information including the passkey from the camera.
     */
    void onGetPairingCameraInformation(ReceivedPairingCameraInformation cameraInfo);
}
