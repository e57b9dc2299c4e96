/*
 * Maps a content hidden-level code to VISIBLE, HIDDEN or UNDEFINED. valueOf compares only the low
 * 16 bits of the input.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

import kotlin.jvm.JvmStatic

/**
 * content hidden level.
 */
enum class EnumHidden(
        val value: Int,
        val string: String
) {
    VISIBLE(0x00000000, "Visible to users"),
    HIDDEN(0x00000001, "Hidden from non-technical users"),
    UNDEFINED(0x0000FFFF, "Undefined");

    companion object {
        @Suppress("unused")
        @JvmStatic
        fun valueOf(value: Int): EnumHidden {
            for (item in values()) {
                // Masking with 0xFFFF ignores the upper bits, so 0x00010001 matches HIDDEN. A code
                // such as 0x0002 matches nothing and, if the assertion call returns, falls through
                // to UNDEFINED.
                if (item.value == value and 0xFFFF) {
                    return item
                }
            }
            AdbAssert.shouldNeverReachHere("Invalid Hidden: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
