package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This enumerated type shows definition of Liveview image quality.
 */
public enum EnumLiveviewImageQuality {

    /**
     * This means status is not defined.
     */
    Undefined(0xFFFF, "Undefined"),

    /**
     * This means Liveview image quality is low.
     */
    Low(0x01, "Low"),

    /**
     * This means Liveview image quality is high.
     */
    High(0x02, "High");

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
    private EnumLiveviewImageQuality(final long value, final String string) {
        // Keeps the wire code and the display string used by toString and parse.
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
    public static EnumLiveviewImageQuality valueOf(final long value) {
        for (EnumLiveviewImageQuality compare : EnumLiveviewImageQuality.values()) {
            // Only the low byte is compared, so Undefined's 0xFFFF never matches here, and 0x0202
            // returns High.
            if (compare.getValue() == (value & 0xFF)) {
                return compare;
            }
        }
        // A zero low byte, or one from 0x03 to 0xFF, ends here and falls back to Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Gets value information.
     *
     * @return value data
     */
    public long getValue() {
        // Undefined reports 0xFFFF. Passing that to valueOf reaches Undefined only through the
        // unknown-value report.
        return mValue;
    }

    /**
     * Parse a string to the enum value matched with the given value.
     *
     * @param string input value
     * @return enum value
     */
    public static EnumLiveviewImageQuality parse(final String string) {
        for (EnumLiveviewImageQuality compare : EnumLiveviewImageQuality.values()) {
            // Display strings must match exactly, so "Low" and "High" are accepted but "LOW" is
            // not. Null matches nothing.
            if (compare.toString().equals(string)) {
                return compare;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
