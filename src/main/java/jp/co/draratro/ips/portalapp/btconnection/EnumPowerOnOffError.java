package jp.co.draratro.ips.portalapp.btconnection;

/**
 * The error enumeration of Bluetooth power ON/OFF related callback {@link IBluetoothPowerOnOffCallback}.
 */
public enum EnumPowerOnOffError {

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
    CommandFailure
}
