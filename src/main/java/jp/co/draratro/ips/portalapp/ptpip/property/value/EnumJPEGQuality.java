package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This enumerated type shows definition of JPEG quality.
 */
public enum EnumJPEGQuality {

    /**
     * This means status is not defined.
     */
    Undefined(0xFFFF, "Undefined"),

    /**
     * This means extra fine.
     */
    ExtraFine(0x01, "Extra fine"),

    /**
     * This means fine.
     */
    Fine(0x02, "Fine"),

    /**
     * This means standard.
     */
    Standard(0x03, "Standard"),

    /**
     * This means light.
     */
    Light(0x04, "Light");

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
    private EnumJPEGQuality(final long value, final String string) {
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
    public static EnumJPEGQuality valueOf(final long value) {
        // 0x0102 returns Fine. A zero low byte matches no constant.
        for (EnumJPEGQuality compare : EnumJPEGQuality.values()) {
            // Only the low byte is compared, so the masked input is at most 0xFF and Undefined's
            // 0xFFFF is never matched here. Undefined comes only from the fallback.
            if (compare.getValue() == (value & 0xFF)) {
                return compare;
            }
        }
        // Low bytes 0x00 and 0x05 to 0xFF reach this report, and then Undefined is returned.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Gets value information.
     *
     * @return value data
     */
    public long getValue() {
        // For Undefined this returns 0xFFFF. Passing that to valueOf reaches Undefined only
        // through the unknown-value report.
        return mValue;
    }

    /**
     * Parse a string to the enum value matched with the given value.
     *
     * @param string input value
     * @return enum value
     */
    public static EnumJPEGQuality parse(final String string) {
        for (EnumJPEGQuality compare : EnumJPEGQuality.values()) {
            if (compare.toString().equals(string)) {
                return compare;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
