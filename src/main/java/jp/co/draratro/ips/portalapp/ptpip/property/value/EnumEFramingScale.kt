/*
 * Converts the EFraming scale between raw device values and constants. valueOf masks and matches a
 * raw number, toString yields the label, and parse maps the label back. Both lookups scan the
 * constants in declaration order.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * EFraming scale (0xD0CD).
 */
enum class EnumEFramingScale(val value: Long, private val string: String) {
    Undefined(0x00L, "Undefined"),
    Small(0x01L, "Small"),
    Medium(0x02L, "Medium"),
    Large(0x03L, "Large");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumEFramingScale {
            // Only the low byte is compared. Unknown values fail the assert and give Undefined.
            val value = 0xFFL and _value
            // For example 0x0103 masks to 0x03 and gives Large. A raw 0 returns Undefined
            // directly, and 0x04 reaches the assert.
            for (eValue in EnumEFramingScale.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        /**
         * Labels match case-sensitively, so "Medium" parses but "medium" or null reaches the
         * assert.
         */
        @JvmStatic
        fun parse(desc: String?): EnumEFramingScale {
            for (eValue in EnumEFramingScale.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
