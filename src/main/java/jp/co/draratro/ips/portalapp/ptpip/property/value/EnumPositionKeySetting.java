package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This class has values of the condition of PositionKeySetting of PTP-IP. <br>
 * <br>
 * <div class="ExcerptText"> <em> About Position Key Setting, please refer to the guide book of
 * camera. </em> </div> <br>
 */
public enum EnumPositionKeySetting {

    /**
     * An undefined value of Position Key Setting
     */
    Undefined(0xFF, "Undefined"),

    /**
     * Camera position priority.
     */
    CameraPositionPriority(0x00, "Camera position priority"),

    /**
     * PC Remote setting priority.
     */
    PCRemoteSettingPriority(0x01, "PC Remote setting priority");

    /**
     * Wire code, compared with only the low byte of a received value.
     */
    private final long mValue;
    /**
     * Display label that parse matches verbatim, so it must stay unique among the constants.
     */
    private final String mString;

    /**
     * Constructor.
     */
    private EnumPositionKeySetting(final long value, final String string) {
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
     * This returns an enumeration value for the hexadecimal value of the PTP-IP. <br>
     *
     * @param value
     *            The hexadecimal value of the PTP-IP
     * @return Success -matched value / Failure -Undefined
     */
    public static EnumPositionKeySetting valueOf(final long value) {
        EnumPositionKeySetting[] collection = values();
        for (EnumPositionKeySetting enumPositionKeySetting : collection) {
            // 0x0201 & 0xff = 0x01 gives PCRemoteSettingPriority. An input of 0xFF matches
            // Undefined directly, skipping the report.
            if (enumPositionKeySetting.getValue() == (value & 0xff)) {
                return enumPositionKeySetting;
            }
        }

        // Any masked code other than 0x00, 0x01 or 0xFF ends here. The report shows the input
        // before masking.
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
    public static EnumPositionKeySetting parse(final String string) {
        EnumPositionKeySetting[] collection = values();
        for (EnumPositionKeySetting enumPositionKeySetting : collection) {
            // Case-sensitive, so "PC remote setting priority" does not match. null also yields
            // Undefined.
            if (enumPositionKeySetting.toString().equals(string)) {
                return enumPositionKeySetting;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
