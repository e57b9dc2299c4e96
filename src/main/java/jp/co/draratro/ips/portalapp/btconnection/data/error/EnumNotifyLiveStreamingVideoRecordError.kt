package jp.co.draratro.ips.portalapp.btconnection.data.error

/**
 * Enum class indicating the live streaming video recording error type.
 */
enum class EnumNotifyLiveStreamingVideoRecordError(val code: Int) {
    Unknown(0xFF),
    /** User canceled video recording. */
    UserCancel(0x00),
    /** Upper limit over. */
    UpperLimitOver(0x01),
    /** Video recording limit reached. */
    RecordLimitReached(0x02),
    /** Media full. */
    MediaLimitReached(0x03),
    /** Maximum number of content items reached. */
    ContentLimitReached(0x04),
    /** Media access error. */
    MediaAccessError(0x05);

    companion object {
        /**
         * Expects exactly 4 bytes and reads only byte 0; other lengths give Unknown.
         */
        fun parse(charaValues: ByteArray): EnumNotifyLiveStreamingVideoRecordError {
            if (charaValues.size == 0) return Unknown
            if (charaValues.size != 4) return Unknown
            return values().firstOrNull {
                // A 0xFF byte becomes -1 here and matches no code, so Unknown comes from the
                // fallback.
                charaValues[0].toInt() == it.code
            } ?: Unknown
        }
    }
}
