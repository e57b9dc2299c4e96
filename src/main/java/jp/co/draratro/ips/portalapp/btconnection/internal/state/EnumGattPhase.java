package jp.co.draratro.ips.portalapp.btconnection.internal.state;

/**
 * Enumeration values for transition phase of Bluetooth commands.
 */
public enum EnumGattPhase {
    /** Default value. */
    Idle,
    /** Connecting to Camera. */
    Connect,
    /** Connected to Camera. Changing MTU value. */
    ChangeMtu,
    /** Changed MTU and now discovering services. */
    DiscoverServices,
    /** Done discovering and sending commands. */
    Communication,
    /** Creating bond with Camera. */
    Bonding,
    /** Sent command. */
    Finished,

}
