package jp.co.draratro.ips.portalapp.ptpip.base.transaction

/** Acceptable [value]s for the operation property "Slot". */
enum class EnumSlot(
    /** the actual PTP wire value */
    val value: Int,
    /** the literal string describing the value */
    val string: String?
) {
    /** SLOT1 */
    SLOT1(0x01, "SLOT1"),
    /** SLOT2 */
    SLOT2(0x02, "SLOT2");
}
