package jp.co.draratro.ips.portalapp.btconnection;

/**
 * This enumeration lists the supported Bluetooth LE function.
 */
public enum EnumBleFunction {

    /**
     * Declaration order sets ordinal(), with Unknown at 0 and Any last. Inserting a constant
     * shifts the ordinals of every constant after it.
     */
    Unknown,

    /**
     * Supports to turn on Wi-Fi remotely.
     */
    RemotePowerOn,

    /**
     * Supports to turn off Wi-Fi remotely.
     */
    RemotePowerOff,

    /**
     * Supports to pair by passkey.
     */
    Pairing,

    /**
     * Supports to transfer the location information.
     */
    LocationInfoTransfer,

    /**
     * Supports to transfer Wi-Fi information for Wi-Fi Handover.
     */
    WifiHandover,

    /**
     * Supports the remote shooting of smartphone with camera image information.
     */
    SmartphoneRemoteControl,

    /**
     * Supports to transfer image information for the image sending from control device(smartphone).
     */
    SmartphoneImageTransfer,

    /**
     * Supports to notify the camera image information ready to push transfer to smartphone.
     */
    PushTransferNotification,

    /**
     * One of the function is supported.
     */
    Any;

    /**
     * Remote power ON/OFF support.
     */
    public static EnumBleFunction[] RemotePowerOnOff = {
            RemotePowerOn, RemotePowerOff
    };
}
