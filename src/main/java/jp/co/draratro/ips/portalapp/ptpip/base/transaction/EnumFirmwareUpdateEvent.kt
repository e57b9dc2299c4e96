/*
 * Maps a numeric firmware update event code to a named constant with a readable label, using the
 * same codes as EnumFirmwareUpdateCheckResult. valueOf looks for an exact match of the whole Int.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

import kotlin.jvm.JvmStatic

/**
 * Possible events of FirmwareUpdateEvent
 */
enum class EnumFirmwareUpdateEvent(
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
        fun valueOf(value: Int): EnumFirmwareUpdateEvent {
            for (item in values()) {
                if (item.value == value) {
                    return item
                }
            }
            // No bits are masked, so 0x00010001 matches nothing and, if the assertion call
            // returns, Invalid is returned.
            AdbAssert.shouldNeverReachHere("Invalid EnumFirmwareUpdateEvent: " + StringUtils.format("0x%08X", value))
            return Invalid
        }
    }
}
