/*
 * Encodes an on/off streaming mode as one byte for writing.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

data class StreamingModeData(
        val isOn: Boolean
): AbstractDiRxTxData {

    override fun serialize(): ByteArray {
        val result: ArrayList<Byte> = ArrayList()

        // On is sent as 0x01 and off as 0x02, so zero is never sent.
        if (isOn) {
            result.add(0x01)
        } else {
            result.add(0x02)
        }

        return result.toByteArray()
    }
}
