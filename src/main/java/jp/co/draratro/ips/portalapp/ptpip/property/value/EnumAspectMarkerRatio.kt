package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * Enum of Aspect Marker Ratio
 */
enum class EnumAspectMarkerRatio(val value: Long, val string: String) {
    /**
     * Undefined
     */
    UNDEFINED(0x00L, "Undefined"),

    /**
     * Defined codes are 0x01 to 0x06. A low byte of 0x07 or above triggers the assertion in
     * valueOf.
     */
    RATIO_1_TO_1(0x01L, "1:1"),

    RATIO_5_TO_4(0x02L, "5:4"),

    RATIO_4_TO_3(0x03L, "4:3"),

    RATIO_16_TO_9(0x04L, "16:9"),

    RATIO_1_91_TO_1(0x05L, "1.91:1"),

    RATIO_2_35_TO_1(0x06L, "2.35:1");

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
        fun valueOf(value: Long): EnumAspectMarkerRatio {
            for (it in values()) {
                // Only the low byte is compared, so 0x104 gives RATIO_4_TO_3. An input of 0 or
                // 0x100 matches UNDEFINED and returns it without the assertion.
                if (it.value == (value and 0xFFL)) {
                    return it
                }
            }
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
        fun parse(value: String): EnumAspectMarkerRatio {
            for (it in values()) {
                if (it.string == value) {
                    // Labels such as "16:9" must match exactly.
                    return it
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [$value]")
            return UNDEFINED
        }
    }
}
