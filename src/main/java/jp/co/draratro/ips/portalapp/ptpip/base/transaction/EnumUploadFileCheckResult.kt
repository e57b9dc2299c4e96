package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * Codes 0x0000 to 0x0007 are plain results; the rest are written as negative Ints because hex
 * literals like 0xFFFF0001 exceed Int.MAX_VALUE.
 */
enum class EnumUploadFileCheckResult(
    /** the actual PTP wire value */
    val value: Int,
    /** the literal string describing the value */
    val string: String?
) {
    /** OK */
    OK(0x0000, "OK"),
    /** No media */
    NO_MEDIA(0x0001, "No media"),
    /** Media no writable */
    MEDIA_NO_WRITABLE(0x0002, "Media no writable"),
    /** Over file size */
    OVER_FILE_SIZE(0x0003, "Over file size"),
    /** Over heating */
    OVER_HEATING(0x0004, "Over heating"),
    /** Operation lock */
    OPERATION_LOCK(0x0005, "Operation lock"),
    /** Capturing */
    CAPTURING(0x0006, "Capturing"),
    /** Busy */
    BUSY(0x0007, "Busy"),
    /** Time out */
    TIME_OUT(-65535 /*0xFFFF0001*/, "Time out"),
    /** Operation Error */
    OPERATION_ERROR(-65534 /*0xFFFF0002*/, "Operation error"),
    /** Event Error */
    EVENT_ERROR(-65533 /*0xFFFF0003*/, "Event error"),
    /** Undefined */
    UNDEFINED(-1 /*0xFFFFFFFF*/, "Undefined");

    companion object {
        // convert an PTP object's wire value to its associated enum object
        @JvmStatic
        fun valueOf(value: Int): EnumUploadFileCheckResult {
            for (e in values()) {
                // Compared over all 32 bits, so wire 0xFFFF0001 matches TIME_OUT's -65535.
                if (e.value == value) {
                    return e
                }
            }
            // Unmatched codes become UNDEFINED (-1, 0xFFFFFFFF) after the assert.
            AdbAssert.shouldNeverReachHere("Invalid UploadFileCheckResult: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
