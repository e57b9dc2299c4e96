/*
 * Turns the additional-information code that comes with a firmware update mode into a named
 * constant. valueOf compares the full Int against each constant and reports any code it cannot
 * match.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

import kotlin.jvm.JvmStatic

/**
 * additional information of FirmwareUpdateMode.
 */
enum class EnumFirmwareUpdateModeAdditionalInformation(
    val value: Int,
    val string: String
) {
    NONE(0x00000000, "None"),
    EXECUTED_CANCEL(0x00000001, "Executed cancel"),
    UNDEFINED(0x0000FFFF, "Undefined");

    companion object {
        @JvmStatic
        fun valueOf(value: Int): EnumFirmwareUpdateModeAdditionalInformation {
            for (item in values()) {
                if (item.value == value) {
                    return item
                }
            }
            // Unmatched codes, such as 0x00000002, fall back to UNDEFINED, the same constant that
            // an explicit 0x0000FFFF maps to.
            AdbAssert.shouldNeverReachHere("Invalid AdditionalInformation: " + StringUtils.format("0x%08X", value))
            return UNDEFINED
        }
    }
}
