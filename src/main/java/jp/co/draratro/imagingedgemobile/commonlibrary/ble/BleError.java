/*
 * Lists the failure kinds the BLE code can report, covering power, scanning, connection, read,
 * write, pairing, notification, disconnection and unsupported-device cases, with OTHER for
 * anything else.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

/**
 * Ble Error type
 */
public enum  BleError {
    POWER_OFF,
    IS_SCANNING,
    CONNECTION_FAILED,
    CONNECT_TIMEOUT,
    READ_FAILED,
    READ_FAILED_RETRY,
    READ_TIMEOUT,
    WRITE_FAILED_WITH_CAMERA_ERROR,
    WRITE_FAILED_WITH_PARAMETER_ERROR,
    WRITE_FAILED_WITH_AP_SETTING_ERROR,
    WRITE_FAILED_WITH_DISCONNECT_ERROR,
    WRITE_CANCEL,
    WRITE_TIMEOUT,
    WRITE_UUID_NOT_FOUND,
    DISCONNECT_FAILED,
    PAIRING_FAILED,
    PAIRING_TIMEOUT,
    DISCONNECTED,
    NOTIFY_FAILED,
    DEVICE_NOT_SUPPORT,
    OTHER
}
