package jp.co.draratro.ips.portalapp.ptpip.base.transaction

/**
 * Same layout as EnumSelectOnCameraTransferEnable: 0x0001 and 0x0002 are settings, 0xFFFF marks
 * undefined.
 */
enum class EnumSelectOnCameraTransferMode(
    /** the actual PTP wire value */
    val value: Int,
    /** the literal string describing the value */
    val string: String?
) {
    /** Up OFF */
    UP(0x0001, "Up (OFF)"),
    /** Down ON */
    DOWN(0x0002, "Down (ON)"),
    /** Undefined */
    UNDEFINED(0xFFFF, "Undefined");
}
