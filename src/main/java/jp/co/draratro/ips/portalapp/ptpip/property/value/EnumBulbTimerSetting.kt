package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil

/**
 * Enumerated value set of Bulb Timer Setting
 */
enum class EnumBulbTimerSetting(val value: Long, val string: String) {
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
     * There is no toString override, so toString gives the constant name. parse compares the
     * string field, so "Undefined" parses but "UNDEFINED" does not.
     */
    companion object {
        /**
         * Returns value defined by a specified value. If a value can't be found, undefined value will
         * be returned.
         *
         * @param value value
         * @return value
         */
        @JvmStatic
        fun valueOf(value: Long): EnumBulbTimerSetting {
            for (it in values()) {
                // Only the low byte is compared. An input of 0xFF, or 0x1FF, returns UNDEFINED
                // without the assertion.
                if (it.value == (value and 0xFFL)) {
                    return it
                }
            }
            AdbAssert.shouldNeverReachHere("Unknown value[" + ObjectUtil.toHexString(value) + "]")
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
        fun parse(value: String): EnumBulbTimerSetting {
            for (it in values()) {
                if (value == it.string) {
                    return it
                }
            }
            AdbAssert.shouldNeverReachHere("Unknown value[$value]")
            return UNDEFINED
        }
    }
}
