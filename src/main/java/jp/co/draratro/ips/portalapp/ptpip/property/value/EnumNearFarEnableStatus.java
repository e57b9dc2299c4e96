package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This enumerated type shows definition of NEAR/FAR Enable status.
 */
public enum EnumNearFarEnableStatus {

    /**
     * This means status is not defined.
     */
    Undefined(0xFF, "Undefined"),

    /**
     * This means NEAR/FAR is disable.
     */
    Disable(0x00, "Disable"),

    /**
     * This means NEAR/FAR is enable.
     */
    Enable(0x01, "Enable");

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
    private EnumNearFarEnableStatus(final long value, final String string) {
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
    public static EnumNearFarEnableStatus valueOf(final long value) {
        // A zero low byte means Disable.
        for (EnumNearFarEnableStatus compare : EnumNearFarEnableStatus.values()) {
            // Only the low byte counts, so 0x0101 returns Enable. Any input ending in 0xFF returns
            // Undefined without a report.
            if (compare.getValue() == (value & 0xFF)) {
                return compare;
            }
        }
        // Low bytes 0x02 to 0xFE end here and fall back to Undefined.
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
    public static EnumNearFarEnableStatus parse(final String string) {
        for (EnumNearFarEnableStatus compare : EnumNearFarEnableStatus.values()) {
            // "Disable" and "Enable" must match exactly. Any other case, or null, ends in the
            // report below.
            if (compare.toString().equals(string)) {
                return compare;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
