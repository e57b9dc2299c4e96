package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * A list of values of type FocusMode
 */
public enum EnumFocusMode {
    /**
     * Undefined.
     */
    Undefined(0x0000L, "Undefined"),
    /**
     * Manual(MF).
     */
    MF(0x0001L, "Manual(MF)"),
    /**
     * Automatic(AF_S).
     */
    AF_S(0x0002L, "Automatic(AF_S)"),
    /**
     * Automatic Macro(close-up).
     */
    AutomaticMacro(0x0003L, "Automatic Macro(close-up)"),
    /**
     * Continuous AF(AF_C).
     */
    AF_C(0x8004L, "Continuous AF(AF_C)"),
    /**
     * Auto(AF_A).
     */
    AF_A(0x8005L, "Auto(AF_A)"),
    /**
     * Direct Manual Focus(DMF).
     */
    DMF(0x8006L, "Direct Manual Focus(DMF)"),
    /**
     * Manual Focus Reverse(MF_R).
     */
    MF_R(0x8007L, "Manual Focus Reverse(MF_R)"),
    /**
     * (AF-D).
     */
    AF_D(0x8008L, "(AF-D)"),
    /**
     * Preset Focus(PF).
     */
    PF(0x8009L, "Preset Focus(PF)"),
    ;

    /**
     * Value.
     */
    private final long mValue;

    /**
     * Its String.
     */
    private final String mString;

    private EnumFocusMode(final long value, final String str) {
        mValue = value;
        mString = str;
    }

    /**
     * Value.
     * @return value
     */
    public long getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mString;
    }

    /**
     * Convert from the value to EnumFocusMode object.
     * @param value
     *            department of value
     * @return EnumFocusMode
     */
    public static EnumFocusMode valueOf(final long value) {
        for (EnumFocusMode e : EnumFocusMode.values()) {
            // The 16-bit mask keeps bit 15, so 0x8004 is AF_C. 0x0004 has no constant and goes to
            // the assert, and input 0 matches Undefined.
            if (e.getValue() == (value & 0xFFFF)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");

        // If the assert call returns, unknown codes such as 0x0004 fall back to Undefined.
        return Undefined;
    }

    /**
     * Parse the string to EnumFocusMode object.
     * @param value
     *            department of value
     * @return EnumFocusMode
     */
    public static EnumFocusMode parse(final String value) {
        for (EnumFocusMode e : EnumFocusMode.values()) {
            // The full display text is required. "Manual(MF)" gives MF, while "MF" alone does not
            // match.
            if (e.toString().equals(value)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + value + "]");

        return Undefined;
    }
}
