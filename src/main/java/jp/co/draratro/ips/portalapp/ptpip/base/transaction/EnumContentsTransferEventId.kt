package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

enum class EnumContentsTransferEventId private constructor(
        /** Value.  */
        val value: Int,
        /** String for display.  */
        val string: String) {

    /** Invalid.  */
    INVALID(0x0000, "Invalid"),

    /** Device Busy.  */
    DEVICE_BUSY(0x0001, "Device Busy"),

    /** Status Error.  */
    STATUS_ERROR(0x0002, "Status Error"),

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
        fun valueOf(value: Int): EnumContentsTransferEventId {
            // The whole Int must match exactly with no masking, so 0x00010001 does not yield
            // DEVICE_BUSY. A received 0x0000 maps to INVALID, which is kept apart from the
            // UNDEFINED fallback.
            for (type in values()) {
                if (type.value == value) {
                    return type
                }
            }

            // 0xFFFF returns UNDEFINED above without this report. Any other unmatched value lands
            // here.
            AdbAssert.shouldNeverReachHere("Invalid ContentsTransferEventId: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
