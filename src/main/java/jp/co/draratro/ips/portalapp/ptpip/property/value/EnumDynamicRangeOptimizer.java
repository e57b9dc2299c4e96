package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Defines a value for Property that has EnumDynamicRangeOptimizer's
 * characteristic.
 */
public enum EnumDynamicRangeOptimizer {

    /** Undefined. */
    Undefined(0x00, "Undefined"),
    /** "DRO OFF"(0x01). */
    DRO_OFF(0x01, "DRO OFF"),
    /** "DRO"(0x02). */
    DRO(0x02, "DRO"),
    /** "DRO+"(0x10). */
    DROPlus(0x10, "DRO+"),
    /** "DRO + Manual1"(0x11). */
    DRO_Manual1(0x11, "DRO + Manual1"),
    /** "DRO + Manual2"(0x12). */
    DRO_Manual2(0x12, "DRO + Manual2"),
    /** "DRO + Manual3"(0x13). */
    DRO_Manual3(0x13, "DRO + Manual3"),
    /** "DRO + Manual4"(0x14). */
    DRO_Manual4(0x14, "DRO + Manual4"),
    /** "DRO + Manual5"(0x15). */
    DRO_Manual5(0x15, "DRO + Manual5"),
    /** "DRO AUTO"(0x1F). */
    DRO_AUTO(0x1F, "DRO AUTO"),
    /** "HDR AUTO"(0x20). */
    HDR_AUTO(0x20, "HDR AUTO"),
    /** "HDR 1.0Ev"(0x21). */
    HDR1_0Ev(0x21, "HDR 1.0Ev"),
    /** "HDR 2.0Ev"(0x22). */
    HDR2_0Ev(0x22, "HDR 2.0Ev"),
    /** "HDR 3.0Ev"(0x23). */
    HDR3_0Ev(0x23, "HDR 3.0Ev"),
    /** "HDR 4.0Ev"(0x24). */
    HDR4_0Ev(0x24, "HDR 4.0Ev"),
    /** "HDR 5.0Ev"(0x25). */
    HDR5_0Ev(0x25, "HDR 5.0Ev"),
    /** "HDR 6.0Ev"(0x26). */
    HDR6_0Ev(0x26, "HDR 6.0Ev"),
    /**
     * DRO codes sit at 0x01 to 0x02 and 0x10 to 0x1F, and HDR codes at 0x20 to 0x26. For the
     * manual steps, the code is 0x10 plus the step number, so 0x15 is Manual5. For the HDR steps,
     * the low nibble is the Ev amount, so 0x23 is HDR 3.0Ev.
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
    private EnumDynamicRangeOptimizer(final long value, final String string) {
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
     * Returns EnumDynamicRangeOptimizer corresponding to value.
     * @param value value
     * @return EnumDynamicRangeOptimizer
     */
    public static EnumDynamicRangeOptimizer valueOf(final long value) {
        for (EnumDynamicRangeOptimizer element : values()) {
            // Only the low byte is compared, so 0x125 gives HDR5_0Ev.
            if (element.getValue() == (0xff & value)) { return element; }
        }

        // Gaps such as 0x03 or 0x16 to 0x1E are reported here and return Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Parse.
     *
     * @param str the string
     * @return the enum EnumDynamicRangeOptimizer
     */
    public static EnumDynamicRangeOptimizer parse(final String str) {
        for (EnumDynamicRangeOptimizer element : values()) {
            // Labels use spaces and "+", for example "DRO + Manual1"; constant names such as
            // DRO_Manual1 do not match.
            if (element.toString().equals(str)) { return element; }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + str + "]");
        return Undefined;
    }

}
