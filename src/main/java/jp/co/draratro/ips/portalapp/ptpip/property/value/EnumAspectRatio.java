package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Defines a value for Property that has EnumAspectRatio's
 * characteristic.
 */
public enum EnumAspectRatio {

    /** Undefined. */
    Undefined(0x00, "Undefined"),
    /** "3:2"(0x01). */
    AspectRatio3_2(0x01, "3:2"),
    /** "16:9"(0x02). */
    AspectRatio16_9(0x02, "16:9"),
    /** "4:3"(0x03). */
    AspectRatio4_3(0x03, "4:3"),
    /** "1:1"(0x04). */
    AspectRatio1_1(0x04, "1:1"),
    /**
     * Constant names use an underscore in place of the colon, but parse works on the labels such
     * as "3:2", not on the names.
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
    private EnumAspectRatio(final long value, final String string) {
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
     * Returns EnumAspectRatio corresponding to value.
     * @param value value
     * @return EnumAspectRatio
     */
    public static EnumAspectRatio valueOf(final long value) {
        for (EnumAspectRatio element : values()) {
            // Only the low byte is compared, so 0x104 gives AspectRatio1_1.
            if (element.getValue() == (0xff & value)) { return element; }
        }

        // Values 0x05 and above are reported here, then returned as Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Parse.
     *
     * @param str the string
     * @return the enum EnumAspectRatio
     */
    public static EnumAspectRatio parse(final String str) {
        for (EnumAspectRatio element : values()) {
            // parse takes the label, for example "16:9"; the name "AspectRatio16_9" falls through
            // to Undefined.
            if (element.toString().equals(str)) { return element; }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + str + "]");
        return Undefined;
    }

}
