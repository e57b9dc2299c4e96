/*
 * Converts the movie recording frame rate between raw device values and constants. valueOf masks
 * and matches a raw number, toString returns the frame-rate label, and parse maps that label back.
 * Both lookups scan the constants in declaration order.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/**
 * Recording Frame Rate Setting (Movie) (0xD286).
 */
enum class EnumRecordingFrameRateSetting(val value: Long, private val string: String) {
    Undefined(0x00L, "Undefined"),
    /**
     * Values are an index, not a rate: 0x01 is 120p, and higher values mean slower rates, down to
     * 0x07 for 24p.
     */
    Fps120p(0x01L, "120p"),
    Fps100p(0x02L, "100p"),
    Fps60p(0x03L, "60p"),
    Fps50p(0x04L, "50p"),
    Fps30p(0x05L, "30p"),
    Fps25p(0x06L, "25p"),
    Fps24p(0x07L, "24p");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(_value: Long): EnumRecordingFrameRateSetting {
            // Only the low byte is compared. Unknown values fail the assert and give Undefined.
            val value = 0xFFL and _value
            // For example 0x0105 masks to 0x05 and gives Fps30p, and 0x08 reaches the assert.
            for (eValue in EnumRecordingFrameRateSetting.values()) {
                if (eValue.value == value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        @JvmStatic
        fun parse(desc: String?): EnumRecordingFrameRateSetting {
            for (eValue in EnumRecordingFrameRateSetting.values()) {
                if (eValue.toString() == desc) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + desc + "]")
            return Undefined
        }
    }
}
