/*
 * Converts the Contents Transfer Enable Status between raw device values and constants. valueOf
 * masks and matches a raw number, toString gives the display label, and parse looks a constant up
 * by that label. Both lookups scan the constants in declaration order.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * Contents Transfer Enable Status (0xD295): whether the camera accepts contents transfer now.
 */
enum class EnumContentsTransferEnableStatus(val value: Long, private val string: String) {
    /**
     * The label is "Undefined" rather than the constant name, so parse("UNDEFINED") does not
     * match. A raw 0xFF decodes here without the assert.
     */
    UNDEFINED(0xFFL, "Undefined"),
    DISABLE(0x00L, "Disable"),
    ENABLE(0x01L, "Enable");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumContentsTransferEnableStatus {
            // Only the low byte is compared. Unknown values fail the assert and give UNDEFINED.
            val value = 0xFFL and _value
            // For example 0x101 masks to 0x01 and returns ENABLE, and 0x02 reaches the assert.
            for (eValue in EnumContentsTransferEnableStatus.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return UNDEFINED
        }

        @JvmStatic
        fun parse(desc: String?): EnumContentsTransferEnableStatus {
            for (eValue in EnumContentsTransferEnableStatus.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return UNDEFINED
        }
    }
}
