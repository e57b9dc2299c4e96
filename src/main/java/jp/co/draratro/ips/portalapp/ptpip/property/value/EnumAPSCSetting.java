package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Defines a value for Property that has EnumAPSCSetting's
 * characteristic.
 */
public enum EnumAPSCSetting {

    /** Undefined. */
    Undefined(0x00, "Undefined"),
    /** "OFF"(0x01). */
    OFF(0x01, "OFF"),
    /** "ON"(0x02). */
    ON(0x02, "ON"),
    /**
     * 0x00 is taken by Undefined, so OFF and ON start at 0x01. Each value must be a unique single
     * byte.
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
    private EnumAPSCSetting(final long value, final String string) {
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
     * Returns EnumAPSCSetting corresponding to value.
     * @param value value
     * @return EnumAPSCSetting
     */
    public static EnumAPSCSetting valueOf(final long value) {
        for (EnumAPSCSetting element : values()) {
            // Only the low byte is compared, so 0x201 maps to OFF.
            if (element.getValue() == (0xff & value)) { return element; }
        }

        // Unknown bytes such as 0x03 are reported here and become Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Parse.
     *
     * @param str the string
     * @return the enum EnumAPSCSetting
     */
    public static EnumAPSCSetting parse(final String str) {
        for (EnumAPSCSetting element : values()) {
            // The match is case-sensitive, so "on" or "Off" fall through to Undefined.
            if (element.toString().equals(str)) { return element; }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + str + "]");
        return Undefined;
    }

}
