package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil

/**
 * This class manages status of Flicker-less Shooting.
 */
enum class EnumFlickerLessShootingStatus(
    val value: Long,
    private val string: String
) {
    /**
     * UNDEFINED uses 0xFF, so a raw low byte of 0xFF matches it without an assertion, while
     * NOT_DETECTED is 0x00.
     */
    UNDEFINED(0xFF, "UNDEFINED"), // Undefined state
    NOT_DETECTED(0x00, "NOT_DETECTED"), // Currently, Flicker doesn't detected
    DETECTED(0x01, "DETECTED");// Currently, Flicker detected

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(value: Long): EnumFlickerLessShootingStatus? {
            for (enum in entries) {
                // Only the low byte is compared.
                if (enum.value == value and 0xFF) {
                    return enum
                }
            }
            // Other unknown values are reported and return UNDEFINED, never null.
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]")
            return UNDEFINED
        }

        /**
         * Convert a string representation to an object
         *
         * @param value the string representation used instead of the value
         */
        @JvmStatic
        fun parse(value: String): EnumFlickerLessShootingStatus? {
            // Matches the display label, which here equals the constant name.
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
