/*
 * Maps video profile indication codes 0–6 to constants with labels. It resolves a raw integer by
 * exact match, and unmatched codes are reported and resolve to UNKNOWN.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import android.annotation.SuppressLint
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * Definition of ProfileIndication.
 */
public enum class EnumProfileIndication(
    public val value: Int,
    public val string: String
) {
    /**
     * UNKNOWN is the constant for code 0 and is also the fallback for unknown codes.
     */
    UNKNOWN(0, "Unknown"),
    HIGH(1, "High"),
    MAIN(2, "Main"),
    STEREO_HIGH(3, "Stereo High"),
    HIGH422(4, "High422"),
    MAIN10(5, "Main10"),
    MAIN422_10(6, "Main422 10");

    public companion object {
        @JvmStatic
        @SuppressLint("DefaultLocale")
        public fun valueOf(value: Int): EnumProfileIndication {
            for (type in values()) {
                // No masking is applied, so only the exact values 0 through 6 match a constant.
                if (type.value == value) {
                    return type
                }
            }
            // Codes of 7 and above, and negative inputs, reach this point.
            AdbAssert.shouldNeverReachHere("Invalid PROFILE_INDICATION: " + StringUtils.format("0x%08X", value))
            return UNKNOWN
        }
    }
}
