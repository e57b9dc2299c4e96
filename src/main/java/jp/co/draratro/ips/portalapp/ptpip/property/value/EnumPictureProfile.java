package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This class has values of the condition of PictureProfile of PTP-IP. <br>
 * <div class="ExcerptText"> <em> About Picture Profile, please refer to the guide book of camera.
 * </em> </div> <br>
 */
public enum EnumPictureProfile {

    /**
     * An undefined value of Picture Profile.
     */
    Undefined(0xFF, "Undefined"),

    /**
     * Picture Profile is OFF.
     */
    PictureProfileOff(0x00, "Picture Profile OFF"),

    /**
     * Picture Profile number 1.
     */
    PictureProfileNumber1(0x01, "Picture Profile number 1"),

    /**
     * Picture Profile number 2.
     */
    PictureProfileNumber2(0x02, "Picture Profile number 2"),

    /**
     * Picture Profile number 3.
     */
    PictureProfileNumber3(0x03, "Picture Profile number 3"),

    /**
     * Picture Profile number 4.
     */
    PictureProfileNumber4(0x04, "Picture Profile number 4"),

    /**
     * Picture Profile number 5.
     */
    PictureProfileNumber5(0x05, "Picture Profile number 5"),

    /**
     * Picture Profile number 6.
     */
    PictureProfileNumber6(0x06, "Picture Profile number 6"),

    /**
     * Picture Profile number 7.
     */
    PictureProfileNumber7(0x07, "Picture Profile number 7"),

    /**
     * Picture Profile number 8.
     */
    PictureProfileNumber8(0x08, "Picture Profile number 8"),

    /**
     * Picture Profile number 9.
     */
    PictureProfileNumber9(0x09, "Picture Profile number 9"),

    /**
     * Picture Profile number 10.
     */
    PictureProfileNumber10(0x0A, "Picture Profile number 10");

    /**
     * Wire code of this profile setting. valueOf compares it against only the low byte of a
     * received value.
     */
    private final long mValue;
    /**
     * Display label. parse matches it verbatim, so renaming a label changes which strings parse
     * accepts.
     */
    private final String mString;

    /**
     * Constructor.
     */
    private EnumPictureProfile(final long value, final String string) {
        this.mValue = value;
        this.mString = string;
    }

    /**
     * An acquisition method of the hexadecimal value of the PTP-IP. <br>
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
     * This returns an enumeration value for the hexadecimal value of the PTP-IP. <br>
     *
     * @param value
     *            The hexadecimal value of the PTP-IP
     * @return Success -Matched value / Failure -Undefined
     */
    public static EnumPictureProfile valueOf(final long value) {
        // values() returns a fresh copy of the constants on every call, so each lookup allocates
        // one small array.
        EnumPictureProfile[] collection = values();
        for (EnumPictureProfile enumPictureProfile : collection) {
            // Only the low 8 bits take part, so 0x0101 & 0xff = 0x01 gives PictureProfileNumber1.
            // An input of 0xFF matches Undefined directly, without the report below.
            if (enumPictureProfile.getValue() == (value & 0xff)) {
                return enumPictureProfile;
            }
        }

        // Reached when no constant holds the masked code, e.g. 0x0B. The report shows the full
        // unmasked input; if the call returns, Undefined is the result.
        AdbAssert.shouldNeverReachHere("unknown value ["
                + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * This returns an enumeration value corresponding to this enumeration string. <br>
     *
     * @param string
     *            This is the string which this enumeration returns
     * @return Success -matched value / Failure -Undefined
     */
    public static EnumPictureProfile parse(final String string) {
        EnumPictureProfile[] collection = values();
        for (EnumPictureProfile enumPictureProfile : collection) {
            // Case-sensitive exact match. A null string never equals a label, so it ends at the
            // report and Undefined.
            if (enumPictureProfile.toString().equals(string)) {
                return enumPictureProfile;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
