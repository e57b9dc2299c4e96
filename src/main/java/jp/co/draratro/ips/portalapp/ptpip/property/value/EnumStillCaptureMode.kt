/*
 * Maps the Still Capture Mode code to Single, Burst, Timelapse or Undefined, and maps display text
 * back. The display text is longer than the constant name, so parse needs "Continuous Shooting"
 * for Burst. The enum's built-in valueOf(String) is the one that takes "Burst".
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * Still Capture Mode (0x5013), PTP values 0x0001 to 0x0003.
 */
enum class EnumStillCaptureMode(val value: Long, private val string: String) {
    Undefined(0x0000L, "Undefined"),
    Single(0x0001L, "Single Shooting"),
    Burst(0x0002L, "Continuous Shooting"),
    Timelapse(0x0003L, "Timelapse");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumStillCaptureMode {
            // Only the low 16 bits are compared, so a sign-extended INT16 matches too. Unknown values fail the assert and give Undefined.
            val value = 0xFFFFL and _value
            // Worked case: 0x10003 masks to 0x0003 and gives Timelapse. 0x0004 matches nothing, so
            // it reaches the assert and gives Undefined.
            for (eValue in EnumStillCaptureMode.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        @JvmStatic
        fun parse(desc: String?): EnumStillCaptureMode {
            for (eValue in EnumStillCaptureMode.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
