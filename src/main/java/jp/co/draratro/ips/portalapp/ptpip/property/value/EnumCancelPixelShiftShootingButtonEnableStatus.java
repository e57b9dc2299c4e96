package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Defines a value for Property that has EnumCancelPixelShiftShootingButtonEnableStatus's
 * characteristic.
 */
public enum EnumCancelPixelShiftShootingButtonEnableStatus {

    /** Undefined(0xFF). */
    Undefined(0xFF, "Undefined"),
    /** "Button Disable"(0x00). */
    ButtonDisable(0x00, "Button Disable"),
    /** "Button Enable"(0x01). */
    ButtonEnable(0x01, "Button Enable"),
    /**
     * 0x00 is ButtonDisable, so Undefined takes 0xFF. An incoming 0xFF therefore resolves to
     * Undefined with no assertion.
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
    private EnumCancelPixelShiftShootingButtonEnableStatus(final long value, final String string) {
        mValue = value;
        mString = string;
    }

    /**
     * Gets the value.
     * @return the value
     */
    public long getValue() {
        // This returns the unmasked declared value, so Undefined reports 0xFF, not 0.
        return mValue;
    }

    @Override
    public String toString() {
        return mString;
    }

    /**
     * Returns EnumCancelPixelShiftShootingButtonEnableStatus corresponding to value.
     * @param value value
     * @return EnumCancelPixelShiftShootingButtonEnableStatus
     */
    public static EnumCancelPixelShiftShootingButtonEnableStatus valueOf(final long value) {
        for (EnumCancelPixelShiftShootingButtonEnableStatus element : values()) {
            // Only the low byte is compared, so 0x101 gives ButtonEnable.
            if (element.getValue() == (0xff & value)) { return element; }
        }

        // Bytes 0x02 to 0xFE land here and return Undefined after being reported.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Parses string into EnumCancelPixelShiftShootingButtonEnableStatus.
     *
     * @param str the string
     * @return the enum EnumCancelPixelShiftShootingButtonEnableStatus
     */
    public static EnumCancelPixelShiftShootingButtonEnableStatus parse(final String str) {
        for (EnumCancelPixelShiftShootingButtonEnableStatus element : values()) {
            // The label must match exactly, including "Button Enable" with one space; other casing
            // or spacing gives Undefined.
            if (element.toString().equals(str)) { return element; }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + str + "]");
        return Undefined;
    }

}
