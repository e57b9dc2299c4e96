package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This class has values of the condition of Shoot Mode For MR of PTP-IP.<br>
 *
 * <div class="ExcerptText"><em> About Shoot Mode For MR, please refer to the guide book of camera.
 * </em></div> <br>
 */
public enum EnumShootModeForMR {

    /** An undefined value of camera. */
    Undefined(0xFF, "Undefined"),

    /** The value of Shoot Mode for MR is OFF. */
    Off(0x00, "OFF"),

    /** The value of Shoot Mode for MR is One (1). */
    One(0x01, "1"),

    /** The value of Shoot Mode for MR is Two (2). */
    Two(0x02, "2"),

    /** The value of Shoot Mode for MR is Three (3). */
    Three(0x03, "3"),

    /** The value of Shoot Mode for MR is M1. */
    M1(0x11, "M1"),

    /** The value of Shoot Mode for MR is M2. */
    M2(0x12, "M2"),

    /** The value of Shoot Mode for MR is M3. */
    M3(0x13, "M3"),

    /** The value of Shoot Mode for MR is M4. */
    M4(0x14, "M4");

    /**
     * Wire code. Numbered slots use 0x01 to 0x03 and M slots use 0x11 to 0x14, so 0x12 is M2.
     */
    private final long mValue;
    /**
     * Display label. Off's label is upper-case "OFF" and numbered slots are bare digits such as
     * "2". parse needs these verbatim.
     */
    private final String mString;

    /** Constructor. */
    private EnumShootModeForMR(final long value, final String string) {
        this.mValue = value;
        this.mString = string;
    }

    /**
     * An acquisition method of the hexadecimal value of the PTP-IP.<br>
     *
     * @return this enumeration value
     */
    public long getValue() {
        return mValue;
    }

    /**
     * This returns a character string that represents for humans.<br>
     */
    @Override
    public String toString() {
        return mString;
    }

    /**
     * This returns an enumeration value for the hexadecimal value of the PTP-IP.<br>
     *
     * @param value
     *            The hexadecimal value of the PTP-IP
     * @return Success -matched value / Failure -Undefined
     */
    public static EnumShootModeForMR valueOf(final long value) {
        EnumShootModeForMR[] collection = values();
        for (EnumShootModeForMR enumShootModeForMR : collection) {
            // Only the low byte is compared, so 0x0113 & 0xff = 0x13 gives M3. An input of 0xFF
            // matches Undefined directly, with no report.
            if (enumShootModeForMR.getValue() == (value & 0xff)) {
                return enumShootModeForMR;
            }
        }

        // Masked codes 0x04 to 0x10, and those above 0x14 other than 0xFF, end here.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * This returns an enumeration value corresponding to this enumeration string.<br>
     *
     * @param string
     *            This is the string which this enumeration returns
     * @return Success -matched value / Failure -Undefined
     */
    public static EnumShootModeForMR parse(final String string) {
        EnumShootModeForMR[] collection = values();
        for (EnumShootModeForMR enumShootModeForMR : collection) {
            // Case-sensitive, so "Off" does not match "OFF". null yields Undefined.
            if (enumShootModeForMR.toString().equals(string)) {
                return enumShootModeForMR;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
