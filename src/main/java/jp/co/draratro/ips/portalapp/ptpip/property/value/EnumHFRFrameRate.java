package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Codes are indices, not rates: 240fps is code 1 and 1000fps is code 6, and code 0 is Undefined.
 */
public enum EnumHFRFrameRate {
    // 0x0000～
    /**
     * Undefined frame rate.
     */
    Undefined(0x00000000L, "Undefined"),
    /**
     * 240fps.
     */
    Fps240(0x00000001L, "240fps"),
    /**
     * 250fps.
     */
    Fps250(0x00000002L, "250fps"),
    /**
     * 480fps.
     */
    Fps480(0x00000003L, "480fps"),
    /**
     * 500fps.
     */
    Fps500(0x00000004L, "500fps"),
    /**
     * 960fps.
     */
    Fps960(0x00000005L, "960fps"),
    /**
     * 1000fps.
     */
    Fps1000(0x00000006L, "1000fps"),
    ;

    /**
     * Value.
     */
    private final long mValue;

    /**
     * Its String.
     */
    private final String mString;

    private EnumHFRFrameRate(final long value, final String str) {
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
     * Convert from the value to EnumHFRFrameRate object.
     * @param value
     *            department of value
     * @return EnumHFRFrameRate
     */
    public static EnumHFRFrameRate valueOf(final long value) {
        for (EnumHFRFrameRate e : EnumHFRFrameRate.values()) {
            // Only the low 16 bits are compared, so 0x00010003 resolves to Fps480. Codes 0x0007
            // and above go to the assert.
            if (e.getValue() == (value & 0xFFFF)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");

        return Undefined;
    }

    /**
     * Parse the string to EnumHFRFrameRate object.
     * @param value
     *            department of value
     * @return EnumHFRFrameRate
     */
    public static EnumHFRFrameRate parse(final String value) {
        for (EnumHFRFrameRate e : EnumHFRFrameRate.values()) {
            // The suffix is part of the text, so "240fps" matches but "240" does not.
            if (e.toString().equals(value)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + value + "]");

        return Undefined;
    }
}
