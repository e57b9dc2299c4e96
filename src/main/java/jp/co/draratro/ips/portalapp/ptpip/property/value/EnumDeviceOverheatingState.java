package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Defines a value for Property that has EnumDeviceOverheatingState's
 * characteristic.
 */
public enum EnumDeviceOverheatingState {

    /** Undefined. */
    Undefined(0xFF, "Undefined"),
    /** "Not Overheating"(0x00). */
    NotOverheating(0x00, "Not Overheating"),
    /** "Pre Overheating"(0x01). */
    PreOverheating(0x01, "Pre Overheating"),
    /** "Overheating"(0x02). */
    Overheating(0x02, "Overheating"),
    /**
     * Undefined is 0xFF here because 0x00 means NotOverheating, so an incoming 0x00 is a real
     * state.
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
    private EnumDeviceOverheatingState(final long value, final String string) {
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
     * Returns EnumDeviceOverheatingState corresponding to value.
     * @param value value
     * @return EnumDeviceOverheatingState
     */
    public static EnumDeviceOverheatingState valueOf(final long value) {
        for (EnumDeviceOverheatingState element : values()) {
            // Only the low byte is compared, so a sign-extended -1 becomes 0xFF and resolves to
            // Undefined without the assertion.
            if (element.getValue() == (0xff & value)) { return element; }
        }

        // Bytes 0x03 to 0xFE are reported here and returned as Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Parse.
     *
     * @param str the string
     * @return the enum EnumDeviceOverheatingState
     */
    public static EnumDeviceOverheatingState parse(final String str) {
        for (EnumDeviceOverheatingState element : values()) {
            // The label match is exact and case-sensitive; null gives Undefined.
            if (element.toString().equals(str)) { return element; }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + str + "]");
        return Undefined;
    }

}
