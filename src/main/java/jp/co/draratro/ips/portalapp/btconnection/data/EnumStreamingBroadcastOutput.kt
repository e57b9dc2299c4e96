package jp.co.draratro.ips.portalapp.btconnection.data

/**
 * Stream output type
 */
enum class EnumStreamingBroadcastOutput(val value: Byte) {
    /**
     * Start requesting stream output
     */
    StreamingBroadcastOutputStart(0x01),
    /**
     * Request to finish streaming output
     */
    StreamingBroadcastOutputFinish(0x02)
}
