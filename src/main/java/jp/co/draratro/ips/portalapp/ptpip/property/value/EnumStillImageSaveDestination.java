package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Still Image Save Destination.<br>
 * <br>
 * <table border="1" cellspacing="0" cellpadding="5">
 *  <tr><td align="center">value</td><td align="center">meaning</td></tr>
 *  <tr><td align="center">0x0000</td><td align="center">Reserved</td></tr>
 *  <tr><td align="center">0x0001</td><td align="center">HostDevice</td></tr>
 *  <tr><td align="center">0x0010</td><td align="center">Camera</td></tr>
 *  <tr><td align="center">0x0011</td><td align="center">HostDeviceAndCamera</td></tr>
 * </table>
 */
public enum EnumStillImageSaveDestination {
    /** Reserved */
    Undefined(0x0000, "Undefined"),

    /** HostDevice */
    HostDevice(0x0001, "Host Device"),

    /** Camera */
    Camera(0x0010, "Camera"),

    /** HostDeviceAndCamera */
    HostDeviceAndCamera(0x0011, "Host Device & Camera");

    /**
     * Wire code for this setting. valueOf compares it against only the low 16 bits of the incoming
     * value.
     */
    private final long mValue;

    private final String mString;

    /**
     * Constructor
     * @param value value
     * @param string string
     */
    private EnumStillImageSaveDestination(final long value, final String string) {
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
        // Display text, and the key that parse() matches on. It differs from name(); for example
        // HostDeviceAndCamera shows "Host Device & Camera".
        return mString;
    }

    /**
     * Returns EnumStillImageSaveDestination.
     *
     * @param value value
     * @return EnumStillImageSaveDestination
     */
    public static EnumStillImageSaveDestination valueOf(final long value) {
        // Scans in declaration order and returns the first entry whose code equals the low 16 bits
        // of value. So 0x00010011 gives HostDeviceAndCamera, and 0 gives Undefined.
        for (final EnumStillImageSaveDestination entry : values()) {
            if (entry.getValue() == (0xFFFF & value)) {
                return entry;
            }
        }

        // No entry matched. The assertion reports the value in hex, and Undefined is the fallback.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Returns EnumStillImageSaveDestination.
     *
     * @param string string
     * @return EnumStillImageSaveDestination
     */
    public static EnumStillImageSaveDestination parse(final String string) {
        for (final EnumStillImageSaveDestination entry : values()) {
            // Exact, case-sensitive match on the display text, not the constant name. A null
            // string never matches.
            if (entry.toString().equals(string)) {
                return entry;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
