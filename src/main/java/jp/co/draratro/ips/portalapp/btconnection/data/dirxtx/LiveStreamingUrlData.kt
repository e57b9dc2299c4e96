/*
 * Wraps a live-streaming URL exchanged as raw text bytes.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

data class LiveStreamingUrlData(val url: String): AbstractDiRxTxData {

    override fun serialize(): ByteArray? {
        // An empty URL serializes to null rather than an empty array.
        if (url.isEmpty()) return null
        // The default charset is UTF-8, matching the decoding in parse.
        return url.toByteArray()
    }

    companion object {
        fun parse(charaValues: ByteArray) : LiveStreamingUrlData? {
            AdbLog.trace(ObjectUtil.bytesToHex(charaValues))
            if (charaValues.isEmpty()) return null

            // Malformed UTF-8 is replaced, not rejected, and no length limit applies.
            val url = String(charaValues, charset = Charsets.UTF_8)

            return LiveStreamingUrlData(url)
        }
    }

}
