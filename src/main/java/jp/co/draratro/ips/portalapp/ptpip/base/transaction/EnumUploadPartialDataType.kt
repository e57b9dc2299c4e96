package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

enum class EnumUploadPartialDataType(
    /** the actual PTP wire value */
    val value: Int,
    /** the literal string describing the value */
    val string: String?
) {
    /** Invalid */
    INVALID(0x00000000, "Invalid"),
    /** Firmware Data */
    FIRMWARE_DATA(0x00050001, "FirmwareData"),
    /** License File */
    LICENSE_FILE(0x00060001, "LicenseFile");

    companion object {
        // convert an PTP object's wire value to its associated enum object
        @JvmStatic
        fun valueOf(value: Int): EnumUploadPartialDataType {
            for (e in values()) {
                // The full 32-bit value must match; no bits are masked off.
                if (e.value == value) {
                    return e
                }
            }
            // An unknown type falls back to INVALID, the same result a wire value of 0 gives.
            AdbAssert.shouldNeverReachHere("Invalid EnumUploadPartialDataType: " + StringUtils.format("0x%08X", value))
            return INVALID
        }
    }
}
