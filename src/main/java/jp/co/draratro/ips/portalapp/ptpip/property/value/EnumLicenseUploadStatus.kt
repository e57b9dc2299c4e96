/*
 * Maps license upload status codes and display strings to enum entries, looked up by numeric code
 * or by exact string; when nothing matches, both lookups raise an assertion and fall back to
 * UNDEFINED.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil

@Suppress("EnumEntryName")
enum class EnumLicenseUploadStatus(val value: Long, val string: String) {
    INVALID(0x00, "Invalid"),
    OFF(0x01, "Off"),
    ACCEPTING(0x02, "Accepting data Download"),
    UNDEFINED(0xff, "Undefined");

    companion object {
        @JvmStatic
        fun valueOf(value: Long): EnumLicenseUploadStatus {
            for (status in values()) {
                // Only the low byte is compared, so 0x102 matches ACCEPTING (0x02); a low byte of
                // 0xFF returns UNDEFINED from the loop without any assertion.
                if ((value and 0xFFL) == status.value) {
                    return status
                }
            }
            AdbAssert.shouldNeverReachHere("Unknown value[" + ObjectUtil.toHexString(value.toLong()) + "]")
            return UNDEFINED
        }

        @JvmStatic
        fun parse(value: String): EnumLicenseUploadStatus {
            for (status in values()) {
                if (value == status.string) {
                    return status
                }
            }
            AdbAssert.shouldNeverReachHere("Unknown value[$value]")
            return UNDEFINED
        }
    }
}
