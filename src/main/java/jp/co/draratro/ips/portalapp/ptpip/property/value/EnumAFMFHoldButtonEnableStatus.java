package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Defines a value for Property that has EnumAFMFHoldButtonEnableStatus's
 * characteristic.
 */
public enum EnumAFMFHoldButtonEnableStatus {

    /** Undefined(0xFF). */
    Undefined(0xFF, "Undefined"),
    /** "Button Disable"(0x00). */
    ButtonDisable(0x00, "Button Disable"),
    /** "Button Enable"(0x01). */
    ButtonEnable(0x01, "Button Enable"),
    /**
     * Undefined is 0xFF here, not 0x00, because 0x00 is ButtonDisable. An incoming 0x00 is a real
     * state, not an unknown one.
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
    private EnumAFMFHoldButtonEnableStatus(final long value, final String string) {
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
     * Returns EnumAFMFHoldButtonEnableStatus corresponding to value.
     * @param value value
     * @return EnumAFMFHoldButtonEnableStatus
     */
    public static EnumAFMFHoldButtonEnableStatus valueOf(final long value) {
        for (EnumAFMFHoldButtonEnableStatus element : values()) {
            // Only the low byte is compared, so 0x1FF or a sign-extended byte -1 both map to
            // Undefined without reaching the assertion.
            if (element.getValue() == (0xff & value)) { return element; }
        }

        // Bytes 0x02 to 0xFE are reported here and then treated as Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Parse.
     *
     * @param str the string
     * @return the enum EnumAFMFHoldButtonEnableStatus
     */
    public static EnumAFMFHoldButtonEnableStatus parse(final String str) {
        for (EnumAFMFHoldButtonEnableStatus element : values()) {
            // parse matches the exact label returned by toString, so renaming a label changes
            // which strings parse accepts.
            if (element.toString().equals(str)) { return element; }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + str + "]");
        return Undefined;
    }

}
