package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/** Acceptable [value]s for the operation property "Storage ID". */
enum class EnumStorageID(
    // the actual PTP wire value
    val value: Int,
    // the literal string describing the value
    val string: String?
) {
    /** Undefined */
    UNDEFINED(0xFFFF, "Undefined"),
    /** Storage Media 1 */
    STORAGE_MEDIA_1(0x00010001, "Storage Media 1"),
    /** Storage Media 2 */
    STORAGE_MEDIA_2(0x00020001, "Storage Media 2"),
    /** Virtual Media 1 */
    VIRTUAL_MEDIA_1(0x00F10001, "Virtual Media 1");

    companion object {
        // convert an PTP object's wire value to its associated enum object
        @JvmStatic
        fun valueOf(value: Int): EnumStorageID {
            for (e in values()) {
                // The full 32-bit value must match; 0x00010001 and 0x00020001 differ only in the
                // upper half.
                if (e.value == value) {
                    return e
                }
            }
            // Unknown IDs map to UNDEFINED (0xFFFF), so a returned UNDEFINED may come from an
            // exact 0xFFFF or an unmatched value.
            AdbAssert.shouldNeverReachHere("Invalid StorageID: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
