package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil

/**
 * Enumerated value set of Compression File Format.
 */
enum class EnumCompressionFileFormat(val value: Long, val string: String) {
    /**
     * Undefined
     */
    UNDEFINED(0x00L, "Undefined"),

    /**
     * JPEG
     */
    JPEG(0x01L, "JPEG"),

    /**
     * HEIF(4:2:2)
     */
    HEIF422(0x02L, "HEIF(4:2:2)"),

    /**
     * HEIF(4:2:0)
     */
    HEIF420(0x03L, "HEIF(4:2:0)");

    /**
     * There is no toString override, so toString gives the constant name, while parse expects
     * labels like "HEIF(4:2:2)".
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
        fun valueOf(value: Long): EnumCompressionFileFormat {
            for (it in values()) {
                // Only the low byte is compared. An input of 0 or 0x100 returns UNDEFINED without
                // the assertion, and 0x04 or above triggers it.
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
        fun parse(value: String): EnumCompressionFileFormat {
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
