package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Defines a value for Property that has EnumAFTrackingSensitivityStill's
 * characteristic.
 */
public enum EnumAFTrackingSensitivityStill {

    /** Undefined. */
    Undefined(0x00, "Undefined"),
    /** "5(Responsive)"(0x05). */
    Five(0x05, "5(Responsive)"),
    /** "4"(0x04). */
    Four(0x04, "4"),
    /** "3(Standard)"(0x03). */
    Three(0x03, "3(Standard)"),
    /** "2"(0x02). */
    Two(0x02, "2"),
    /** "1(Locked on)"(0x01). */
    One(0x01, "1(Locked on)"),
    /**
     * The constants are declared from 5 down to 1, but lookup goes by value, so their order does
     * not affect valueOf or parse. Values must stay unique single bytes.
     */
    ;

    /** The value. */
    private final long mValue;
    /** The string. */
    private final String mString;

    /**
     * Constructor.
     * @param value the value
     * @param string the string
     */
    private EnumAFTrackingSensitivityStill(final long value, final String string) {
        mValue = value;
        mString = string;
    }

    /**
     * Gets the value.
     * @return the value
     */
    public long getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mString;
    }

    /**
     * Returns EnumAFTrackingSensitivityStill corresponding to value.
     * @param value value
     * @return EnumAFTrackingSensitivityStill
     */
    public static EnumAFTrackingSensitivityStill valueOf(final long value) {
        for (EnumAFTrackingSensitivityStill element : values()) {
            // The mask keeps only the low byte, so 0x103 gives Three and 0x00 gives Undefined
            // directly.
            if (element.getValue() == (0xff & value)) { return element; }
        }

        // Bytes above 0x05 fall through to here and come back as Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Parse.
     *
     * @param str the string
     * @return the enum EnumAFTrackingSensitivityStill
     */
    public static EnumAFTrackingSensitivityStill parse(final String str) {
        for (EnumAFTrackingSensitivityStill element : values()) {
            // Labels carry their suffixes, so "3" alone does not match Three; only "3(Standard)"
            // does.
            if (element.toString().equals(str)) { return element; }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + str + "]");
        return Undefined;
    }

}
