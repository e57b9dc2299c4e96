package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

enum class EnumAdditionalInformation private constructor(
    /** Value.  */
    val value: Int,
    /** String for display.  */
    val string: String
) {

    /** No cancellation information.  */
    NONE(0x00000000, "None"),

    /** Cancellation information exists.  */
    EXECUTED_CANCEL(0x00000001, "Executed cancel"),

    /** Undefined.  */
    UNDEFINED(0x0000FFFF, "Undefined");

    companion object {
        /**
         * Gets the corresponding object to the specified value.
         *
         * @param value
         * value for conversion
         * @return matched object from the value. when there is no a matched object
         * for the value, it returns "Undefined" object.
         */
        @JvmStatic
        fun valueOf(value: Int): EnumAdditionalInformation {
            // The whole 32-bit value is compared with no masking, so 0x00010000 matches nothing.
            // 0x0000FFFF matches UNDEFINED itself and returns it without the assert.
            for (code in values()) {
                if (code.value == value) {
                    return code
                }
            }

            // Any other unmatched value is reported through AdbAssert before falling back to
            // UNDEFINED.
            AdbAssert.shouldNeverReachHere("Invalid AdditionalInformation: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
