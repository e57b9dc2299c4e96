/*
 * Translates the flicker scan enable flag between its raw low byte, its enum entry and its display
 * label. valueOf and parse both fall back to Disable after an assert when no entry matches, so an
 * unknown raw value or label reads as disabled.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil

/**
 * The status of Flicker Scan Enable Status.
 */
enum class EnumFlickerScanEnableStatus(
    val value: Long,
    private val string: String
) {
    /**
     * Disable also serves as the fallback result for unmatched input.
     */
    Disable(0x00, "Disable"),

    Enable(0x01, "Enable");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(value: Long): EnumFlickerScanEnableStatus {
            for (status in entries) {
                // Only the low byte is compared, so 0x101 matches Enable.
                if (status.value == value and 0xff) {
                    return status
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]")
            return Disable
        }

        @JvmStatic
        fun parse(value: String): EnumFlickerScanEnableStatus {
            for (status in entries) {
                if (status.toString() == value) {
                    return status
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [$value]")
            return Disable
        }


    }
}
