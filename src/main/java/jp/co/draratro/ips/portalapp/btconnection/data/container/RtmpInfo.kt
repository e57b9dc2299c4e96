package jp.co.draratro.ips.portalapp.btconnection.data.container

import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.LiveStreamingUrlData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.StreamKeyData

/**
 * @property url LiveStreamingUrl data.
 * @property streamKey Stream Key data.
 */
data class RtmpInfo (
    var url: LiveStreamingUrlData? = null,
    var streamKey: StreamKeyData? = null,
):
    StreamingBroadcastInfo(url) {
    /**
     * The string which shows values of this class's properties.
     *
     *
     * @return Values list.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        // Prints the current url, which can differ from the base liveStreamingUrl captured at
        // construction if url was reassigned.
        builder.append("url:" + this.url?.url + ", ")
        builder.append("streamKey:" + this.streamKey?.streamKey
        )
        return builder.toString()
    }

    /**
     * Always returns null; no byte form is produced here.
     */
    override fun serialize(): ByteArray? {
        return null
    }
}
