package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * WirelessFlash Setting.<br>
 * <br>
 * <table border="1" cellspacing="0" cellpadding="5">
 *  <tr><td align="center">value</td><td align="center">meaning</td></tr>
 *  <tr><td align="center">0x00</td><td align="center">Off</td></tr>
 *  <tr><td align="center">0x01</td><td align="center">On</td></tr>
 *  <tr><td align="center">0xFF</td><td align="center">Undefined</td></tr>
 * </table>
 */
public enum EnumWirelessFlashSetting {
    /** Undefined */
    Undefined(0xFF, "Undefined"),

    /** Off */
    Off(0x00, "Off"),

    /** On */
    On(0x01, "On");

    private final long mValue;

    private final String mString;

    /**
     * Constructor
     * @param value value
     * @param string string
     */
    private EnumWirelessFlashSetting(final long value, final String string) {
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
        return mString;
    }

    /**
     * Returns EnumWirelessFlashSetting.
     *
     * @param value value
     * @return EnumWirelessFlashSetting
     */
    public static EnumWirelessFlashSetting valueOf(final long value) {
        // Only the low byte is compared, so 0x0101 gives On and 0x0100 gives Off. Undefined is
        // listed first with code 0xFF, so 0xFF matches it here rather than through the fallback.
        for (final EnumWirelessFlashSetting entry : values()) {
            if (entry.getValue() == (0xFF & value)) {
                return entry;
            }
        }

        // Any low byte other than 0x00, 0x01 or 0xFF ends here and returns Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Returns EnumWirelessFlashSetting.
     *
     * @param string string
     * @return EnumWirelessFlashSetting
     */
    public static EnumWirelessFlashSetting parse(final String string) {
        for (final EnumWirelessFlashSetting entry : values()) {
            // Matches "Off", "On" or "Undefined" exactly. Null or any other text falls back to
            // Undefined.
            if (entry.toString().equals(string)) {
                return entry;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
