package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This enumerated type shows definition of image size.
 */
public enum EnumImageSize {

    /**
     * This means status is not defined.
     */
    Undefined(0x00, "Undefined"),

    /**
     * This means image size L.
     */
    ImageSizeL(0x01, "L"),

    /**
     * This means image size M.
     */
    ImageSizeM(0x02, "M"),

    /**
     * This means image size S.
     */
    ImageSizeS(0x03, "S"),

    /**
     * This means image size 24M.
     */
    ImageSize24M(0x04, "24M"),

    /**
     * This means image size 16M.
     */
    ImageSize16M(0x05, "16M"),

    /**
     * This means image size 13M.
     */
    ImageSize13M(0x06, "13M"),

    /**
     * This means image size 11M.
     */
    ImageSize11M(0x07, "11M"),

    /**
     * This means image size 8.4M.
     */
    ImageSize8_4M(0x08, "8.4M"),

    /**
     * This means image size 6.1M.
     */
    ImageSize6_1M(0x09, "6.1M"),

    /**
     * This means image size 6M.
     */
    ImageSize6M(0x0A, "6M"),

    /**
     * This means image size 5.6M.
     */
    ImageSize5_6M(0x0B, "5.6M"),

    /**
     * This means image size 4M.
     */
    ImageSize4M_1(0x0C, "4M"),

    /**
     * This means image size 2.6M.
     */
    ImageSize2_6M(0x0D, "2.6M"),

    /**
     * This means image size 21M.
     */
    ImageSize21M(0x0E, "21M"),

    /**
     * This means image size 20M.
     */
    ImageSize20M(0x0F, "20M"),

    /**
     * This means image size 10M.
     */
    ImageSize10M(0x10, "10M"),

    /**
     * This means image size 9.2M.
     */
    ImageSize9_2M(0x11, "9.2M"),

    /**
     * This means image size 8.7M.
     */
    ImageSize8_7M(0x12, "8.7M"),

    /**
     * This means image size 6.9M.
     */
    ImageSize6_9M(0x13, "6.9M"),

    /**
     * This means image size 4.6M.
     */
    ImageSize4_6M(0x14, "4.6M"),

    /**
     * This means image size 4.1M.
     */
    ImageSize4_1M(0x15, "4.1M"),

    /**
     * This means image size 4M.
     */
    ImageSize4M_2(0x16, "4M"),

    /**
     * This means image size 3.9M.
     */
    ImageSize3_9M(0x17, "3.9M"),

    /**
     * This means image size 3.1M.
     */
    ImageSize3_1M(0x18, "3.1M"),

    /**
     * This means image size VGA.
     */
    ImageSizeVGA(0x19, "VGA");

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
    private EnumImageSize(final long value, final String string) {
        // Keeps the wire code and the display string that toString returns and parse matches
        // against.
        mValue = value;
        mString = string;
    }

    /**
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        // Returns the display string, not the constant name, so "8.4M" is returned for
        // ImageSize8_4M.
        return mString;
    }

    /**
     * Gets the enum value matched with the given value.
     *
     * @param value input value
     * @return enum value
     */
    public static EnumImageSize valueOf(final long value) {
        // Undefined is 0x00, so an input whose low byte is zero returns Undefined from this loop
        // without the report below.
        for (EnumImageSize compare : EnumImageSize.values()) {
            // Only the low byte of the input is compared, so 0x0119 matches ImageSizeVGA (0x19).
            // Every code in this enum fits in one byte.
            if (compare.getValue() == (value & 0xFF)) {
                return compare;
            }
        }
        // Any other low byte, 0x1A to 0xFF, reaches this report and falls back to Undefined.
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
    public static EnumImageSize parse(final String string) {
        // Matching uses the display strings and is case-sensitive, and null matches nothing.
        // ImageSize4M_1 and ImageSize4M_2 both read "4M". values() runs in declaration order, so
        // "4M" always yields ImageSize4M_1.
        for (EnumImageSize compare : EnumImageSize.values()) {
            if (compare.toString().equals(string)) {
                return compare;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
