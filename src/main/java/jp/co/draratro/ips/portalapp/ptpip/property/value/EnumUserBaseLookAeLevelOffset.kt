/*
 * Maps the UserBaseLook AE Level Offset code to one of 13 named steps or Undefined, and maps
 * display text back. Codes are the unsigned 16-bit form of signed thousandths of an EV. For
 * example, -2.0 is 0xF830, because 63536 - 65536 = -2000.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * UserBaseLook AE Level Offset (0xD0CA): INT16 in 0.001 EV, from -2.0 to +2.0 EV in 1/3 EV steps.
 */
enum class EnumUserBaseLookAeLevelOffset(val value: Long, private val string: String) {
    /**
     * 0xFFFFFFFF lies outside the 16-bit mask, so Undefined is never a table match here. Any code
     * off the list, such as +2.3 (0x08FC), reaches the assert and returns Undefined.
     */
    Undefined(0xFFFFFFFFL, "Undefined"),
    Minus2_0(0xF830L, "-2.0"),
    Minus1_7(0xF95CL, "-1.7"),
    Minus1_3(0xFAECL, "-1.3"),
    Minus1_0(0xFC18L, "-1.0"),
    Minus0_7(0xFD44L, "-0.7"),
    Minus0_3(0xFED4L, "-0.3"),
    /**
     * parse needs the "±0.0" text with the plus-minus sign; "0.0" does not match.
     */
    Zero(0x0000L, "±0.0"),
    Plus0_3(0x012CL, "+0.3"),
    Plus0_7(0x02BCL, "+0.7"),
    Plus1_0(0x03E8L, "+1.0"),
    Plus1_3(0x0514L, "+1.3"),
    Plus1_7(0x06A4L, "+1.7"),
    Plus2_0(0x07D0L, "+2.0");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumUserBaseLookAeLevelOffset {
            // Only the low 16 bits are compared, so a sign-extended INT16 matches too. Unknown values fail the assert and give Undefined.
            val value = 0xFFFFL and _value
            for (eValue in EnumUserBaseLookAeLevelOffset.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        @JvmStatic
        fun parse(desc: String?): EnumUserBaseLookAeLevelOffset {
            for (eValue in EnumUserBaseLookAeLevelOffset.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
