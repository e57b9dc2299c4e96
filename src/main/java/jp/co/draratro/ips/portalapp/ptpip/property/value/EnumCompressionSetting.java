package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Defines a value for Property that has EnumCompressionSetting's
 * characteristic.
 */
public enum EnumCompressionSetting {

    /** Undefined. */
    Undefined(0x00, "Undefined"),
    /** "ECO"(0x01). */
    ECO(0x01, "ECO"),
    /** "STD"(0x02). */
    STD(0x02, "STD"),
    /** "FINE"(0x03). */
    FINE(0x03, "FINE"),
    /** "XFINE"(0x04). */
    XFINE(0x04, "XFINE"),

    /** "RAW"(0x10). */
    RAW(0x10, "RAW"),
    /** "RAW+JPG(STD)"(0x12). */
    RAW_JPG_STD(0x12, "RAW+JPG(STD)"),
    /** "RAW+JPG(FINE)"(0x13). */
    RAW_JPG_FINE(0x13, "RAW+JPG(FINE)"),
    /** "RAW+JPG(XFINE)"(0x14). */
    RAW_JPG_XFINE(0x14, "RAW+JPG(XFINE)"),
    /** "RAW(compression)"(0x20). */
    RAW_Compression(0x20, "RAW(compression)"),
    /** "RAW(compression)+JPG(FINE)"(0x23). */
    RAW_Compression_JPG_FINE(0x23, "RAW(compression)+JPG(FINE)"),
    /**
     * The high nibble groups the codes: 0x0_ for quality alone, 0x1_ with RAW, 0x2_ with
     * compressed RAW. The low nibble follows the quality, so 0x03 is FINE, 0x13 is RAW+JPG(FINE)
     * and 0x23 is RAW(compression)+JPG(FINE).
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
    private EnumCompressionSetting(final long value, final String string) {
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
     * Returns EnumCompressionSetting corresponding to value.
     * @param value value
     * @return EnumCompressionSetting
     */
    public static EnumCompressionSetting valueOf(final long value) {
        for (EnumCompressionSetting element : values()) {
            // Only the low byte is compared, so 0x123 gives RAW_Compression_JPG_FINE.
            if (element.getValue() == (0xff & value)) { return element; }
        }

        // Gaps such as 0x11 or 0x22 have no constant; they are reported here and become Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Parse.
     *
     * @param str the string
     * @return the enum EnumCompressionSetting
     */
    public static EnumCompressionSetting parse(final String str) {
        for (EnumCompressionSetting element : values()) {
            // Labels contain "+" and parentheses and must match character for character.
            if (element.toString().equals(str)) { return element; }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + str + "]");
        return Undefined;
    }

}
