package jp.co.draratro.ips.portalapp.btconnection.internal;

/**
 * Enumeration related to BLE communication
 */
public enum EnumBluetoothCommand {

    /** Undefined */
    None,

    /** Pairing */
    Pairing,

    /** Transfer location data */
    SendLocation,

    /** Get WiFi connection-related parameters */
    GetWifiInfo,

    /** BLE continuous connection for WiFi connection */
    ContinuousConnection,

    /** Transfer time data */
    ChangeTimeCorrection,

    /** Transfer area data */
    ChangeAreaAdjustment,

    /** InitialSetting */
    InitialSetting,

    /** SettingFriendlyName */
    SettingFriendlyName,

    /** GettingDateFormat */
    GettingDateFormat,

    /** SettingDateFormat */
    SettingDateFormat,

    /** SettingZonAndAreaInformation */
    SettingTimeArea,

    /** SettingAutoPowerOffTemperature */
    SettingAutoPowerOffTemperature,

    /** GetSshInfo */
    GetSshInfo,

    /** SettingRegisterCloudDevice */
    SettingRegisterCloudDevice,

    /** GettingCloudDeviceRegisteringStatus */
    GettingCloudDeviceRegisteringStatus,

    /** GettingCameraNetworkSetInfo */
    GettingCameraNetworkSetInfo,

    /** SettingSmartPhoneControlSetting */
    SettingSmartPhoneControlSetting,

    /** UUID of camera read */
    GettingCameraUUid,

    /** register the camera to CLOUD(check current registration status) */
    CloudDeviceRegistrationStatus,

    /** for set operation result */
    SettingApPouringOperationResult,

    /** have the camera to set up operation */
    SettingApPouringOperation,

    /** for set ssid */
    SettingApPouringSsid,

    /** for set password */
    SettingApPouringPassword,

    /** set up the connection destination to camera */
    SettingApPouringSecurity,

    /** have the camera pouring IP address settings */
    SettingApPouringIpAddressSetting,

    /** have the camera pouring priority settings */
    SettingApPouringPriority,

    /** have the camera to start listing all AP data */
    SettingApListObserving,

    /** get camera log */
    GettingCameraLog,

    /** ble camera gets WiFi frequency band */
    GettingWifiFrequencyBand,

    /** ble camera sets WiFi frequency band */
    SettingWifiFrequencyBand,

    /** ble observing DiRxTx Notification */
    ObservingDiRxTxNotification,

    /** ble gets DiRxTx License info */
    GettingDiRxTxLicenseInfo,

    /** ble setting dirxtx ap info */
    SettingDiRxTxApInfo,

    /** ble setting dirxtx ap info encrypt support */
    SettingDiRxTxApInfoEncryptSupport,

    /** ble gets serial */
    GettingSerial,

    /** ble setting setup data format */
    SettingSetupDateFormat,

    /** ble setting setup time area */
    SettingSetupTimeArea,

    /** ble request one shot sequence of DiRxTx */
    RequestOneShotSequenceOfDiRxTx,

    /** ble getting LiveStreaming info */
    GettingLiveStreamingInfo,

    /** ble getting image quality info */
    GettingImageQualityInfo,

    /** ble getting StreamingBroadcast info */
    GettingStreamingBroadcastInfo,

    /** ble setting StreamingBroadcast info */
    SettingStreamingBroadcastInfo,

    /** ble executing APO avoidance */
    ExecutingApoAvoidance,

    /** get WiFi connect state */
    GettingWifiConnectState,

    /** set WiFi on/off */
    SettingWiFiOn,
}
