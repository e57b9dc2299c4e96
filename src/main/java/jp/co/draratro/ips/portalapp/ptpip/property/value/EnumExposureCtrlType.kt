/*
 * Converts the exposure control type between raw device values and constants. valueOf masks a raw
 * number and matches it, toString returns the display label, and parse maps the label back to a
 * constant.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * Exposure Ctrl Type Setting (0xD099).
 */
enum class EnumExposureCtrlType(val value: Long, private val string: String) {
    Undefined(0x00L, "Undefined"),
    /**
     * The label has slashes and spaces, so parse needs "P/A/S/M Mode" exactly; "PASMMode" reaches
     * the assert.
     */
    PASMMode(0x01L, "P/A/S/M Mode"),
    FlexibleExposureMode(0x02L, "Flexible Exposure Mode");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumExposureCtrlType {
            // Only the low byte is compared. Unknown values fail the assert and give Undefined.
            val value = 0xFFL and _value
            // For example 0x0102 masks to 0x02 and gives FlexibleExposureMode, and 0x03 matches
            // nothing.
            for (eValue in EnumExposureCtrlType.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        @JvmStatic
        fun parse(desc: String?): EnumExposureCtrlType {
            for (eValue in EnumExposureCtrlType.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
