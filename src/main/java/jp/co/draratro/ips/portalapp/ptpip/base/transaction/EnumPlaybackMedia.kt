/*
 * Maps playback media slot codes, held as Long, to constants. The lookup matches the low byte, and
 * UNDEFINED is the fallback.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert

public enum class EnumPlaybackMedia(
    public val value: Long,
    public val string: String,
) {
    UNDEFINED(0x00, "Undefined"),
    SLOT1(0x01, "SLOT1"),
    SLOT2(0x02, "SLOT2");

    public companion object {
        @JvmStatic
        public fun valueOf(value: Long): EnumPlaybackMedia {
            for (type in values()) {
                // Masking with 0xFFL keeps the low byte, so 0x101L resolves to SLOT1.
                if (type.value == (0xFFL and value)) {
                    return type
                }
            }
            // Unlike the other lookups, this message prints the value in decimal.
            AdbAssert.shouldNeverReachHere("Invalid PlaybackMedia: $value")
            return UNDEFINED
        }
    }
}
