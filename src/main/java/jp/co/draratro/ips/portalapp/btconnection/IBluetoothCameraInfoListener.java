package jp.co.draratro.ips.portalapp.btconnection;

/**
 * This listener is used by the client when to get camera information based on Bluetooth LE.<br/>
 * The implementation of {@link BluetoothAutoConnectionController} provide this listener to the client.
 */
public interface IBluetoothCameraInfoListener {

    /**
     * Called when the device information has been updated.
     */
    default void onDeviceInfoUpdated(BluetoothCameraInfo.Device deviceInfo){}

    /**
     * Called when the Wi-Fi status has been updated.
     */
    default void onWifiStatusUpdated(BluetoothCameraInfo.WifiStatus wifiStatus){}

    /**
     * Called when finished reading camera information from camera.
     * @param isSuccessful The flag to check if the reading is successful.
     * @param deviceInfo The camera information
     */
    default void onFinishedGettingDeviceInfo(Boolean isSuccessful, BluetoothCameraInfo.Device deviceInfo){}

    /**
     * Called on transferring of the value of remote shooting availability.
     * @param availability The remote shooting is available or not.
     */
    default void onRemoteControlAvailabilityUpdated(boolean availability){}

    /**
     * Called on transferring of the value of image transfer availability.
     * @param availability The image transfer is available or not.
     */
    default void onImageTransferAvailabilityUpdated(boolean availability){}

    /**
     * Called on transferring of the <B>A3 01h - 01h DI_RxTxFunction Supported</B> via the indication of A3_01h or not.<br/>
     * @param functionNo The equivalent value of <B>A3 01h - 01h DI_RxTxFunction Supported</B>.
     */
    default void onDiRxTxSupportInfoUpdated(EnumDiRxTxFunctionNo functionNo){}

    /**
     * Called on transferring of the value of remote shooting settings.<br/>
     * Since the status is updated, Bluetooth application may need to update UI also.
     * @param status The information of the status of the camera device.
     */
    default void onCameraLensInfoNotificationUpdated(boolean status){}

    /**
     * Called on Movie Status transferring of camera information.
     * @param status The movie recording status
     */
    default void onMovieRecodingUpdated(boolean status){}

    /**
     * Called on Battery info transferring of camera information.
     * @param info The battery information of the camera.
     */
    default void onBatteryInfoNotificationUpdated(BluetoothCameraBatteryInfo info){}

    /**
     * Called on Media info transferring of camera information.
     * @param info The media information of the camera.
     */
    default void onMediaInfoNotificationUpdated(BluetoothCameraMediaInfo info){}

    /**
     * Called on transferring of push transfer notification.
     * @param isSupported The push transfer notification is supported or not.
     */
    default void onPushTransferNotificationUpdated(boolean isSupported){}

    /**
     * Called on transferring of the value of camera cloud device status.<br/>
     * Since the status is updated, Bluetooth application may need to update UI also.
     * @param cloudDeviceInfo The information of the cloud device status of the camera device.
     */
    default void onCloudDeviceStatusUpdated(BluetoothCameraCloudDeviceStatusInfo cloudDeviceInfo){}

    /**
     * Called on live streaming notification updated.
     */
    default void onLiveStreamingUpdated(boolean status){}

    /**
     * Called on streaming mode notification updated.
     */
    default void onStreamingModeUpdated(boolean status){}
}
