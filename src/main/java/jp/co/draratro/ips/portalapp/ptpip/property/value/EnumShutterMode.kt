/*
 * Maps the raw Shutter Mode value to Speed, Angle or Undefined, and maps each constant's display
 * text back to it. valueOf(Long) looks up value after masking. parse compares against toString
 * exactly, case included, so null or any other text reaches the assert and gives Undefined.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * Shutter Mode (0xD010): whether the shutter is given as a speed or as an angle.
 */
enum class EnumShutterMode(val value: Long, private val string: String) {
    Undefined(0x00L, "Undefined"),
    Speed(0x01L, "Speed"),
    Angle(0x02L, "Angle");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumShutterMode {
            // Only the low byte is compared. Unknown values fail the assert and give Undefined.
            val value = 0xFFL and _value
            // Masking makes 0x102 match Angle. It makes 0x100 match Undefined without the assert,
            // since 0 is Undefined's own code.
            for (eValue in EnumShutterMode.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        @JvmStatic
        fun parse(desc: String?): EnumShutterMode {
            for (eValue in EnumShutterMode.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
