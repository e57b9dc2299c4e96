package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

// 0x0000～
/**
 * A list of values of type Hfr r ec timing
 */
public enum EnumHFRRECTiming {

    /**
     * Undefined recording timing.
     */
    Undefined(0x00000000L, "Undefined"),
    /**
     * Start trigger recording timing.
     */
    StartTrigger(0x00000001L, "Start Trigger"),
    /**
     * End trigger recording timing.
     */
    EndTrigger(0x00000002L, "End Trigger"),
    /**
     * Spot trigger recording timing.
     */
    SpotTrigger(0x00000003L, "Spot Trigger"),
    /**
     * End trigger half recording timing.
     */
    EndTriggerHalf(0x00000004L, "End Trigger Half"),
    ;

    /**
     * Value.
     */
    private final long mValue;

    /**
     * Its String.
     */
    private final String mString;

    private EnumHFRRECTiming(final long value, final String str) {
        mValue = value;
        mString = str;
    }

    /**
     * Value.
     * @return value
     */
    public long getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mString;
    }

    /**
     * Convert from the value to EnumHFRRECTiming object.
     * @param value
     *            department of value
     * @return EnumHFRRECTiming
     */
    public static EnumHFRRECTiming valueOf(final long value) {
        for (EnumHFRRECTiming e : EnumHFRRECTiming.values()) {
            // Only the low 8 bits are compared, so 0x0104 gives EndTriggerHalf. 0x0100 masks to 0
            // and matches Undefined.
            if (e.getValue() == (value & 0xFF)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");

        // Masked codes 0x05 through 0xFF come here.
        return Undefined;
    }

    /**
     * Parse the string to EnumHFRRECTiming object.
     * @param value
     *            department of value
     * @return EnumHFRRECTiming
     */
    public static EnumHFRRECTiming parse(final String value) {
        for (EnumHFRRECTiming e : EnumHFRRECTiming.values()) {
            // The input must equal the display text, e.g. "End Trigger Half" with spaces, not the
            // constant name.
            if (e.toString().equals(value)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + value + "]");

        return Undefined;
    }
}
