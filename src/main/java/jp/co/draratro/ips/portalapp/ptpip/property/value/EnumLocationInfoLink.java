package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This enumerated type shows definition of location information link.
 */
public enum EnumLocationInfoLink {

    /**
     * This means status is not defined.
     */
    Undefined(0xFF, "Undefined"),

    /**
     * This means location information link is OFF.
     */
    Off(0x00, "OFF"),

    /**
     * This means location information link is ON.
     */
    On(0x01, "ON");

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
    private EnumLocationInfoLink(final long value, final String string) {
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
    public static EnumLocationInfoLink valueOf(final long value) {
        for (EnumLocationInfoLink compare : EnumLocationInfoLink.values()) {
            // Only the low byte counts, so 0x0100 returns Off. Any input ending in 0xFF returns
            // Undefined directly, with no report.
            if (compare.getValue() == (value & 0xFF)) {
                return compare;
            }
        }
        // Low bytes 0x02 to 0xFE end here and fall back to Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Gets value information.
     *
     * @return value data
     */
    public long getValue() {
        // Undefined returns 0xFF, the same code that valueOf maps back to Undefined.
        return mValue;
    }

    /**
     * Parse a string to the enum value matched with the given value.
     *
     * @param string input value
     * @return enum value
     */
    public static EnumLocationInfoLink parse(final String string) {
        for (EnumLocationInfoLink compare : EnumLocationInfoLink.values()) {
            // Matching on "OFF" and "ON" is case-sensitive, so "Off", "on" and null all end in the
            // report below.
            if (compare.toString().equals(string)) {
                return compare;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
