package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This enumerated type shows definition of interval recording status.
 */
public enum EnumIntervalRECStatus {

    /**
     * This means status is not defined.
     */
    Undefined(0xFF, "Undefined"),

    /**
     * This means status is waiting start.
     */
    WaitingStart(0x00, "Waiting Start"),

    /**
     * This means status is interval shooting.
     */
    IntervalShooting(0x01, "Interval Shooting");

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
    private EnumIntervalRECStatus(final long value, final String string) {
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
    public static EnumIntervalRECStatus valueOf(final long value) {
        // Undefined holds 0xFF rather than 0x00 here. A zero input therefore means WaitingStart,
        // and any input ending in 0xFF returns Undefined without a report.
        for (EnumIntervalRECStatus compare : EnumIntervalRECStatus.values()) {
            // Only the low byte counts, so 0x01FF maps to Undefined (0xFF) and 0x0101 maps to
            // IntervalShooting.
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
    public static EnumIntervalRECStatus parse(final String string) {
        for (EnumIntervalRECStatus compare : EnumIntervalRECStatus.values()) {
            // Display strings such as "Waiting Start" must match exactly, including the space.
            // Null matches nothing.
            if (compare.toString().equals(string)) {
                return compare;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
