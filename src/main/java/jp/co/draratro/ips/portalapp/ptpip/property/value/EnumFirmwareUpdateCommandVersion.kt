/*
 * Maps a raw firmware update command version to an entry by comparing only its low byte, so 0x164
 * matches Version100. An unmatched byte triggers an assert and falls back to Invalid.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil

enum class EnumFirmwareUpdateCommandVersion(val value: Long) {
    Invalid(0x00),
    Version100(100);

    companion object {
        @JvmStatic
        fun valueOf(value: Long): EnumFirmwareUpdateCommandVersion {
            for (version in entries) {
                if (version.value == value and 0xff) {
                    return version
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]")
            return Invalid
        }
    }
}
