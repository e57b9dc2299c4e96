package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil

/**
 * This class manages Flicker-less Shooting setting values.
 */
enum class EnumFlickerLessShooting(
    val value: Long,
    private val string: String
) {
    UNDEFINED(0x00, "UNDEFINED"), // Undefined state
    OFF(0x01, "OFF"), // Disable setting
    ON(0x02, "ON");// Enable setting

    override fun toString(): String {
        return string
    }

    companion object {

        @JvmStatic
        fun valueOf(value: Long): EnumFlickerLessShooting? {
            for (enum in entries) {
                // Only the low byte is compared.
                if (enum.value == value and 0xFF) {
                    return enum
                }
            }
            // Unknown values are reported and return UNDEFINED, never null.
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]")
            return UNDEFINED
        }

        /**
         * Convert a string representation to an object
         *
         * @param value the string representation used instead of the value
         */
        @JvmStatic
        fun parse(value: String): EnumFlickerLessShooting? {
            // Matches the display label. Unmatched text is reported and gives UNDEFINED.
            for (enum in entries) {
                if (enum.toString() == value) {
                    return enum
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [$value]")
            return UNDEFINED
        }
    }
}
