/*
 * Converts the numeric firmware update mode flag into OFF or ON by exact comparison in valueOf.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

import kotlin.jvm.JvmStatic

/**
 * firmware update mode.
 */
enum class EnumFirmwareUpdateMode(
        val value: Int,
        val string: String
) {
    OFF(0x0000, "OFF"),
    ON(0x0001, "ON");

    companion object {
        @JvmStatic
        fun valueOf(value: Int): EnumFirmwareUpdateMode {
            for (item in values()) {
                if (item.value == value) {
                    return item
                }
            }
            // Any code other than 0 or 1, such as 2, ends here; the fallback is OFF, so callers
            // cannot tell an unknown code from a real OFF.
            AdbAssert.shouldNeverReachHere("Invalid FirmwareUpdateMode: " + StringUtils.format("0x%08X", value))
            return OFF
        }
    }
}
