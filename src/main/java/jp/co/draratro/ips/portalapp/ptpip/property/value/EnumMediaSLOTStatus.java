package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This enumerated type shows definition of media slot status.
 */
public enum EnumMediaSLOTStatus {

    /**
     * This means status is not defined.
     */
    Undefined(0xFFFF, "Undefined"),

    /**
     * This means media slot status is OK.
     */
    OK(0x01, "OK"),

    /**
     * This means media slot status has no card.
     */
    NoCard(0x02, "No card"),

    /**
     * This means media slot has card error.
     */
    CardError(0x03, "Card error"),

    /**
     * This means media slot status is in card recognizing error.
     */
    CardRecognizingError(0x04, "Card recognizing/Card locked and DB error");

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
    private EnumMediaSLOTStatus(final long value, final String string) {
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
    public static EnumMediaSLOTStatus valueOf(final long value) {
        for (EnumMediaSLOTStatus compare : EnumMediaSLOTStatus.values()) {
            // Only the low byte is compared, so Undefined's 0xFFFF never matches, and 0x0104
            // returns CardRecognizingError.
            if (compare.getValue() == (value & 0xFF)) {
                return compare;
            }
        }
        // A zero low byte, or one from 0x05 to 0xFF, ends here and falls back to Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Gets value information.
     *
     * @return value data
     */
    public long getValue() {
        // For Undefined this gives 0xFFFF. valueOf(0xFFFF) reaches Undefined only through its
        // unknown-value report.
        return mValue;
    }

    /**
     * Parse a string to the enum value matched with the given value.
     *
     * @param string input value
     * @return enum value
     */
    public static EnumMediaSLOTStatus parse(final String string) {
        for (EnumMediaSLOTStatus compare : EnumMediaSLOTStatus.values()) {
            // The full display string must match exactly, e.g. "Card recognizing/Card locked and
            // DB error" for CardRecognizingError and "No card" for NoCard. Null matches nothing.
            if (compare.toString().equals(string)) {
                return compare;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
