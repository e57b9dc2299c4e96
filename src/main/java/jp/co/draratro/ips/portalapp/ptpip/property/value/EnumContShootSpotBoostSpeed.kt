/*
 * Converts the spot boost shooting speed between raw device values and constants. valueOf masks
 * and matches a raw number, toString returns the display label, and parse maps that label back.
 * Both lookups scan the constants in declaration order.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * ContShootSpotBoostSpeed (0xD12F): the continuous shooting speed while spot boost is held.
 */
enum class EnumContShootSpotBoostSpeed(val value: Long, private val string: String) {
    Undefined(0x00L, "Undefined"),
    Lo(0x01L, "Lo"),
    Mid(0x02L, "Mid"),
    Hi(0x03L, "Hi"),
    HiPlus(0x04L, "Hi+");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumContShootSpotBoostSpeed {
            // Only the low byte is compared. Unknown values fail the assert and give Undefined.
            val value = 0xFFL and _value
            // For example 0x103 masks to 0x03 and returns Hi. A raw 0 matches Undefined directly,
            // without the assert.
            for (eValue in EnumContShootSpotBoostSpeed.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        /**
         * parse expects the label, not the constant name, so "Hi+" gives HiPlus while "HiPlus"
         * reaches the assert.
         */
        @JvmStatic
        fun parse(desc: String?): EnumContShootSpotBoostSpeed {
            for (eValue in EnumContShootSpotBoostSpeed.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
