package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

enum class EnumFileType(
        /** Value.  */
        val value: Int,
        /** String for display.  */
        val string: String) {

    /** Undefined.  */
    UNDEFINED(0xFFFF, "Undefined"),

    /** DeviceDescription xml file.  */
    DD_XML_FILE(0x01, "DeviceDescription xml file"),

    /** Digital Imaging Description xml file.  */
    DID_XML_FILE(0x02, "Digital Imaging Description xml file");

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
        fun valueOf(value: Int): EnumFileType {
            // The match is exact and unmasked, so 0x0101 does not give DD_XML_FILE. 0xFFFF returns
            // UNDEFINED without the assert.
            for (type in values()) {
                if (type.value == value) {
                    return type
                }
            }

            // Reached for any value other than 0x01, 0x02 and 0xFFFF, including 0x00, and the
            // result is then UNDEFINED.
            AdbAssert.shouldNeverReachHere("Invalid FileType: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
