package jp.co.draratro.ips.portalapp.btconnection;

/**
 * The error enumeration of Bluetooth Location transfer related callback {@link IBluetoothLocationTransferCallback}.
 */
public enum EnumBluetoothLocationTransferError {

    /**
     * No error.
     */
    None,

    /**
     * General error.
     */
    Unknown,

    /**
     * Time out error.
     */
    TimeOut,

    /**
     * Communication command error.
     */
    CommandFailure,

    /**
     * Failed to read from camera.
     */
    ReadTimeOut,

    /**
     * Time focus is locked. Impossible to change setting.
     */
    AlreadyLocked,

    /**
     * Other issues.
     */
    OffByCamera,

    /**
     * Other issues.
     */
    Unavailable
}
