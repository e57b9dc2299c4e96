package jp.co.draratro.ips.portalapp.ptpip.base.transaction

/**
 * Download file type.
 */
enum class EnumDeviceLogType(val value: Int) {

    /** Device number only. */
    DeviceNumber(1),

    /** File name. */
    DeviceFile(2)
}
