/*
 * Maps the TimeShift Shooting Status code to Idle, PreShooting or Undefined, and maps display text
 * back. The text of PreShooting is "Pre-shooting", with a hyphen and a lower-case s. parse
 * compares that text exactly, so it does not accept the constant name itself.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * TimeShift Shooting Status (0xD19B).
 */
enum class EnumTimeShiftShootingStatus(val value: Long, private val string: String) {
    Undefined(0x00L, "Undefined"),
    Idle(0x01L, "Idle"),
    PreShooting(0x02L, "Pre-shooting");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumTimeShiftShootingStatus {
            // Only the low byte is compared. Unknown values fail the assert and give Undefined.
            val value = 0xFFL and _value
            // A status code above 0xFF is cut to its low byte first, so 0x101 is read as Idle.
            for (eValue in EnumTimeShiftShootingStatus.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        @JvmStatic
        fun parse(desc: String?): EnumTimeShiftShootingStatus {
            for (eValue in EnumTimeShiftShootingStatus.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
