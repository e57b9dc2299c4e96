/*
 * Converts exposure compensation between raw device values and constants. valueOf keeps the low 16
 * bits of a raw number and looks for an equal value. toString returns the signed EV label, and
 * parse finds a constant by that label. Lookup is a linear scan in declaration order, and every
 * step has its own 16-bit pattern.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * Exposure Bias Compensation (0x5010): INT16 in 0.001 EV, from -5.0 to +5.0 EV in 1/3 EV steps; for example -1000 (0xFC18) is -1.0 EV.
 */
enum class EnumExposureBiasCompensation(val value: Long, private val string: String) {
    Undefined(0xFFFFFFFFL, "Undefined"),
    Minus5_0(0xEC78L, "-5.0"),
    Minus4_7(0xEDA4L, "-4.7"),
    Minus4_3(0xEF34L, "-4.3"),
    Minus4_0(0xF060L, "-4.0"),
    Minus3_7(0xF18CL, "-3.7"),
    Minus3_3(0xF31CL, "-3.3"),
    Minus3_0(0xF448L, "-3.0"),
    Minus2_7(0xF574L, "-2.7"),
    Minus2_3(0xF704L, "-2.3"),
    Minus2_0(0xF830L, "-2.0"),
    Minus1_7(0xF95CL, "-1.7"),
    Minus1_3(0xFAECL, "-1.3"),
    Minus1_0(0xFC18L, "-1.0"),
    Minus0_7(0xFD44L, "-0.7"),
    Minus0_3(0xFED4L, "-0.3"),
    /**
     * The label uses the plus-minus sign, so parse needs "±0.0"; "0.0" or "+0.0" reach the assert.
     */
    Zero(0x0000L, "±0.0"),
    /**
     * Thirds are stored rounded to 300 and 700 thousandths, for example 0x012C = 300 for +0.3 and
     * 0x02BC = 700 for +0.7.
     */
    Plus0_3(0x012CL, "+0.3"),
    Plus0_7(0x02BCL, "+0.7"),
    Plus1_0(0x03E8L, "+1.0"),
    Plus1_3(0x0514L, "+1.3"),
    Plus1_7(0x06A4L, "+1.7"),
    Plus2_0(0x07D0L, "+2.0"),
    Plus2_3(0x08FCL, "+2.3"),
    Plus2_7(0x0A8CL, "+2.7"),
    Plus3_0(0x0BB8L, "+3.0"),
    Plus3_3(0x0CE4L, "+3.3"),
    Plus3_7(0x0E74L, "+3.7"),
    Plus4_0(0x0FA0L, "+4.0"),
    Plus4_3(0x10CCL, "+4.3"),
    Plus4_7(0x125CL, "+4.7"),
    Plus5_0(0x1388L, "+5.0");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumExposureBiasCompensation {
            // Only the low 16 bits are compared, so a sign-extended INT16 matches too. Unknown values fail the assert and give Undefined.
            val value = 0xFFFFL and _value
            // A Long holding -700 is 0xFFFFFFFFFFFFFD44, which masks to 0xFD44 and returns
            // Minus0_7. A pattern between steps, such as 0xFD45, matches nothing and reaches the
            // assert.
            for (eValue in EnumExposureBiasCompensation.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        @JvmStatic
        fun parse(desc: String?): EnumExposureBiasCompensation {
            for (eValue in EnumExposureBiasCompensation.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
