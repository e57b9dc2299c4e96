package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This class has values of the condition of SelectOnCameraTransferResourceStatus of PTP-IP. <br>
 * <br>
 * <div class="ExcerptText"> <em> About SelectOnCameraTransferResourceStatus, please refer to the
 * guide book of camera. </em> </div> <br>
 */
public enum EnumSelectOnCameraTransferResourceStatus {
    /**
     * An undefined value of SelectOnCameraTransferResourceStatus.
     */
    Undefined(0x00, "Undefined"),

    /**
     * Available is ON.
     **/
    Available(0x01, "available"),

    /**
     * Available is OFF.
     **/
    Unavailable(0x02, "unavailable");

    /**
     * Wire code. Zero is Undefined here, so available and unavailable are 0x01 and 0x02.
     */
    private final long mValue;
    /**
     * Lower-case display label, e.g. "available".
     */
    private final String mString;

    /**
     * Constructor.
     */
    private EnumSelectOnCameraTransferResourceStatus(final long value, final String string) {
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
    public static EnumSelectOnCameraTransferResourceStatus valueOf(final long value) {
        EnumSelectOnCameraTransferResourceStatus[] collection = values();
        for (EnumSelectOnCameraTransferResourceStatus r : collection) {
            // Only the low byte is compared, so 0x0102 & 0xFF = 0x02 gives Unavailable. Zero
            // matches Undefined directly, without the report.
            if (r.getValue() == (value & 0xFF)) {
                return r;
            }
        }

        // Any masked code above 0x02 ends here, and the report shows the unmasked input.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * This returns an enumeration value for the character string from toString.<br>
     *
     * @param str
     *            The character string, e.g. "available"
     * @return Success - matched value / Failure - Undefined
     */
    public static EnumSelectOnCameraTransferResourceStatus parse(final String str) {
        for (EnumSelectOnCameraTransferResourceStatus r : values()) {
            if (r.toString().equals(str)) {
                return r;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + str + "]");
        return Undefined;
    }
}
