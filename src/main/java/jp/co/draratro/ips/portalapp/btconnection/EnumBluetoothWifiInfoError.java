package jp.co.draratro.ips.portalapp.btconnection;

/**
 * The error enumeration of Bluetooth Wi-Fi information related callback {@link IBluetoothWifiInfoCallback}.
 */
public enum EnumBluetoothWifiInfoError {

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
     * Failed to get Wi-Fi information because there is no recording media.
     */
    CommandFailureForNoMedia,

    /**
     * Failed to get Wi-Fi information because there is no content in recording media.
     */
    CommandFailureForNoContentsInMedia,

    /**
     * Failed to get Wi-Fi information: other.
     */
    CommandFailureForOther;
}
