package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This class has values of the condition of EnumProgressNumberOfPixelShiftShooting of PTP-IP.<br>
 * <br>
 * <div class="ExcerptText"> <em>
 * About Progress Number Of Pixel Shift Shooting, please refer to the guide book of camera. </em>
 * </div><br>
 */
public enum EnumProgressNumberOfPixelShiftShooting {

    /**
     * An undefined value of camera.
     */
    Undefined(0, "Undefined"),

    /**
     * Progress number of Pixel Shift Shooting was first.
     */
    FirstShooting(1, "1st shooting"),

    /**
     * Progress number of Pixel Shift Shooting was second.
     */
    SecondShooting(2, "2nd shooting"),

    /**
     * Progress number of Pixel Shift Shooting was third.
     */
    ThirdShooting(3, "3rd shooting"),

    /**
     * Progress number of Pixel Shift Shooting was fourth.
     */
    FourthShooting(4, "4th shooting");

    /**
     * Wire code, equal to the shot index, from 1 to 4. Zero is Undefined.
     */
    private final long mValue;
    /**
     * Ordinal label such as "2nd shooting", matched verbatim by parse.
     */
    private final String mString;

    /**
     * Constructor.
     */
    private EnumProgressNumberOfPixelShiftShooting(final long value, final String string) {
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
        return this.mString;
    }

    /**
     * This returns an enumeration value for the hexadecimal value of the PTP-IP.<br>
     *
     * @param value
     *            The hexadecimal value of the PTP-IP
     * @return Success -matched value / Failure -Undefined
     */
    public static EnumProgressNumberOfPixelShiftShooting valueOf(final long value) {
        EnumProgressNumberOfPixelShiftShooting[] collection = values();
        for (EnumProgressNumberOfPixelShiftShooting enumProgressNumberOfPixelShiftShooting : collection) {
            // 16-bit mask, so 0x10003 & 0xffff = 0x0003 gives ThirdShooting. Zero matches
            // Undefined directly, with no report.
            if (enumProgressNumberOfPixelShiftShooting.getValue() == (value & 0xffff)) {
                return enumProgressNumberOfPixelShiftShooting;
            }
        }

        // Indexes of 5 and above end here, as no constant goes past the fourth shot.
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
    public static EnumProgressNumberOfPixelShiftShooting parse(final String string) {
        EnumProgressNumberOfPixelShiftShooting[] collection = values();
        for (EnumProgressNumberOfPixelShiftShooting enumProgressNumberOfPixelShiftShooting : collection) {
            // Case-sensitive exact match. "2nd Shooting" with a capital S does not match, and null
            // yields Undefined.
            if (enumProgressNumberOfPixelShiftShooting.toString().equals(string)) {
                return enumProgressNumberOfPixelShiftShooting;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
