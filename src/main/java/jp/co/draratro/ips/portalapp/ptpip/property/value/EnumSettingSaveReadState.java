package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This class has values of the condition of SettingSaveReadState of PTP-IP.<br>
 * <br>
 * <div class="ExcerptText"> <em> About Setting Save Read State, please refer to the guide book of
 * camera. </em> </div> <br>
 */
public enum EnumSettingSaveReadState {
    /**
     * An undefined value of SettingSaveReadStates.
     */
    Undefined(0xFFFF, "Undefined"),

    /**
     * This is not setting save read state.
     **/
    Idle(0x00, "Idle"),

    /**
     * This is setting save read state.
     **/
    Reading(0x01, "Reading");

    /** Numeric value of this enumeration. **/
    private final long mValue;

    /** String of this enumeration. **/
    private final String mString;

    /**
     * Constructor.
     *
     * @param value
     *            The numeric value of this enumeration.
     * @param string
     *            The string of this enumeration.
     */
    private EnumSettingSaveReadState(final long value, final String string) {
        this.mValue = value;
        this.mString = string;
    }

    /**
     * An acquisition method of the hexadecimal value of the PTP-IP.<br>
     *
     * @return The numeric value of this enumeration.
     */
    public long getValue() {
        return mValue;
    }

    /**
     * This returns a string that represents for humans.<br>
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
    public static EnumSettingSaveReadState valueOf(final long value) {
        // values() returns a fresh copy on every call.
        EnumSettingSaveReadState[] collection = values();
        for (EnumSettingSaveReadState r : collection) {
            // Only the low byte is compared. 0x0101 & 0xFF = 0x01 gives Reading, and 0x0200 & 0xFF
            // = 0x00 gives Idle.
            if (r.getValue() == (value & 0xFF)) {
                return r;
            }
        }

        // Reached for other masked bytes, e.g. 0x02. The report carries the full input before
        // masking.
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
    public static EnumSettingSaveReadState parse(final String string) {
        EnumSettingSaveReadState[] collection = values();
        for (EnumSettingSaveReadState r : collection) {
            // Case-sensitive exact match, so "idle" does not match "Idle". null never matches.
            if (r.toString().equals(string)) {
                return r;
            }
        }

        // A string that is not a label ends here and yields Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }

}
