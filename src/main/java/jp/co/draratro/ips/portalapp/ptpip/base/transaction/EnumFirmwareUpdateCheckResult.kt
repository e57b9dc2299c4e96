/*
 * Maps the numeric result code of a firmware update check to a named constant with a readable
 * label. valueOf scans the constants in declaration order and returns the one whose whole Int
 * equals the input.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

import kotlin.jvm.JvmStatic

/**
 * Possible results of FirmwareUpdateCheck request
 */
enum class EnumFirmwareUpdateCheckResult(
    val value: Int,
    val string: String
) {
    OK(0x0000, "OK"),
    LowBattery(0x0001, "Low battery"),
    NoMedia(0x0002, "No media"),
    MediaNoWritable(0x0003, "Media no writable"),
    OverFileSize(0x0004, "Over file size"),
    OverHeating(0x0005, "Over heating"),
    OperationLock(0x0006, "Operation lock"),
    Capturing(0x0007, "Capturing"),
    Busy(0x0008, "Busy"),
    Invalid(0xFFFF, "Invalid");

    companion object {
        @JvmStatic
        fun valueOf(value: Int): EnumFirmwareUpdateCheckResult {
            for (item in values()) {
                if (item.value == value) {
                    return item
                }
            }
            // Codes other than 0x0000 to 0x0008 and 0xFFFF end here, for example 0x0009; if the
            // assertion call returns, Invalid is the fallback.
            AdbAssert.shouldNeverReachHere("Invalid FirmwareUpdateCheckResult: " + StringUtils.format("0x%08X", value))
            return Invalid
        }
    }
}
