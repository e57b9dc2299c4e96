package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This enumerated type shows definition of NEAR mode in PF.
 */
public enum EnumNEARModeInPF {

    /**
     * This means status is not defined.
     */
    Undefined(0xFFFF, "Undefined"),

    /**
     * This means NEAR mode in PF is OFF.
     */
    OFF(0x00, "OFF"),

    /**
     * This means NEAR mode in PF is ON.
     */
    ON(0x01, "ON");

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
    private EnumNEARModeInPF(final long value, final String string) {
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
    public static EnumNEARModeInPF valueOf(final long value) {
        for (EnumNEARModeInPF compare : EnumNEARModeInPF.values()) {
            // Only the low byte is compared, so Undefined's 0xFFFF never matches. 0x0100 returns
            // OFF and 0x0101 returns ON.
            if (compare.getValue() == (value & 0xFF)) {
                return compare;
            }
        }
        // Low bytes 0x02 to 0xFF end here and fall back to Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Gets value information.
     *
     * @return value data
     */
    public long getValue() {
        // Undefined gives 0xFFFF, which valueOf resolves only through its unknown-value report.
        return mValue;
    }

    /**
     * Parse a string to the enum value matched with the given value.
     *
     * @param string input value
     * @return enum value
     */
    public static EnumNEARModeInPF parse(final String string) {
        for (EnumNEARModeInPF compare : EnumNEARModeInPF.values()) {
            // Matching on "OFF" and "ON" is case-sensitive. Null matches nothing.
            if (compare.toString().equals(string)) {
                return compare;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
