package jp.co.draratro.ips.portalapp.ptpip.base.transaction

/**
 * UNDEFINED's 0xFFFF sits apart from the real settings, which start at 0x0001.
 */
enum class EnumSelectOnCameraTransferEnable(
    /** the actual PTP wire value */
    val value: Int,
    /** the literal string describing the value */
    val string: String?
) {
    /** Up Disable */
    UP(0x0001, "Up (Disable)"),
    /** Down Enable */
    DOWN(0x0002, "Down (Enable)"),
    /** Undefined */
    UNDEFINED(0xFFFF, "Undefined");
}
