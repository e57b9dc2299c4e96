/*
 * Converts the ContShootSpotBoost Enable Status between raw device values and constants. valueOf
 * decodes a raw number, toString gives the display label, and parse turns that label back into a
 * constant. Both lookups scan the constants in declaration order.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * ContShootSpotBoost Enable Status (0xD131): whether the spot boost button can be used.
 */
enum class EnumContShootSpotBoostEnableStatus(val value: Long, private val string: String) {
    /**
     * Undefined's own value 0xFF can be matched by valueOf, so a raw 0xFF or 0x1FF returns
     * Undefined without the assert.
     */
    Undefined(0xFFL, "Undefined"),
    Disable(0x00L, "Disable"),
    Enable(0x01L, "Enable");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumContShootSpotBoostEnableStatus {
            // Only the low byte is compared. Unknown values fail the assert and give Undefined.
            val value = 0xFFL and _value
            for (eValue in EnumContShootSpotBoostEnableStatus.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        /**
         * Compares the display label exactly and case-sensitively, so "Enable" works but "ENABLE"
         * or null falls through to the assert.
         */
        @JvmStatic
        fun parse(desc: String?): EnumContShootSpotBoostEnableStatus {
            for (eValue in EnumContShootSpotBoostEnableStatus.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
