/*
 * Maps the UserBaseLook Input code to one of two gamut and gamma pairs or Undefined, and maps the
 * display text back. The display text has dots, dashes and a slash that the constant names drop.
 * So parse needs "S-Gamut3.Cine/S-Log3", where the built-in valueOf(String) would need
 * SGamut3CineSLog3.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * UserBaseLook Input (0xD0C9): the gamut and gamma the user look applies to.
 */
enum class EnumUserBaseLookInput(val value: Long, private val string: String) {
    Undefined(0x00L, "Undefined"),
    SGamut3CineSLog3(0x01L, "S-Gamut3.Cine/S-Log3"),
    SGamut3SLog3(0x02L, "S-Gamut3/S-Log3");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumUserBaseLookInput {
            // Only the low byte is compared. Unknown values fail the assert and give Undefined.
            val value = 0xFFL and _value
            // The code is cut to its low byte first: 0x102 gives SGamut3SLog3, and 0x100 gives
            // Undefined through its own code 0.
            for (eValue in EnumUserBaseLookInput.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        @JvmStatic
        fun parse(desc: String?): EnumUserBaseLookInput {
            for (eValue in EnumUserBaseLookInput.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
