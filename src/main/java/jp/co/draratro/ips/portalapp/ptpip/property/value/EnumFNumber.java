package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * A list of values of type FNumber
 */
public enum EnumFNumber {
    /**
     * F0
     */
    Undefined(0x00000000L, "Undefined"),
    /**
     * F1.0
     */
    F1_0(0x00000064L, "1.0"),
    /**
     * F1.1
     */
    F1_1(0x0000006EL, "1.1"),
    /**
     * F1.2
     */
    F1_2(0x00000078L, "1.2"),
    /**
     * F1.3
     */
    F1_3(0x00000082L, "1.3"),
    /**
     * F1.4
     */
    F1_4(0x0000008CL, "1.4"),
    /**
     * F1.6
     */
    F1_6(0x000000A0L, "1.6"),
    /**
     * F1.7
     */
    F1_7(0x000000AAL, "1.7"),
    /**
     * F1.8
     */
    F1_8(0x000000B4L, "1.8"),
    /**
     * F2.0
     */
    F2_0(0x000000C8L, "2.0"),
    /**
     * F2.2
     */
    F2_2(0x000000DCL, "2.2"),
    /**
     * F2.4
     */
    F2_4(0x000000F0L, "2.4"),
    /**
     * F2.5
     */
    F2_5(0x000000FAL, "2.5"),
    /**
     * F2.8
     */
    F2_8(0x00000118L, "2.8"),
    /**
     * F3.2
     */
    F3_2(0x00000140L, "3.2"),
    /**
     * F3.5
     */
    F3_5(0x0000015EL, "3.5"),
    /**
     * F4.0
     */
    F4_0(0x00000190L, "4.0"),
    /**
     * F4.5
     */
    F4_5(0x000001C2L, "4.5"),
    /**
     * F5.0
     */
    F5_0(0x000001F4L, "5.0"),
    /**
     * F5.6
     */
    F5_6(0x00000230L, "5.6"),
    /**
     * F6.3
     */
    F6_3(0x00000276L, "6.3"),
    /**
     * F6.7
     */
    F6_7(0x0000029EL, "6.7"),
    /**
     * F7.1
     */
    F7_1(0x000002C6L, "7.1"),
    /**
     * F8.0
     */
    F8_0(0x00000320L, "8.0"),
    /**
     * F9.0
     */
    F9_0(0x00000384L, "9.0"),
    /**
     * F9.5
     */
    F9_5(0x000003B6L, "9.5"),
    /**
     * F10
     */
    F10(0x000003E8L, "10"),
    /**
     * F11
     */
    F11(0x0000044CL, "11"),
    /**
     * F13
     */
    F13(0x00000514L, "13"),
    /**
     * F14
     */
    F14(0x00000578L, "14"),
    /**
     * F16
     */
    F16(0x00000640L, "16"),
    /**
     * F18
     */
    F18(0x00000708L, "18"),
    /**
     * F19
     */
    F19(0x0000076CL, "19"),
    /**
     * F20
     */
    F20(0x000007D0L, "20"),
    /**
     * F22
     */
    F22(0x00000898L, "22"),
    /**
     * F25
     */
    F25(0x000009C4L, "25"),
    /**
     * F27
     */
    F27(0x00000A8CL, "27"),
    /**
     * F29
     */
    F29(0x00000B54L, "29"),
    /**
     * F32
     */
    F32(0x00000C80L, "32"),
    /**
     * F36
     */
    F36(0x00000E10L, "36"),
    /**
     * F38
     */
    F38(0x00000ED8L, "38"),
    /**
     * F40
     */
    F40(0x00000FA0L, "40"),
    /**
     * F45
     */
    F45(0x00001194L, "45"),
    /**
     * F51
     */
    F51(0x000013ECL, "51"),
    /**
     * F54
     */
    F54(0x00001518L, "54"),
    /**
     * F57
     */
    F57(0x00001644L, "57"),
    /**
     * F64
     */
    F64(0x00001900L, "64"),
    /**
     * F72
     */
    F72(0x00001C20L, "72"),
    /**
     * F76
     */
    F76(0x00001DB0L, "76"),
    /**
     * F81
     */
    F81(0x00001FA4L, "81"),
    /**
     * F90
     */
    F90(0x00002328L, "90"),
    /**
     * F--
     */
    F__(0x0000FFFEL, "--"),
    /**
     * nothing to display
     */
    NothingToDisplay(0x0000FFFFL, "nothing to display"),;

    /**
     * Value.
     */
    private final long mValue;

    /**
     * Its String.
     */
    private final String mString;

    /**
     * Each code is the F-number times 100. For example, 0x8C is 140 for F1.4, 0x118 is 280 for
     * F2.8 and 0x3E8 is 1000 for F10.
     */
    private EnumFNumber(final long value, final String str) {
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

    /**
     * parse compares against this text, so changing a display string changes which inputs parse
     * accepts.
     */
    @Override
    public String toString() {
        return mString;
    }

    /**
     * Convert from the value to EnumFNumber object.
     * @param value
     *            department of value
     * @return EnumFNumber
     */
    public static EnumFNumber valueOf(final long value) {
        for (EnumFNumber e : EnumFNumber.values()) {
            // Only the low 16 bits are compared, so 0x00010118 still resolves to F2_8. Every code,
            // up to NothingToDisplay at 0xFFFF, fits inside this mask.
            if (e.getValue() == (value & 0xFFFF)) {
                return e;
            }
        }

        // This is reached for any masked code with no constant, such as 0x0096 (150). Input 0
        // never gets here because it matches Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");

        // If the assert call returns, an unknown code falls back to Undefined. Code 0 gives the
        // same result, so the two cannot be told apart from the return value.
        return Undefined;
    }

    /**
     * Parse the string to EnumFNumber object.
     * @param value
     *            department of value
     * @return EnumFNumber
     */
    public static EnumFNumber parse(final String value) {
        for (EnumFNumber e : EnumFNumber.values()) {
            // The input must equal the display text exactly, with matching case. "2.8" gives F2_8,
            // but "F2_8" or "F2.8" does not match. A null value matches nothing.
            if (e.toString().equals(value)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + value + "]");

        return Undefined;
    }
}
