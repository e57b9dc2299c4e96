package jp.co.draratro.ips.portalapp.btconnection.data.container

import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.ArcData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.CodecData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.EncryptionData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.LatencyData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.LiveStreamingUrlData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.PassPhraseData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.PortNumberData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.TtlData

/**
 * @property url LiveStreamingUrl data.
 * @property portNumber Port Number data.
 * @property latency Latency data.
 * @property ttl Ttl data.
 * @property encryption Encryption data.
 * @property passPhrase PassPhrase data.
 * @property arc Arc data.
 * @property codec Codec data.
 */
data class SrtInfo (
    var url: LiveStreamingUrlData? = null,
    var portNumber: PortNumberData? = null,
    var latency: LatencyData? = null,
    var ttl: TtlData? = null,
    var encryption: EncryptionData? = null,
    var passPhrase: PassPhraseData? = null,
    var arc: ArcData? = null,
    var codec: CodecData? = null,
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
        // Shows the current url; the base liveStreamingUrl keeps the value passed at construction
        // even if url is later reassigned.
        builder.append("url:[" + this.url?.url + "], ")
        // Numeric fields print their value with the max and min bounds; portNumber prints both
        // portNumber and number.
        builder.append("portNumber:["
                + this.portNumber?.portNumber + "],num["
                + this.portNumber?.number + "],max["
                + this.portNumber?.max + "],min["
                + this.portNumber?.min + "], ")
        builder.append("latency:["
                + this.latency?.value + "],max["
                + this.latency?.max + "],min["
                + this.latency?.min + "], ")
        builder.append("ttl:["
                + this.ttl?.value + "],max["
                + this.ttl?.max + "],min["
                + this.ttl?.min + "], ")
        // Choice fields print the current value next to its candidates list.
        builder.append("encryption:["
                + this.encryption?.value + "],candidates["
                + this.encryption?.candidates + "], ")
        builder.append("passPhrase:["
                + this.passPhrase?.passPhrase + "], ")
        builder.append("arc:["
                + this.arc?.value + "],candidates["
                + this.arc?.candidates + "], ")
        // Every entry, including this last one, ends with ", ", and an unset property prints null
        // in each slot of its entry.
        builder.append("codec:["
                + this.codec?.value + "],candidates["
                + this.codec?.candidates + "], ")
        return builder.toString()
    }

    /**
     * Always returns null, so no byte form is produced here.
     */
    override fun serialize(): ByteArray? {
        return null
    }
}
