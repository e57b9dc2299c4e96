package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * Enum of Aspect Marker Display
 */
enum class EnumAspectMarkerDisplay(val value: Long, val string: String) {
    /**
     * Undefined
     */
    UNDEFINED(0xFFL, "Undefined"),

    /**
     * OFF
     */
    OFF(0x00L, "OFF"),

    /**
     * ON
     */
    ON(0x01L, "ON");

    /**
     * Returns value in string.
     *
     * @return value in string
     */
    override fun toString(): String {
        return string
    }

    companion object {
        /**
         * Returns value defined by a specified value. If a value can't be found, undefined value will
         * be returned.
         *
         * @param value value
         * @return value
         */
        @JvmStatic
        fun valueOf(value: Long): EnumAspectMarkerDisplay {
            for (it in values()) {
                // Only the low byte is compared, so 0x101 gives ON. An input of 0xFF matches
                // UNDEFINED and returns it without the assertion.
                if (it.value == (value and 0xFFL)) {
                    return it
                }
            }
            // Any other low byte triggers the assertion hook and then falls back to UNDEFINED.
            AdbAssert.shouldNeverReachHere("unknown value [" + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }

        /**
         * Returns value defined by a specified string. If a value can't be found, undefined value will
         * be returned.
         *
         * @param value string
         * @return value
         */
        @JvmStatic
        fun parse(value: String): EnumAspectMarkerDisplay {
            for (it in values()) {
                // The match is exact and case-sensitive. "Undefined" returns UNDEFINED without the
                // assertion.
                if (it.string == value) {
                    return it
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [$value]")
            return UNDEFINED
        }
    }
}
