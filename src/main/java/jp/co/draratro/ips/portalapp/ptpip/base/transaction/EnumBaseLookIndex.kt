/*
 * Lists sixteen user slots, each with a Long value running from 0x01 for USER1 to 0x10 for USER16
 * and a display label. No lookup from a raw value is defined here.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

enum class EnumBaseLookIndex (
        val value: Long,
        val string: String) {
    /** USER1.  */
    USER1(0x01L, "User1"),

    /** USER2.  */
    USER2(0x02L, "User2"),

    /** USER3.  */
    USER3(0x03L, "User3"),

    /** USER4.  */
    USER4(0x04L, "User4"),

    /** USER5.  */
    USER5(0x05L, "User5"),

    /** USER6.  */
    USER6(0x06L, "User6"),

    /** USER7.  */
    USER7(0x07L, "User7"),

    /** USER8.  */
    USER8(0x08L, "User8"),

    /** USER9.  */
    USER9(0x09L, "User9"),

    /** USER10.  */
    USER10(0x0AL, "User10"),

    /** USER11.  */
    USER11(0x0BL, "User11"),

    /** USER12.  */
    USER12(0x0CL, "User12"),

    /** USER13.  */
    USER13(0x0DL, "User13"),

    /** USER14.  */
    USER14(0x0EL, "User14"),

    /** USER15.  */
    USER15(0x0FL, "User15"),

    /** USER16.  */
    USER16(0x10L, "User16");

    /**
     * Returns the display label, so USER10 prints as "User10". Kotlin's built-in valueOf(String)
     * still matches the constant name "USER10", not the label.
     */
    override fun toString(): String {
        return string
    }
}
