/*
 * Lists the reasons attached to a license-upload event as codes 0x0000–0x0008 with labels. It
 * converts a raw integer back to a reason by exact match over the constants, with UNDEFINED as the
 * fallback.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import android.annotation.SuppressLint
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

public enum class EnumLicenseUploadEventReason(
    public val value: Int,
    public val string: String,
) {
    /**
     * UNDEFINED serves two roles: it is the constant for code 0, and it is the result for unknown
     * codes.
     */
    UNDEFINED(0x0000, "Undefined"),
    LOW_BATTERY(0x0001, "Low battery"),
    NO_MEDIA(0x0002, "No media"),
    MEDIA_NO_WRITABLE(0x0003, "Media no writable"),
    OVER_FILE_SIZE(0x0004, "Over file size"),
    OVER_HEATING(0x0005, "Over heating"),
    OPERATION_LOCK(0x0006, "Operation lock"),
    CAPTURING(0x0007, "Capturing"),
    BUSY(0x0008, "Busy");

    public companion object {
        @JvmStatic
        @SuppressLint("DefaultLocale")
        public fun valueOf(value: Int): EnumLicenseUploadEventReason {
            for (type in values()) {
                // The comparison is exact on the whole Int, so 0x00010001 is not LOW_BATTERY.
                if (type.value == value) {
                    return type
                }
            }

            // Codes above 0x0008, or with any high bits set, land here and are reported in 0x%08X
            // form before the fallback.
            AdbAssert.shouldNeverReachHere("Invalid LicenceUploadEventReason: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
