/*
 * Encodes a stream key string as UTF-8 bytes for writing, returning null for an empty key.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

data class StreamKeyData(
        val streamKey: String
): AbstractDiRxTxData {

    override fun serialize(): ByteArray? {
        if (streamKey.isEmpty()) {
            return null
        }
        return streamKey.toByteArray()
    }
}
