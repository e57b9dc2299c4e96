package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil

/**
 * Class indicates the RAW file type attribute.
 */
@Suppress("EnumEntryName")
enum class EnumRawFileType(val value: Long, private val string: String) {
    /**
     * UNDEFINED is 0xFFFF but valueOf masks input to 8 bits, so it never matches by value; 0xFFFF
     * becomes 0xFF, asserts, then returns UNDEFINED.
     */
    UNDEFINED(0xFFFF, "Undefined"),
    COMPRESSION(0x01, "Compression"),
    LOSS_LESS_L(0x02, "LossLessL"),
    LOSS_LESS_M(0x03, "LossLessM"),
    LOSS_LESS_S(0x04, "LossLessS"),
    UNCOMPRESSION(0x05, "UnCompression"),
    LOSS_LESS(0x06, "LossLess");

    companion object {
        /**
         * Finds an [EnumRawFileType] for the specified value.
         * @param value A value used to find from.
         * @return A [EnumRawFileType] when found, otherwise [UNDEFINED].
         */
        @JvmStatic
        fun valueOf(value: Long): EnumRawFileType {
            for (e in values()) {
                // Input is masked to its low byte, so 0x105 gives UNCOMPRESSION.
                if (e.value == (value and 0xFFL)) {
                    return e
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]")
            return UNDEFINED
        }

        @JvmStatic
        fun parse(value: String?): EnumRawFileType {
            for (e in values()) {
                if (value == e.string) {
                    return e
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [$value]")
            return UNDEFINED
        }
    }

}
