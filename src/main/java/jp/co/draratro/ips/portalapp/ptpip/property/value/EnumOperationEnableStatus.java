package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This enumerated type shows definition of operation enable status.
 */
public enum EnumOperationEnableStatus {

    /**
     * This means status is not defined.
     */
    Undefined(0xFFFF, "Undefined"),

    /**
     * This means operation is disable.
     */
    Disable(0x00, "Disable"),

    /**
     * This means operation is enable.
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
    private EnumOperationEnableStatus(final long value, final String string) {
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
    public static EnumOperationEnableStatus valueOf(final long value) {
        for (EnumOperationEnableStatus compare : EnumOperationEnableStatus.values()) {
            // Only the low byte is compared, so Undefined's 0xFFFF never matches. A zero low byte
            // means Disable, and 0x0101 means Enable.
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
    public static EnumOperationEnableStatus parse(final String string) {
        for (EnumOperationEnableStatus compare : EnumOperationEnableStatus.values()) {
            // "Disable" and "Enable" must match exactly. Null matches nothing.
            if (compare.toString().equals(string)) {
                return compare;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
