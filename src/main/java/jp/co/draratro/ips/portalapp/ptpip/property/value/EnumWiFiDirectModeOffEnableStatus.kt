/*
 * Maps the WiFi Direct Mode OFF Enable Status code to Disable, Enable or Undefined, and maps the
 * display text back. Unlike most enums in this package, 0 here means Disable and Undefined uses
 * 0xFF.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * WiFi Direct Mode OFF Enable Status (0xD12B).
 */
enum class EnumWiFiDirectModeOffEnableStatus(val value: Long, private val string: String) {
    /**
     * The mask keeps the low byte, so a raw 0xFF, or -1, matches Undefined directly without the
     * assert. A raw 0x100 masks to 0 and gives Disable.
     */
    Undefined(0xFFL, "Undefined"),
    Disable(0x00L, "Disable"),
    Enable(0x01L, "Enable");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumWiFiDirectModeOffEnableStatus {
            // Only the low byte is compared. Unknown values fail the assert and give Undefined.
            val value = 0xFFL and _value
            for (eValue in EnumWiFiDirectModeOffEnableStatus.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        @JvmStatic
        fun parse(desc: String?): EnumWiFiDirectModeOffEnableStatus {
            for (eValue in EnumWiFiDirectModeOffEnableStatus.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
