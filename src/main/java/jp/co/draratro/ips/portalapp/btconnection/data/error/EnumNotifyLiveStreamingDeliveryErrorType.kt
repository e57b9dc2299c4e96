package jp.co.draratro.ips.portalapp.btconnection.data.error

/**
 * Enum class indicating the live streaming notify error type.
 */
enum class EnumNotifyLiveStreamingDeliveryErrorType(val timingCode: Int, val detail: Int) {
    Unknown(0x00, 0x00),
    /** No server. */
    NotServer(0x01, 0x01),
    /** Certificate error. */
    CertificateError(0x01, 0x02),
    /** Stream error. */
    StreamError(0x01, 0x03),
    /** If internet connection is failed. */
    DisconnectNetwork(0x02, 0x01),
    /** If the server does not respond. */
    NotResponseServer(0x02, 0x02),
    /** User canceled streaming. */
    UserCancel(0x02, 0x03);

    companion object {
        /**
         * Byte 0 must match timingCode and byte 1 must match detail; e.g. 0x02, 0x03 gives
         * UserCancel. Any length but 5, including empty, gives Unknown.
         */
        fun parse(charaValues: ByteArray): EnumNotifyLiveStreamingDeliveryErrorType {
            if (charaValues.size == 0) return Unknown
            if (charaValues.size != 5) return Unknown
            return values().firstOrNull {
                (charaValues[0].toInt() == it.timingCode) && (charaValues[1].toInt() == it.detail)
            } ?: Unknown
        }
    }
}
