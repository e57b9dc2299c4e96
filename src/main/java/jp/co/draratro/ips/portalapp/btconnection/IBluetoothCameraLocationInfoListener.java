package jp.co.draratro.ips.portalapp.btconnection;

/**
 * This listener is used by the client when to get camera location information based on Bluetooth LE.<br/>
 * The implementation of {@link BluetoothAutoConnectionController} provide this listener to the client.
 */
public interface IBluetoothCameraLocationInfoListener {

    /**
     * Called when updating the value of location transfer availability of the camera.
     * @param available The flag of the availability.
     */
    void onLocationTransferAvailabilityUpdated(boolean available);

    /**
     * Called on Timezone transferring of camera information.
     */
    void onTimeCorrectionSettingUpdated(boolean available);

    /**
     * Called on DST transferring of camera information.
     */
    void onAreaAdjustmentSettingUpdated(boolean available);
}
