/*
 * Maps the TimeShift Trigger Setting code to one of three trigger choices or Undefined, and maps
 * the display text back. The display texts contain spaces and hyphens, so parse needs "S1 and
 * AF-ON" for S1AndAFON and "AF-ON" for AFON. The constant names work only with the enum's built-in
 * valueOf(String).
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * TimeShift Trigger Setting (0xD18A): the button that starts time-shift shooting.
 */
enum class EnumTimeShiftTriggerSetting(val value: Long, private val string: String) {
    Undefined(0x00L, "Undefined"),
    S1AndAFON(0x01L, "S1 and AF-ON"),
    S1(0x02L, "S1"),
    AFON(0x03L, "AF-ON");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumTimeShiftTriggerSetting {
            // Only the low byte is compared. Unknown values fail the assert and give Undefined.
            val value = 0xFFL and _value
            // Codes 1 to 3 match directly. Code 4 matches nothing, so it reaches the assert and
            // gives Undefined.
            for (eValue in EnumTimeShiftTriggerSetting.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        @JvmStatic
        fun parse(desc: String?): EnumTimeShiftTriggerSetting {
            for (eValue in EnumTimeShiftTriggerSetting.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
