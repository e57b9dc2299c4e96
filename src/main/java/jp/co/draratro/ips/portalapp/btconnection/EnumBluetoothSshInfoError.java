package jp.co.draratro.ips.portalapp.btconnection;

/**
 * The error enumeration of Bluetooth SSH information related callback {@link IBluetoothWifiSshInfoCallback}.
 */
public enum EnumBluetoothSshInfoError {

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
    CommandFailure;
}
