/*
 * Maps a one-byte highlight-edit flag to a constant. valueOf keeps only the low 8 bits of the
 * input before comparing.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

import kotlin.jvm.JvmStatic

/**
 * Highlight edit content attribute.
 */
enum class EnumIsHighlightContent(
        val value: Int,
        val string: String
) {
    NOT_HIGHLIGHT_EDIT_CONTENT(0x00, "Not  Highlight edit content"),
    HIGHLIGHT_EDIT_CONTENT(0x01, "Highlight edit content"),
    UNDEFINED(0xFF, "Undefined");

    companion object {
        @JvmStatic
        fun valueOf(value: Int): EnumIsHighlightContent {
            for (item in values()) {
                if (item.value == value and 0xFF) {
                    // For example, 0x0301 masks to 0x01 and matches HIGHLIGHT_EDIT_CONTENT. 0x7F
                    // matches nothing, reaches the assertion call and falls back to UNDEFINED.
                    return item
                }
            }
            AdbAssert.shouldNeverReachHere("Invalid IS_HIGHLIGHT_CONTENT: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
