/*
 * Maps the flicker scan status code to enum constants and back to display strings. valueOf masks
 * the code before comparing it with value, and parse matches the text that toString returns. Both
 * report unmatched input through AdbAssert and then return Invalid.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

enum class EnumFlickerScanStatus(val value: Long, private val string: String) {
    Invalid(0x0000000000000000L, "Invalid"),
    Idle(0x0000000000000001L, "Idle"),
    FlickerScanning(0x0000000000000002L, "Flicker scanning");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumFlickerScanStatus {
            // Only the low 8 bits are compared, so 0x0102 resolves to Idle, while the unmasked
            // input still goes into the assert message below.
            val value = 0xFFL and _value
            for (eValue in EnumFlickerScanStatus.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Invalid
        }

        @JvmStatic
        fun parse(desc: String?): EnumFlickerScanStatus {
            for (eValue in EnumFlickerScanStatus.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Invalid
        }
    }
}
