/*
 * Lists the pairing states as plain constants with no codes attached, so their order is the order
 * of declaration.
 */
package jp.co.draratro.ips.portalapp.btconnection

enum class EnumBluetoothPairingState {
    Unknown,
    BleRequestReceived,
    BleAuthPermitted,
    BleAuthRejected,
    UserCancel,
    Success,
    BlePairingFailed,
    NotReadyPairing,
}
