package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * INVALID is declared first but carries 0xFF, not 0x00. A value of 0x00 is YC420.
 */
enum class EnumColorFormat private constructor(
        /** Value.  */
        val value: Int,
        /** String for display.  */
        val string: String) {

    /** Invalid.  */
    INVALID(0xFF, "Invalid"),

    /** YCbCr420(YC420).  */
    YC420(0x00, "YCbCr420(YC420)"),

    /** YCbCr422(YC422).  */
    YC422(0x01, "YCbCr422(YC422)"),

    /** RGB444.  */
    RGB444(0x02, "RGB444"),

    /** YCbCr411(YC411).  */
    YC411(0x03, "YCbCr411(YC411)"),

    /** RGBA4444.  */
    RGBA4444(0x04, "RGBA4444");

    companion object {
        /**
         * Gets the corresponding object to the specified value.
         *
         * @param value
         * value for conversion
         * @return matched object from the value. when there is no a matched object
         * for the value, it returns "Invalid" object.
         */
        @JvmStatic
        fun valueOf(value: Int): EnumColorFormat {
            // Only the low byte is compared. 0x0102 masks to 0x02 and yields RGB444, and any value
            // whose low byte is 0xFF yields INVALID without the assert.
            val maskedValue = value and 0xFF
            for (type in values()) {
                if (type.value == maskedValue) {
                    return type
                }
            }

            AdbAssert.shouldNeverReachHere("Invalid COLOR_FORMAT: " + StringUtils.format("0x%08X", value))
            return INVALID
        }
    }
}
