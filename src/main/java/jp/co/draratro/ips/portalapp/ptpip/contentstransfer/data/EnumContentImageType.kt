/*
 * Maps a content record's one-byte image type to a constant by linear search of the declared
 * values, so 0x01 gives TYPE_2M.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * 画像種別情報
 */
enum class EnumContentImageType(val value: Byte) {
    TYPE_ORIGINAL(0x00),
    TYPE_2M(0x01);

    companion object {
        fun valueOf(inValue: Byte): EnumContentImageType {
            for (enumType in values()) {
                if (enumType.value == inValue) {
                    return enumType
                }
            }
            // An unmatched byte is reported in two-digit hex, such as 0x07, and TYPE_ORIGINAL is
            // returned if that call comes back.
            AdbAssert.shouldNeverReachHere("Invalid ImageType: ${StringUtils.format("0x%02X", inValue)}")
            return TYPE_ORIGINAL
        }
    }
}
