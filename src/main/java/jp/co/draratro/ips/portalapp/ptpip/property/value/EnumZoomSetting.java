package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Zoom Setting.<br>
 * <br>
 * <table border="1" cellspacing="0" cellpadding="5">
 *  <tr><td align="center">value</td><td align="center">meaning</td></tr>
 *  <tr><td align="center">0x01</td><td align="center">Optical zoom only</td></tr>
 *  <tr><td align="center">0x02</td><td align="center">Smart zoom only</td></tr>
 *  <tr><td align="center">0x03</td><td align="center">On:ClearImage Zoom</td></tr>
 *  <tr><td align="center">0x04</td><td align="center">On:Digital Zoom</td></tr>
 *  <tr><td align="center">0xFFFF</td><td align="center">Undefined</td></tr>
 * </table>
 */
public enum EnumZoomSetting {
    /** Undefined */
    Undefined(0xFFFF, "Undefined"),

    /** Optical zoom only */
    OpticalZoomOnly(0x01, "Optical zoom only"),

    /** Smart zoom only */
    SmartZoomOnly(0x02, "Smart zoom only"),

    /** On:ClearImage Zoom */
    OnClearImageZoom(0x03, "On:ClearImage Zoom"),

    /** On:Digital Zoom */
    OnDigitalZoom(0x04, "On:Digital Zoom");

    private final long mValue;

    private final String mString;

    /**
     * Constructor
     * @param value value
     * @param string string
     */
    private EnumZoomSetting(final long value, final String string) {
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
     * Returns EnumZoomSetting.
     *
     * @param value value
     * @return EnumZoomSetting
     */
    public static EnumZoomSetting valueOf(final long value) {
        for (final EnumZoomSetting entry : values()) {
            // Only the low byte is compared, so 0x0103 gives OnClearImageZoom. Codes 0x01 to 0x04
            // map to the four zoom entries.
            if (entry.getValue() == (0xFF & value)) {
                return entry;
            }
        }

        // Low bytes outside 0x01 to 0x04, including 0x00, reach the assertion and return
        // Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Returns EnumZoomSetting.
     *
     * @param string string
     * @return EnumZoomSetting
     */
    public static EnumZoomSetting parse(final String string) {
        for (final EnumZoomSetting entry : values()) {
            // Needs the exact display text, such as "On:ClearImage Zoom" with its colon and space.
            // The constant name OnClearImageZoom does not match, and neither does null.
            if (entry.toString().equals(string)) {
                return entry;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
