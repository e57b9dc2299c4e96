/*
 * Converts between the firmware update state's raw code, its enum entry and its display text.
 * valueOf compares only the low byte of the raw value. parse requires the exact toString label,
 * such as "Accepting data upload". Both fall back to Invalid after an assert when nothing matches.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil

/**
 * The state for the firmware update mode.
 */
enum class EnumFirmwareUpdateStatus(
    val value: Long,
    private val string: String
) {
    /** The device is not ready or not responding.  */
    Invalid(0x00, "Invalid"),

    /** OFF.  */
    Off(0x01, "Off"),

    /** Ready to accept data which upload from PC.  */
    AcceptingDataUpload(0x02, "Accepting data upload");

    /**
     * parse compares against this label, not the entry name, so changing a label changes which
     * strings parse accepts.
     */
    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(value: Long): EnumFirmwareUpdateStatus {
            for (status in entries) {
                if (status.value == value and 0xff) {
                    return status
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]")
            return Invalid
        }

        @JvmStatic
        fun parse(value: String): EnumFirmwareUpdateStatus {
            for (status in entries) {
                if (status.toString() == value) {
                    return status
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [$value]")
            return Invalid
        }


    }
}
