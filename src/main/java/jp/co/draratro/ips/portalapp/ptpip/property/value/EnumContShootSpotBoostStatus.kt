/*
 * Converts the ContShootSpotBoost Status between raw device values and constants. valueOf masks a
 * raw number and finds the constant with that value, toString gives its label, and parse reverses
 * the label.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * ContShootSpotBoost Status (0xD130).
 */
enum class EnumContShootSpotBoostStatus(val value: Long, private val string: String) {
    Undefined(0x00L, "Undefined"),
    OFF(0x01L, "OFF"),
    ON(0x02L, "ON");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumContShootSpotBoostStatus {
            // Only the low byte is compared. Unknown values fail the assert and give Undefined.
            val value = 0xFFL and _value
            // For example 0x0202 masks to 0x02 and gives ON, while 0x03 matches nothing and
            // reaches the assert. A raw 0 returns Undefined directly.
            for (eValue in EnumContShootSpotBoostStatus.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        /**
         * Labels are compared with a case-sensitive equality check, so only the upper-case "OFF"
         * and "ON" match.
         */
        @JvmStatic
        fun parse(desc: String?): EnumContShootSpotBoostStatus {
            for (eValue in EnumContShootSpotBoostStatus.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
