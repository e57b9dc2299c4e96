package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This class has values of the condition of PixelShiftShootingInterval of PTP-IP.<br>
 * <br>
 * <div class="ExcerptText"> <em> About Pixel Shift Shooting Interval, please refer to the guide
 * book of camera. </em> </div> <br>
 */
public enum EnumPixelShiftShootingInterval {

    /**
     * An undefined value of camera.
     */
    Undefined(0x0000, "Undefined"),

    /**
     * Interval of the Pixel Shift Shooting Interval is 1 sec.
     **/
    OneSec(0x0001, "1 sec."),

    /**
     * Interval of the Pixel Shift Shooting Interval is 2 sec.
     **/
    TwoSec(0x0002, "2 sec."),

    /**
     * Interval of the Pixel Shift Shooting Interval is 3 sec.
     **/
    ThreeSec(0x0003, "3 sec."),

    /**
     * Interval of the Pixel Shift Shooting Interval is 4 sec.
     **/
    FourSec(0x0004, "4 sec."),

    /**
     * Interval of the Pixel Shift Shooting Interval is 5 sec.
     **/
    FiveSec(0x0005, "5 sec."),

    /**
     * Interval of the Pixel Shift Shooting Interval is 10 sec.
     **/
    TenSec(0x000A, "10 sec."),

    /**
     * Interval of the Pixel Shift Shooting Interval is 15 sec.
     **/
    FifteenSec(0x000F, "15 sec."),

    /**
     * Interval of the Pixel Shift Shooting Interval is 30 sec.
     **/
    ThirtySec(0x001E, "30 sec.");

    /**
     * Wire code, equal to the interval in seconds, e.g. 0x000F for 15 sec. valueOf compares it
     * against the low 16 bits of the input.
     */
    private final long mValue;
    /**
     * Display label including the trailing period, e.g. "10 sec.". parse needs the label verbatim,
     * so "10 sec" without the period does not match.
     */
    private final String mString;

    /**
     * Constructor.
     */
    private EnumPixelShiftShootingInterval(final long value, final String string) {
        this.mValue = value;
        this.mString = string;
    }

    /**
     * An acquisition method of the hexadecimal value of the PTP-IP.<br>
     *
     * @return This enumeration value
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
    public static EnumPixelShiftShootingInterval valueOf(final long value) {
        // values() returns a fresh copy on every call.
        EnumPixelShiftShootingInterval[] collection = values();
        for (EnumPixelShiftShootingInterval enumPixelShiftShootingInterval : collection) {
            // The mask keeps 16 bits, so 0x1000A & 0xffff = 0x000A gives TenSec. A zero input
            // matches Undefined (0x0000) directly, with no report.
            if (enumPixelShiftShootingInterval.getValue() == (value & 0xffff)) {
                return enumPixelShiftShootingInterval;
            }
        }

        // Reached for codes that are not listed, e.g. 0x0006 or 0x0014, since the listed intervals
        // jump from 5 to 10, 15 and 30 seconds.
        AdbAssert.shouldNeverReachHere("unknown value ["
                + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * This returns an enumeration value corresponding to this enumeration string.<br>
     *
     * @param string
     *            This is the string which this enumeration returns
     * @return Success -matched value / Failure -Undefined
     */
    public static EnumPixelShiftShootingInterval parse(final String string) {
        EnumPixelShiftShootingInterval[] collection = values();
        for (EnumPixelShiftShootingInterval enumPixelShiftShootingInterval : collection) {
            // Case-sensitive exact match. null never matches and ends at Undefined.
            if (enumPixelShiftShootingInterval.toString().equals(string)) {
                return enumPixelShiftShootingInterval;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
