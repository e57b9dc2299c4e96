package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This class has values of the condition of RemoteControlRestrictionStatus of PTP-IP.<br>
 * <br>
 * <div class="ExcerptText"><em> About Remote Control Restriction Status, please refer to the guide
 * book of camera. </em></div> <br>
 */
public enum EnumRemoteControlRestrictionStatus {
    /**
     * An undefined value of RemoteControlRestrictionStatus.
     */
    Undefined(0xff, "Undefined"),

    /**
     * RemoteControl restriction is OFF.
     **/
    Disable(0x00, "Disable(No restriction)"),

    /**
     * RemoteControl restriction is ON.
     **/
    Enable(0x01, "Enable(Not support mode)");

    /**
     * Wire code, compared with only the low byte of a received value.
     */
    private final long mValue;
    /**
     * The label carries parenthesised text, e.g. "Disable(No restriction)", and parse needs all of
     * it. "Disable" alone does not match.
     */
    private final String mString;

    /**
     * Constructor.
     */
    private EnumRemoteControlRestrictionStatus(final long value, final String string) {
        this.mValue = value;
        this.mString = string;
    }

    /**
     * An acquisition method of the hexadecimal value of the PTP-IP.<br>
     *
     * @return this enumeration value
     */
    public long getValue() {
        return this.mValue;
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
    public static EnumRemoteControlRestrictionStatus valueOf(final long value) {
        EnumRemoteControlRestrictionStatus[] collection = values();
        for (EnumRemoteControlRestrictionStatus remote : collection) {
            // 0x0100 & 0xFF = 0x00 gives Disable. An input of 0xFF matches Undefined directly,
            // skipping the report.
            if (remote.getValue() == (value & 0xFF)) {
                return remote;
            }
        }

        // Any masked code other than 0x00, 0x01 or 0xFF ends here, and the report shows the
        // unmasked input.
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
    public static EnumRemoteControlRestrictionStatus parse(final String string) {
        EnumRemoteControlRestrictionStatus[] collection = values();
        for (EnumRemoteControlRestrictionStatus remote : collection) {
            // Case-sensitive exact match against the full label. null yields Undefined.
            if (remote.toString().equals(string)) {
                return remote;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
