package jp.co.draratro.ips.portalapp.btconnection;

/**
 * The error enumeration of Bluetooth pairing related callback {@link IBluetoothPairingCallback}.
 */
public enum EnumBluetoothPairingError {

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
     * Gatt connection disconnected.
     */
    GattDisconnected,

    /**
     * Push transfer service characteristics is missing.
     */
    MissingCharacteristics,

    /**
     * Request write charOobPairingExecution failed.
     */
    CharacteristicsWriteNotExecuted,

    /**
     * Error while trying to write or notify to the characteristic.
     */
    CharacteristicsWriteFailed,

    /**
     * Communication command error.
     */
    CommandFailure
}
