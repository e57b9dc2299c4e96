/*
 * Maps a one-byte 3D content flag to a constant. valueOf masks the input to its low 8 bits before
 * comparing.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

import kotlin.jvm.JvmStatic

/**
 * 3D content attribute.
 */
enum class EnumIs3dContent(
        val value: Int,
        val string: String
) {
    NOT_3D_CONTENT(0x00, "Not  3D content"),
    IS_3D_CONTENT(0x01, "3D content"),
    UNDEFINED(0xFF, "Undefined");

    companion object {
        @Suppress("unused")
        @JvmStatic
        fun valueOf(value: Int): EnumIs3dContent {
            for (item in values()) {
                // With the mask, 0x00000100 reads as 0x00 and matches NOT_3D_CONTENT, while 0x02
                // matches nothing and ends as UNDEFINED.
                if (item.value == value and 0xFF) {
                    return item
                }
            }
            AdbAssert.shouldNeverReachHere("Invalid IS_3D_CONTENT: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
