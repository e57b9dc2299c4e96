package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import kotlin.jvm.JvmStatic

/**
 * The'DevicePropertyOption' enum defines the available SDIO Device
 * Property types.<br></br>
 *
 * There are 2 different property sets defined: one for devices that
 * support Version 3.10+ of the Sony Vendor Codes and one for devices
 * that support earlier Sony Vendor Codes.<br></br>
 */
enum class EnumFlagOfDevicePropertyOption(
        val value: Int,
        val string: String
) {
    NONE(0x00, "None"),
    ENABLE(0x01, "Enable extended SDIO Device Property / SDIControlCode");

    companion object {
        /**
         * The argument is a vendor code version written as an integer, not a stored flag value.
         * For example, 300 gives NONE and 310 gives ENABLE.
         */
        @JvmStatic
        fun valueOf(vendorCodeVersion: Int): EnumFlagOfDevicePropertyOption {
            // the version must be 3.10 or later
            return if (vendorCodeVersion >= 310) {
                ENABLE
            } else {
                NONE
            }
        }
    }
}
