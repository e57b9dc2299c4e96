/*
 * Carries one streaming output choice and serializes it as a single byte taken from the enum's
 * value.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.data.EnumStreamingBroadcastOutput

data class StreamingBroadcastOutputData(
        val streamingDelivery: EnumStreamingBroadcastOutput
): AbstractDiRxTxData {

    /**
     * The byte is whatever the enum stores; no range check is done here.
     */
    override fun serialize(): ByteArray {
        val result: ArrayList<Byte> = ArrayList()

        result.add(streamingDelivery.value)

        return result.toByteArray()
    }
}
