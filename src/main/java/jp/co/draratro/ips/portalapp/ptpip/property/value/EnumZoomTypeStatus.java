package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Zoom Type Status.<br>
 * <br>
 * <table border="1" cellspacing="0" cellpadding="5">
 *  <tr><td align="center">value</td><td align="center">meaning</td></tr>
 *  <tr><td align="center">0x00</td><td align="center">Undefined</td></tr>
 *  <tr><td align="center">0x01</td><td align="center">Optical zoom</td></tr>
 *  <tr><td align="center">0x02</td><td align="center">Smart zoom</td></tr>
 *  <tr><td align="center">0x03</td><td align="center">ClearImage Zoom</td></tr>
 *  <tr><td align="center">0x04</td><td align="center">Digital Zoom</td></tr>
 * </table>
 */
public enum EnumZoomTypeStatus {
    /** Undefined */
    Undefined(0x00, "Undefined"),

    /** Optical zoom */
    OpticalZoom(0x01, "Optical zoom"),

    /** Smart zoom */
    SmartZoom(0x02, "Smart zoom"),

    /** ClearImage Zoom */
    ClearImageZoom(0x03, "ClearImage Zoom"),

    /** Digital Zoom */
    DigitalZoom(0x04, "Digital Zoom");

    private final long mValue;

    private final String mString;

    /**
     * Constructor
     * @param value value
     * @param string string
     */
    private EnumZoomTypeStatus(final long value, final String string) {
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
     * Returns EnumZoomTypeStatus.
     *
     * @param value value
     * @return EnumZoomTypeStatus
     */
    public static EnumZoomTypeStatus valueOf(final long value) {
        for (final EnumZoomTypeStatus entry : values()) {
            // Only the low byte is compared; for example 0x0204 gives DigitalZoom. Undefined owns
            // code 0x00, so a zero value matches it here without the assertion.
            if (entry.getValue() == (0xFF & value)) {
                return entry;
            }
        }

        // Low bytes above 0x04 reach the assertion and return Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Returns EnumZoomTypeStatus.
     *
     * @param string string
     * @return EnumZoomTypeStatus
     */
    public static EnumZoomTypeStatus parse(final String string) {
        for (final EnumZoomTypeStatus entry : values()) {
            // Exact, case-sensitive match on display text such as "Smart zoom". Null never
            // matches.
            if (entry.toString().equals(string)) {
                return entry;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
