package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This class has values of the condition of PixelShiftShootingMode of PTP-IP.<br>
 * <br>
 * <div class="ExcerptText"><em> About Pixel Shift Shooting Mode, please refer to the guide book of
 * camera. </em></div> <br>
 */
public enum EnumPixelShiftShootingMode {
    /**
     * An undefined value of ShootingMode.
     */
    Undefined(0xFF, "Undefined"),

    /**
     * PixelShiftShooting MODE value is off.
     **/
    Off(0x00, "Off"),

    /**
     * Pixel shift shooting mode is burst shooting mode.
     **/
    BurstShooting(0x01, "Burst Shooting");

    /**
     * Wire code, compared with only the low byte of a received value.
     */
    private final long mValue;
    /**
     * Display label that parse matches verbatim.
     */
    private final String mString;

    /**
     * Constructor.
     */
    private EnumPixelShiftShootingMode(final long value, final String string) {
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
    public static EnumPixelShiftShootingMode valueOf(final long value) {
        EnumPixelShiftShootingMode[] collection = values();
        for (EnumPixelShiftShootingMode enumPixelShiftShootingMode : collection) {
            // 0x0100 & 0xff = 0x00 gives Off. An input of 0xFF matches Undefined directly, so the
            // report below is skipped.
            if (enumPixelShiftShootingMode.getValue() == (value & 0xff)) {
                return enumPixelShiftShootingMode;
            }
        }

        // Any masked code other than 0x00, 0x01 or 0xFF ends here.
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
    public static EnumPixelShiftShootingMode parse(final String string) {
        EnumPixelShiftShootingMode[] collection = values();
        for (EnumPixelShiftShootingMode enumPixelShiftShootingMode : collection) {
            // Case-sensitive, so "burst shooting" in lower case does not match "Burst Shooting".
            // null also falls through to Undefined.
            if (enumPixelShiftShootingMode.toString().equals(string)) {
                return enumPixelShiftShootingMode;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
