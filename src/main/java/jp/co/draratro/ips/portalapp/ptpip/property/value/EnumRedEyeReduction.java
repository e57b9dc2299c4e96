package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This class has values of the condition of RedEyeReduction of PTP-IP.<br>
 * <br>
 * <div class="ExcerptText"> <em> About Red-Eye Reduction, please refer to the guide book of camera.
 * </em> </div> <br>
 */
public enum EnumRedEyeReduction {
    /**
     * An undefined value.
     */
    Undefined(0xFF, "Undefined"),

    /**
     * Red eye reduction is off.
     **/
    Off(0x00, "Off"),

    /**
     * Red eye reduction is on.
     **/
    On(0x01, "On");

    /**
     * Wire code, compared with only the low byte of a received value.
     */
    private final long mValue;
    /**
     * Display label that parse matches verbatim.
     */
    private final String mString;

    /**
     * constructor.
     */
    private EnumRedEyeReduction(final long value, final String string) {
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
     * @return Success - matched value / Failure - Undefined
     */
    public static EnumRedEyeReduction valueOf(final long value) {
        EnumRedEyeReduction[] collection = values();
        for (EnumRedEyeReduction r : collection) {
            // 0x0101 & 0xFF = 0x01 gives On. An input of 0xFF matches Undefined directly, with no
            // report.
            if (r.getValue() == (value & 0xFF)) {
                return r;
            }
        }

        // Any masked code other than 0x00, 0x01 or 0xFF ends here.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * This returns an enumeration value corresponding to this enumeration string.<br>
     *
     * @param string
     *            This is the string which this enumeration returns
     * @return Success - matched value / Failure - Undefined
     */
    public static EnumRedEyeReduction parse(final String string) {
        EnumRedEyeReduction[] collection = values();
        for (EnumRedEyeReduction r : collection) {
            // Case-sensitive, so "ON" does not match "On". null yields Undefined.
            if (r.toString().equals(string)) {
                return r;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
