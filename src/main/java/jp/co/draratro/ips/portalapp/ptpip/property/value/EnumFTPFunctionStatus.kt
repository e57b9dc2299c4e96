package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * The status of FTP FUNCTION.
 */
enum class EnumFTPFunctionStatus(val value: Long, val string: String) {
    /** The device is not ready or not responding.  */
    Undefined(0x00, "Undefined"),

    /** The state that "don't receive FTP command (Default)  */
    Off(0x01, "OFF"),

    /** The state that "start receiving FTP command"  */
    On(0x02, "ON");

    companion object {
        fun valueOf(value: Long): EnumFTPFunctionStatus {
            for (status in values()) {
                // Only the low byte is compared, so 0x101 matches Off.
                if (status.value == (value and 0xff)) {
                    return status
                }
            }
            // Unknown values are reported, then treated as Undefined.
            AdbAssert.shouldNeverReachHere(
                "unknown value [" + StringUtils.format(
                    "0x%08X",
                    value
                )
            )

            return Undefined
        }
    }
}
