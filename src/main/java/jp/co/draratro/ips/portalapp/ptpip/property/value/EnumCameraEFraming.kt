package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil

/**
 * Enumerated value set of camera e framing
 */
enum class EnumCameraEFraming(val value: Long, private val string: String) {
    /**
     * Undefined
     */
    Undefined(0x0, "Undefined"),

    /**
     * OFF
     */
    OFF(0x1, "OFF"),

    /**
     * ON
     */
    ON(0x2, "ON");

    /**
     * Returns value in string.
     *
     * @return value in string
     */
    override fun toString(): String {
        // parse relies on this text, so changing a label changes which strings parse.
        return string
    }

    companion object {
        /**
         * Returns value defined by a specified value.
         *
         * @param value value
         * @return value
         */
        @JvmStatic
        fun valueOf(value: Long): EnumCameraEFraming {
            // Codes are offset by one from the other ON/OFF sets: OFF is 0x1 and ON is 0x2, so 0
            // maps to Undefined.
            for (framing in values()) {
                // The infix and binds tighter than ==, so only the low byte of value is compared.
                if (framing.value == value and 0xFF) {
                    return framing
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]")
            return Undefined
        }

        /**
         * Returns value defined by a specified string.
         *
         * @param value string
         * @return value
         */
        @JvmStatic
        fun parse(value: String): EnumCameraEFraming {
            for (framing in values()) {
                if (framing.toString() == value) {
                    return framing
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [$value]")
            return Undefined
        }
    }
}
