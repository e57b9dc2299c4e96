/*
 * Maps a GOP structure byte to LONG, INTRA or INVALID.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

import kotlin.jvm.JvmStatic

/**
 * moving picture GOP structure.
 */
enum class EnumGopStructure(
        val value: Int,
        val string: String
) {
    INVALID(0xFF, "Invalid"),
    LONG(0x00, "Long"),
    INTRA(0x01, "Intra");

    companion object {
        @JvmStatic
        fun valueOf(value: Int): EnumGopStructure {
            for (item in values()) {
                // Infix and binds tighter than ==, so only the low byte of the input is compared:
                // 0x0101 matches INTRA, and -1 masks to 0xFF and matches INVALID.
                if (item.value == value and 0xFF) {
                    return item
                }
            }
            AdbAssert.shouldNeverReachHere("Invalid GOP_STRUCTURE: " + StringUtils.format("0x%08X", value))
            return INVALID
        }
    }
}
