package jp.co.draratro.ips.portalapp.btconnection;

/**
 * This is the enumeration about the error cased by serial operation of Bluetooth camera connection.
 */
public enum EnumBluetoothSerialError {

    /**
     * General error.
     */
    Unknown,

    /**
     * Serial is not supported error.
     */
    NotSupport,

    /**
     * Time focus is locked error.
     */
    Locked,

    /**
     * Any other case errors.
     */
    Other,

    /**
     * Time out error.
     */
    TimeOut,

    /**
     * Communication command error.
     */
    CommandFailure
}
