package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Defines a value for Property that has EnumExposureMeteringMode's
 * characteristic.
 */
public enum EnumExposureMeteringMode {

    /** Undefined. */
    Undefined(0x00, "Undefined"),

    /** "Average"(0x01). */
    Average(0x01, "Average"),
    /** "Center-weighted-average"(0x02). */
    CenterWeightedAverage(0x02, "Center-weighted-average"),
    /** "Multi-spot"(0x03). */
    MultiSpot(0x03, "Multi-spot"),
    /** "Center-spot"(0x04). */
    CenterSpot(0x04, "Center-spot"),

    /** "Multi"(0x8001). */
    Multi(0x8001, "Multi"),
    /** "Center-weighted"(0x8002). */
    CenterWeighted(0x8002, "Center-weighted"),
    /** "Entire Screen Avg."(0x8003). */
    EntireScreenAvg(0x8003, "Entire Screen Avg."),
    /** "Spot : Standard"(0x8004). */
    SpotStandard(0x8004, "Spot : Standard"),
    /** "Spot : Large"(0x8005). */
    SpotLarge(0x8005, "Spot : Large"),
    /** "Highlight"(0x8006). */
    Highlight(0x8006, "Highlight"),
    /**
     * Two ranges share this enum: 0x01 to 0x04 and 0x8001 to 0x8006. Their low bytes overlap,
     * since 0x8001 and 0x01 both end in 0x01, so valueOf must keep its 16-bit mask to tell them
     * apart.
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
    private EnumExposureMeteringMode(final long value, final String string) {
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
     * Returns EnumExposureMeteringMode corresponding to value.
     * @param value value
     * @return EnumExposureMeteringMode
     */
    public static EnumExposureMeteringMode valueOf(final long value) {
        for (EnumExposureMeteringMode element : values()) {
            // Masking with 0xffff keeps both bytes, so 0x8001 gives Multi and 0x0001 gives
            // Average, while 0x18001 still gives Multi.
            if (element.getValue() == (0xffff & value)) { return element; }
        }

        // Unknown codes such as 0x0005 or 0x8007 are reported here and mapped to Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Parse.
     *
     * @param str the string
     * @return the enum EnumExposureMeteringMode
     */
    public static EnumExposureMeteringMode parse(final String str) {
        for (EnumExposureMeteringMode element : values()) {
            // Labels include punctuation, such as the period in "Entire Screen Avg.", and must
            // match exactly.
            if (element.toString().equals(str)) { return element; }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + str + "]");
        return Undefined;
    }

}
