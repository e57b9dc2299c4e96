/*
 * Converts the short video length between raw device values and constants. valueOf keeps the low
 * 16 bits and matches them, toString gives a seconds label, and parse maps the label back. Both
 * lookups scan the constants in declaration order.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * Short Video Length Setting (0xD2B9): the length in seconds.
 */
enum class EnumShortVideoLengthSetting(val value: Long, private val string: String) {
    Undefined(0x00L, "Undefined"),
    /**
     * Values equal the seconds: 0x0F = 15, 0x1E = 30 and 0x3C = 60.
     */
    Sec15(0x0FL, "15sec"),
    Sec30(0x1EL, "30sec"),
    Sec60(0x3CL, "60sec");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumShortVideoLengthSetting {
            // Only the low 16 bits are compared, so a sign-extended INT16 matches too. Unknown values fail the assert and give Undefined.
            val value = 0xFFFFL and _value
            // For example 0x1003C masks to 0x3C and gives Sec60. A 45-second value (0x2D) is not
            // listed and reaches the assert.
            for (eValue in EnumShortVideoLengthSetting.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        @JvmStatic
        fun parse(desc: String?): EnumShortVideoLengthSetting {
            // The label has no space, so "30sec" parses but "30 sec" does not.
            for (eValue in EnumShortVideoLengthSetting.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
