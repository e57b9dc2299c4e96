/*
 * Carries no state, so any instance means the command succeeded with nothing to return.
 */
package jp.co.draratro.ips.portalapp.btconnection

/**
 * Success result of a command that returns no value.
 */
class BluetoothEmptyResult : AbstractBluetoothCallbackResult {
    override fun toString(): String = "BluetoothEmptyResult"
}
