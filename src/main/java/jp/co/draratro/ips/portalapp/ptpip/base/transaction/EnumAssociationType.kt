package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

enum class EnumAssociationType private constructor(
        /** Value.  */
        val value: Int,
        /** String for display.  */
        val string: String) {

    /** Undefined.  */
    UNDEFINED(0x0000, "Undefined"),

    /** Generic Folder.  */
    GENERIC_FOLDER(0x0001, "Generic Folder");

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
        fun valueOf(value: Int): EnumAssociationType {
            // Only the low 16 bits are compared, so 0x00010001 masks to 0x0001 and yields
            // GENERIC_FOLDER.
            val maskedValue = value and 0xFFFF
            for (type in values()) {
                if (type.value == maskedValue) {
                    return type
                }
            }

            // The log shows the unmasked value. A masked 0x0000 matches UNDEFINED directly, so
            // only other codes reach this assert.
            AdbAssert.shouldNeverReachHere("Invalid Association Type: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
