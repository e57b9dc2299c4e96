/*
 * Pairs operation result codes with labels and resolves a raw integer to a constant by exact
 * match. Unknown codes are reported and resolve to INVALID.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import android.annotation.SuppressLint
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * Param definition of OperationResult.
 */
public enum class EnumOperationResult(
    public val value: Int,
    public val string: String
) {
    /**
     * INVALID (code 0) is both a real code and the fallback for unknown codes.
     */
    INVALID(0x00000000, "Invalid"),
    OK(0x00000001, "OK"),
    NG(0x00000002, "NG"),
    INVALID_PARAMETER_ERROR(0x00000003, "Invalid Parameter error"),
    CAMERA_STATUS_ERROR(0x00000004, "Camera Status error"),
    /**
     * The codes jump from 0x04 to 0x11, so any value from 0x05 through 0x10 resolves to INVALID.
     */
    CHARACTER_SIZE_ERROR(0x00000011, "Character size error");

    public companion object {
        @JvmStatic
        @SuppressLint("DefaultLocale")
        public fun valueOf(value: Int): EnumOperationResult {
            for (type in values()) {
                // The match is exact with no masking, so set high bits cause a mismatch.
                if (type.value == value) {
                    return type
                }
            }
            AdbAssert.shouldNeverReachHere("Invalid OperationResult: " + StringUtils.format("0x%08X", value))
            return INVALID
        }
    }
}
