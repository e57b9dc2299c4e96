/*
 * Maps license-upload event ids to constants with labels. The reverse lookup scans the constants
 * for an exact match. An unknown id is reported through AdbAssert and falls back to UNDEFINED.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import android.annotation.SuppressLint
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

public enum class EnumLicenseUploadEventId(
    public val value: Int,
    public val string: String,
) {
    UNDEFINED(0x0000, "Undefined"),
    ERROR_OCCURRED(0x0001, "Error Occurred");

    public companion object {
        @JvmStatic
        @SuppressLint("DefaultLocale")
        public fun valueOf(value: Int): EnumLicenseUploadEventId {
            for (type in values()) {
                // No masking is applied, so 0x10001 does not match ERROR_OCCURRED and goes to the
                // fallback.
                if (type.value == value) {
                    return type
                }
            }

            // The fallback UNDEFINED has code 0. A result of UNDEFINED therefore cannot tell an
            // input of 0 apart from an unknown id.
            AdbAssert.shouldNeverReachHere("Invalid LicenceUploadEventId: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
