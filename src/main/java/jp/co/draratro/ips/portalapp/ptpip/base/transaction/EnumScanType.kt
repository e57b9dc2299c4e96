package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/** Acceptable [value]s for the operation property "Scan Type". */
enum class EnumScanType(
    // the actual PTP wire value
    val value: Int,
    // the literal string describing the value
    val string: String?
) {
    /** Unused */
    UNUSED(0x0000, "Unused"),

    /** Progressive */
    PROGRESSIVE(0x0001, "Progressive"),

    /** Field Interleaved Upper First */
    FIELD_INTERLEAVED_UPPER_FIRST(0x0002, "Field Interleaved Upper First"),

    /** Field Interleaved Lower First */
    FIELD_INTERLEAVED_LOWER_FIRST(0x0003, "Field Interleaved Lower First"),

    /** Field Single Upper First */
    FIELD_SINGLE_UPPER_FIRST(0x0004, "Field Single Upper First"),

    /** Field Single Lower First */
    FIELD_SINGLE_LOWER_FIRST(0x0005, "Field Single Lower First"),

    /** Mixed Interlace */
    MIXED_INTERLACE(0x0006, "Mixed Interlace"),

    /** Mixed Interlace And Progressive */
    MIXED_INTERLACE_AND_PROGRESSIVE(0x0007, "Mixed Interlace And Progressive");

    companion object {
        // convert an PTP object's wire value to its associated enum object
        @JvmStatic
        fun valueOf(value: Int): EnumScanType {
            for (e in values()) {
                // Only the low 16 bits are compared, so 0x00010001 maps to PROGRESSIVE and any
                // higher bits are ignored.
                if (e.value == (value and 0xffff)) {
                    return e
                }
            }
            // An unmatched value is logged with all 32 bits, then mapped to UNUSED, so callers
            // never get null.
            AdbAssert.shouldNeverReachHere("Invalid ScanType: " + StringUtils.format("0x%08X", value))
            return UNUSED
        }
    }
}
