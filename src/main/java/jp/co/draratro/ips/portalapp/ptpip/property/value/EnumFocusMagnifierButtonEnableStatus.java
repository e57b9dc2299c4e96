package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * A list of values of type Focus Magnifier Button Enable Status
 */
public enum EnumFocusMagnifierButtonEnableStatus {
    // spec 0x00～
    /**
     * Undefined.
     */
    Undefined(0x000000FFL, "Undefined"),
    /**
     * Button Disable.
     */
    ButtonDisable(0x00000000L, "Button Disable"),
    /**
     * Button Enable.
     */
    ButtonEnable(0x00000001L, "Button Enable"),
    ;

    /**
     * Value.
     */
    private final long mValue;

    /**
     * Its String.
     */
    private final String mString;

    private EnumFocusMagnifierButtonEnableStatus(final long value, final String str) {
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
     * Convert from the value to EnumFocusMagnifierButtonEnableStatus object.
     * @param value
     *            department of value
     * @return EnumFocusMagnifierButtonEnableStatus
     */
    public static EnumFocusMagnifierButtonEnableStatus valueOf(final long value) {
        for (EnumFocusMagnifierButtonEnableStatus e : EnumFocusMagnifierButtonEnableStatus.values()) {
            // Undefined is 0xFF, the largest result of the 8-bit mask, so inputs 0xFF and 0x1FF
            // match it directly. ButtonDisable is 0, so a zero code means disabled rather than
            // undefined.
            if (e.getValue() == (value & 0xFF)) {
                return e;
            }
        }

        // This is reached for codes 0x02 through 0xFE after masking.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");

        return Undefined;
    }

    /**
     * Parse the string to EnumFocusMagnifierButtonEnableStatus object.
     * @param value
     *            department of value
     * @return EnumFocusMagnifierButtonEnableStatus
     */
    public static EnumFocusMagnifierButtonEnableStatus parse(final String value) {
        for (EnumFocusMagnifierButtonEnableStatus e : EnumFocusMagnifierButtonEnableStatus.values()) {
            // "Button Enable" gives ButtonEnable. The constant name does not match.
            if (e.toString().equals(value)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + value + "]");

        return Undefined;
    }
}
