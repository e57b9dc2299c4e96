package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.header

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil

/**
 * Enumeration of coordinate types.
 */
enum class EnumCoordinateType(
    /** The value of the coordinates type */
    val value: Int,
    /** The name of the coordinates type */
    val string: String
) {

    /** Undefined */
    UNDEFINED(0x0000, "Undefined"),

    /** Type1 */
    TYPE1(0x0001, "Type1"),

    /** Type2 */
    TYPE2(0x0002, "Type2");

    companion object {
        /**
         * Get the instance of the enumeration.
         */
        @JvmStatic
        fun valueOf(value: Int): EnumCoordinateType {
            // Matches the raw header value, not the name. This Int overload is separate from the
            // generated valueOf(String).
            for (type in values()) {
                if (type.value == value) {
                    return type
                }
            }
            // An unrecognised value such as 0x0003 is reported, then falls back to UNDEFINED, the
            // same result as an explicit 0x0000.
            AdbAssert.shouldNeverReachHere(
                "unknown value [" + ObjectUtil.toHexString(value) + "]"
            )
            return UNDEFINED
        }
    }
}
