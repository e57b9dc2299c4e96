package jp.co.draratro.ips.portalapp.btconnection.data

/**
 * A value the app hands to a command, written to the camera in the byte form [serialize] gives.
 */
interface AbstractBluetoothInputParameter {
    /**
     * @return the bytes to write to the camera, or null if the value cannot be encoded.
     */
    fun serialize(): ByteArray?
}
