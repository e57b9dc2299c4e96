/*
 * Maps the device's import-result code to a named outcome with a display string.
 */
package jp.co.draratro.ips.portalapp.ptpip.uploaddata

enum class EnumBaseLookImportResult(val value: Int, val string: String) {
    INVALID(0x00, "Invalid"),
    OK(0x01, "OK"),
    NG(0x02, "NG"),
    NG_INVALID_FILE_NAME(0x03, "NG(Invalid File Name)"),
    NG_DEVICE_BUSY(0x04, "NG(Device Busy)");

    companion object {
        /**
         * A linear scan over values(); any code outside 0x00 to 0x04 returns INVALID, for example
         * 0x05 gives INVALID.
         */
        fun valueOf(intValue: Int): EnumBaseLookImportResult {
            for (type in values()) {
                if (type.value == intValue) {
                    return type
                }
            }
            return INVALID
        }
    }
}
