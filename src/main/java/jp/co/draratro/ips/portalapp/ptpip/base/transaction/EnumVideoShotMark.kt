package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

enum class EnumVideoShotMark(
    /** the actual PTP wire value */
    val value: Int,
    /** the literal string describing the value */
    val string: String?
){
    /** Not included */
    NOT_INCLUDED(0x00, "Not included"),
    /** Is included */
    IS_INCLUDED(0x01, "Is included"),
    /** Unknown */
    UNKNOWN(0xFF, "Unknown");

    companion object {
        // convert an PTP object's wire value to its associated enum object
        @JvmStatic
        fun valueOf(value: Int): EnumVideoShotMark {
            for (e in values()) {
                // Only the low 8 bits count, so 0x1FF maps to UNKNOWN without the assert.
                if (e.value == (value and 0xff)) {
                    return e
                }
            }
            // Reached only for low bytes 0x02 to 0xFE, which also become UNKNOWN.
            AdbAssert.shouldNeverReachHere("Invalid VideoShotMark: " + StringUtils.format("0x%08X", value))
            return UNKNOWN
        }
    }
}
