package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

enum class EnumContentsSelectType private constructor(
        /** Value.  */
        val value: Int,
        /** String for display.  */
        val string: String) {

    /** Invalid.  */
    INVALID(0x0000, "Invalid"),

    /** Select on the Camera.  */
    CAMERA(0x0001, "Select on the Camera"),

    /** Select on the remote device.  */
    REMOTE_DEVICE(0x0002, "Select on the remote device"),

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
        fun valueOf(value: Int): EnumContentsSelectType {
            // The whole Int must match exactly with no masking, so 0x00010001 does not map to
            // CAMERA. 0x0000 gives INVALID, which differs from the UNDEFINED fallback.
            for (type in values()) {
                if (type.value == value) {
                    return type
                }
            }

            // 0xFFFF matches UNDEFINED directly, so only other unmatched values are reported here.
            AdbAssert.shouldNeverReachHere("Invalid ContentsSelectType: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
