package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * White Balance.<br>
 * <br>
 * <table border="1" cellspacing="0" cellpadding="5">
 *  <tr><td align="center">value</td><td align="center">meaning</td></tr>
 *  <tr><td align="center">0x0000</td><td align="center">&nbsp;</td></tr>
 *  <tr><td align="center">0x0001</td><td align="center">Manual</td></tr>
 *  <tr><td align="center">0x0002</td><td align="center">AWB</td></tr>
 *  <tr><td align="center">0x0003</td><td align="center">OnePushAutomatic</td></tr>
 *  <tr><td align="center">0x0004</td><td align="center">Daylight</td></tr>
 *  <tr><td align="center">0x0005</td><td align="center">Fluorescent</td></tr>
 *  <tr><td align="center">0x0006</td><td align="center">Tungsten(Incandescent)</td></tr>
 *  <tr><td align="center">0x0007</td><td align="center">Flush</td></tr>
 *  <tr><td align="center">0x8001</td><td align="center">FluorWarmWhite</td></tr>
 *  <tr><td align="center">0x8002</td><td align="center">FluorCoolWhite</td></tr>
 *  <tr><td align="center">0x8003</td><td align="center">FluorDayWhite</td></tr>
 *  <tr><td align="center">0x8004</td><td align="center">FluorDaylight</td></tr>
 *  <tr><td align="center">0x8010</td><td align="center">Cloudy</td></tr>
 *  <tr><td align="center">0x8011</td><td align="center">Shade</td></tr>
 *  <tr><td align="center">0x8012</td><td align="center">CTemp</td></tr>
 *  <tr><td align="center">0x8020</td><td align="center">Custom1</td></tr>
 *  <tr><td align="center">0x8021</td><td align="center">Custom2</td></tr>
 *  <tr><td align="center">0x8022</td><td align="center">Custom3</td></tr>
 *  <tr><td align="center">0x8023</td><td align="center">Custom</td></tr>
 *  <tr><td align="center">0x8030</td><td align="center">UnderwaterAuto</td></tr>
 * </table>
 */
public enum EnumWhiteBalance {
    /** &nbsp; */
    Undefined(0x0000, "Undefined"),

    /** Manual */
    Manual(0x0001, "Manual"),

    /** AWB */
    AWB(0x0002, "AWB"),

    /** One-push Automatic */
    OnePushAutomatic(0x0003, "One-push Automatic"),

    /** Daylight */
    Daylight(0x0004, "Daylight"),

    /** Fluorescent */
    Fluorescent(0x0005, "Fluorescent"),

    /** Tungsten(Incandescent) */
    Tungsten(0x0006, "Tungsten(Incandescent)"),

    /** Flush */
    Flush(0x0007, "Flush"),

    /** Fluor::Warm White(-1) */
    FluorWarmWhite(0x8001, "Fluor::Warm White(-1)"),

    /** Fluor::Cool White(0) */
    FluorCoolWhite(0x8002, "Fluor::Cool White(0)"),

    /** Fluor::Day White(+1) */
    FluorDayWhite(0x8003, "Fluor::Day White(+1)"),

    /** Fluor::Daylight(+2) */
    FluorDaylight(0x8004, "Fluor::Daylight(+2)"),

    /** Cloudy */
    Cloudy(0x8010, "Cloudy"),

    /** Shade */
    Shade(0x8011, "Shade"),

    /** C.Temp. */
    CTemp(0x8012, "C.Temp."),

    /** Custom1 */
    Custom1(0x8020, "Custom1"),

    /** Custom2 */
    Custom2(0x8021, "Custom2"),

    /** Custom3 */
    Custom3(0x8022, "Custom3"),

    /** Custom */
    Custom(0x8023, "Custom"),

    /** Underwater Auto */
    UnderwaterAuto(0x8030, "Underwater Auto");

    /**
     * Wire code. Codes from 0x8001 upward use the top bit of the 16-bit field, which the mask in
     * valueOf keeps.
     */
    private final long mValue;

    private final String mString;

    /**
     * Constructor
     * @param value value
     * @param string string
     */
    private EnumWhiteBalance(final long value, final String string) {
        mValue = value;
        mString = string;
    }

    /**
     * Returns the value.
     *
     * @return value
     */
    public long getValue() {
        return mValue;
    }

    /**
     * Returns the string.
     *
     * @return string
     */
    @Override
    public String toString() {
        // Display text, and the key that parse() maps back. It differs from name(); for example
        // OnePushAutomatic shows "One-push Automatic".
        return mString;
    }

    /**
     * Returns EnumWhiteBalance.
     *
     * @param value value
     * @return EnumWhiteBalance
     */
    public static EnumWhiteBalance valueOf(final long value) {
        // Compares only the low 16 bits. A code that arrived sign-extended, such as -32750
        // (0xFFFF...8012), masks to 0x8012 and yields CTemp. Both 0x0002 and 0x10002 yield AWB.
        for (final EnumWhiteBalance entry : values()) {
            if (entry.getValue() == (0xFFFF & value)) {
                return entry;
            }
        }

        // Unmatched codes such as 0x0008 fall back to Undefined after the assertion. 0x0000
        // matches Undefined in the loop and never gets here.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Returns EnumWhiteBalance.
     *
     * @param string string
     * @return EnumWhiteBalance
     */
    public static EnumWhiteBalance parse(final String string) {
        for (final EnumWhiteBalance entry : values()) {
            // Exact, case-sensitive match on display text. Callers must pass strings like
            // "C.Temp." or "Fluor::Warm White(-1)" with their punctuation. Null never matches.
            if (entry.toString().equals(string)) {
                return entry;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
