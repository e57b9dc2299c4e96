package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This class has values of the condition of PixelShiftShootingNumber of PTP-IP.<br>
 * <div class="ExcerptText"><em>About Pixel Shift Shooting Number, please refer to the guide book of
 * camera.</em></div><br>
 */
public enum EnumPixelShiftShootingNumber {
    /** An undefined value of camera. */
    Undefined(0x0000, "Undefined"),

    /** Image sheets at pixel shift shooting is one. */
    OneSheet(0x0001, "1 Sheet"),

    /** Image sheets at pixel shift shooting is four. */
    FourSheets(0x0004, "4 Sheets");

    /**
     * Wire code, equal to the sheet count, e.g. 0x0004 for four sheets.
     */
    private final long mValue;
    /**
     * Display label such as "4 Sheets", matched verbatim by parse.
     */
    private final String mString;

    /**
     * Constructor.
     */
    private EnumPixelShiftShootingNumber(final long value, final String string) {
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
     * This returns a character string enumeration that represents for humans.<br>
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
    public static EnumPixelShiftShootingNumber valueOf(final long value) {
        EnumPixelShiftShootingNumber[] collection = values();
        for (EnumPixelShiftShootingNumber enumPixelShiftShootingNumber : collection) {
            // 16-bit mask, so 0x10004 & 0xffff = 0x0004 gives FourSheets. Zero matches Undefined
            // directly, with no report.
            if (enumPixelShiftShootingNumber.getValue() == (value & 0xffff)) {
                return enumPixelShiftShootingNumber;
            }
        }

        // Counts that are not listed, such as 2 or 3, end here with their full unmasked value in
        // the report.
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
    public static EnumPixelShiftShootingNumber parse(final String string) {
        EnumPixelShiftShootingNumber[] collection = values();
        for (EnumPixelShiftShootingNumber enumPixelShiftShootingNumber : collection) {
            // Case-sensitive exact match. null never matches and yields Undefined.
            if (enumPixelShiftShootingNumber.toString().equals(string)) {
                return enumPixelShiftShootingNumber;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
