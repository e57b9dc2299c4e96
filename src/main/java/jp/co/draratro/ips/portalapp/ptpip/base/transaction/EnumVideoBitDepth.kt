package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/** Acceptable [value]s for the operation property "Video Bit Depth". */
enum class EnumVideoBitDepth(
    // the actual PTP wire value
    val value: Int,
    // the literal string describing the value
    val string: String?
) {
    /** Invalid */
    INVALID(0xFF, "Invalid"),
    /** 8bit */
    BIT8(0x00, "8bit"),
    /** 10bit */
    BIT10(0x01, "10bit"),
    /** 12bit */
    BIT12(0x02, "12bit");

    companion object {
        // convert an PTP object's wire value to its associated enum object
        @JvmStatic
        fun valueOf(value: Int): EnumVideoBitDepth {
            for (e in values()) {
                // Only the low 8 bits are compared, e.g. 0x00000101 maps to BIT10.
                if (e.value == (value and 0xff)) {
                    return e
                }
            }
            // Reached only for low bytes 0x03 to 0xFE; 0xFF already matched INVALID in the loop.
            AdbAssert.shouldNeverReachHere("Invalid VIDEO_BIT_DEPTH: " + StringUtils.format("0x%08X", value))
            return INVALID
        }
    }
}
