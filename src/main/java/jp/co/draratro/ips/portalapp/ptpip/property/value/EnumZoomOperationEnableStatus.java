package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Status of whether zoom operation can be carried out.<br>
 * <br>
 * <table border="1" cellspacing="0" cellpadding="5">
 *  <tr><td align="center">value</td><td align="center">meaning</td></tr>
 *  <tr><td align="center">0x00</td><td align="center">Disable</td></tr>
 *  <tr><td align="center">0x01</td><td align="center">Enable</td></tr>
 *  <tr><td align="center">0xFFFF</td><td align="center">Undefined</td></tr>
 * </table>
 */
public enum EnumZoomOperationEnableStatus {
    /** Undefined */
    Undefined(0xFFFF, "Undefined"),

    /** Disable */
    Disable(0x00, "Disable"),

    /** Enable */
    Enable(0x01, "Enable");

    private final long mValue;

    private final String mString;

    /**
     * Constructor
     * @param value value
     * @param string string
     */
    private EnumZoomOperationEnableStatus(final long value, final String string) {
        mValue = value;
        mString = string;
    }

    /**
     * Returns the value.
     *
     * @return value
     */
    public long getValue() {
        return mValue;
    }

    /**
     * Returns the string.
     *
     * @return string
     */
    @Override
    public String toString() {
        // Display text, and the key that parse() matches on.
        return mString;
    }

    /**
     * Returns EnumZoomOperationEnableStatus.
     *
     * @param value value
     * @return EnumZoomOperationEnableStatus
     */
    public static EnumZoomOperationEnableStatus valueOf(final long value) {
        for (final EnumZoomOperationEnableStatus entry : values()) {
            // Only the low byte is compared. Both 0x0001 and 0x0101 give Enable, and 0x0000 gives
            // Disable.
            if (entry.getValue() == (0xFF & value)) {
                return entry;
            }
        }

        // Every other low byte lands here and returns Undefined after the assertion.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Returns EnumZoomOperationEnableStatus.
     *
     * @param string string
     * @return EnumZoomOperationEnableStatus
     */
    public static EnumZoomOperationEnableStatus parse(final String string) {
        for (final EnumZoomOperationEnableStatus entry : values()) {
            // Case-sensitive match on "Disable", "Enable" or "Undefined". Null or anything else
            // falls back to Undefined.
            if (entry.toString().equals(string)) {
                return entry;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
