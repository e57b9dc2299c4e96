/*
 * Converts the Shutter Mode Setting code to Automatic, Manual or Undefined, and converts the
 * display text back to the constant. Both lookups scan values() in declaration order and stop at
 * the first match. A miss calls the assert and falls back to Undefined, so callers always get a
 * constant, never null.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * Shutter Mode Setting (0xD013).
 */
enum class EnumShutterModeSetting(val value: Long, private val string: String) {
    Undefined(0x00L, "Undefined"),
    Automatic(0x01L, "Automatic"),
    Manual(0x02L, "Manual");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumShutterModeSetting {
            // Only the low byte is compared. Unknown values fail the assert and give Undefined.
            val value = 0xFFL and _value
            for (eValue in EnumShutterModeSetting.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        @JvmStatic
        fun parse(desc: String?): EnumShutterModeSetting {
            // parse is the inverse of toString: "Manual" gives Manual, but "manual" or null does
            // not match.
            for (eValue in EnumShutterModeSetting.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
