package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

enum class EnumContentsTransferMode private constructor(
        /** Value.  */
        val value: Int,
        /** String for display.  */
        val string: String) {

    /** OFF.  */
    OFF(0x0000, "OFF"),

    /** ON.  */
    ON(0x0001, "ON"),

    /** Undefined.  */
    UNDEFINED(0xFFFF, "Undefined");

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
        fun valueOf(value: Int): EnumContentsTransferMode {
            // The match is exact and unmasked. Only 0x0000 and 0x0001 give OFF and ON, so
            // 0x00010001 is not ON. 0xFFFF yields UNDEFINED without the assert.
            for (type in values()) {
                if (type.value == value) {
                    return type
                }
            }

            // Every other value is reported through AdbAssert and then treated as UNDEFINED.
            AdbAssert.shouldNeverReachHere("Invalid ContentsTransferMode: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
