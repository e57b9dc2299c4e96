package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This enumerated type shows definition of interval recording mode.
 */
public enum EnumIntervalRECMode {

    /**
     * This means status is not defined.
     */
    Undefined(0x00, "Undefined"),

    /**
     * This means interval recording mode is OFF.
     */
    Off(0x01, "OFF"),

    /**
     * This means interval recording mode is ON.
     */
    On(0x02, "ON");

    /** Holds value information. */
    private final long mValue;

    /** Represents this enum value by string. */
    private final String mString;

    /**
     * Sets given parameters.
     *
     * @param value value information.
     * @param string name of this enum value.
     */
    private EnumIntervalRECMode(final long value, final String string) {
        // Keeps the wire code and the display string that parse matches against.
        mValue = value;
        mString = string;
    }

    /**
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        return mString;
    }

    /**
     * Gets the enum value matched with the given value.
     *
     * @param value input value
     * @return enum value
     */
    public static EnumIntervalRECMode valueOf(final long value) {
        // A zero low byte returns Undefined from this loop without a report.
        for (EnumIntervalRECMode compare : EnumIntervalRECMode.values()) {
            // Only the low byte counts, so 0x0102 returns On.
            if (compare.getValue() == (value & 0xFF)) {
                return compare;
            }
        }
        // Low bytes 0x03 to 0xFF end here and fall back to Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Gets value information.
     *
     * @return value data
     */
    public long getValue() {
        return mValue;
    }

    /**
     * Parse a string to the enum value matched with the given value.
     *
     * @param string input value
     * @return enum value
     */
    public static EnumIntervalRECMode parse(final String string) {
        for (EnumIntervalRECMode compare : EnumIntervalRECMode.values()) {
            // Display strings are compared case-sensitively, so "OFF" gives Off but "Off" does
            // not. Null matches nothing.
            if (compare.toString().equals(string)) {
                return compare;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
