/*
 * Maps a one-byte flag on burst-shot content to a constant. valueOf compares only the low byte of
 * the input.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

import kotlin.jvm.JvmStatic

/**
 * shooting in Burst mode, flag indicating whether content is representative.
 */
enum class EnumIsBurstShotRepresentative(
        val value: Int,
        val string: String
) {
    NOT_HAS_BURST_SHOT_REPRESENTATIVE(0x00, "Not has burst shot representative"),
    HAS_BURST_SHOT_REPRESENTATIVE(0x01, "Has burst shot representative"),
    UNDEFINED(0xFF, "Undefined");

    companion object {
        @JvmStatic
        fun valueOf(value: Int): EnumIsBurstShotRepresentative {
            for (item in values()) {
                // Only the low byte counts, so 0x0201 matches HAS_BURST_SHOT_REPRESENTATIVE. Both
                // 0xFF and -1 match UNDEFINED directly, not through the fallback.
                if (item.value == value and 0xFF) {
                    return item
                }
            }
            AdbAssert.shouldNeverReachHere("Invalid IS_BURSTSHOT_REPRESENTATIVE: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
