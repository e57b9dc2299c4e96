package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This class has values of the condition of Recording Setting (Movie Shooting Manual Value) of PTP-IP.
 *
 */
public enum EnumRecordingSettingMovie {

    /**
     * The undefined value(Undefined).
     */
    Undefined(0x0000, "Undefined"),

    /**
     * 60p 50M.
     */
    Value60p50M(0x0001, "60p 50M"),

    /**
     * 30p 50M.
     */
    Value30p50M(0x0002, "30p 50M"),

    /**
     * 24p 50M.
     */
    Value24p50M(0x0003, "24p 50M"),

    /**
     * 50p 50M.
     */
    Value50p50M(0x0004, "50p 50M"),

    /**
     * 25p 50M.
     */
    Value25p50M(0x0005, "25p 50M"),

    /**
     * 60i 24M(FX).
     */
    Value60i24MFX(0x0006, "60i 24M(FX)"),

    /**
     * 50i 24M(FX).
     */
    Value50i24MFX(0x0007, "50i 24M(FX)"),

    /**
     * 60i 17M(FH).
     */
    Value60i17MFH(0x0008, "60i 17M(FH)"),

    /**
     * 50i 17M(FH).
     */
    Value50i17MFH(0x0009, "50i 17M(FH)"),

    /**
     * 60p 28M(PS).
     */
    Value60p28MPS(0x000a, "60p 28M(PS)"),

    /**
     * 50p 28M(PS).
     */
    Value50p28MPS(0x000b, "50p 28M(PS)"),

    /**
     * 24p 24M(FX).
     */
    Value24p24MFX(0x000c, "24p 24M(FX)"),

    /**
     * 25p 24M(FX).
     */
    Value25p24MFX(0x000d, "25p 24M(FX)"),

    /**
     * 24p 17M(FH).
     */
    Value24p17MFH(0x000e, "24p 17M(FH)"),

    /**
     * 25p 17M(FH).
     */
    Value25p17MFH(0x000f, "25p 17M(FH)"),

    /**
     * 120p 50M (1280x720).
     */
    Value120p50M(0x0010, "120p 50M (1280x720)"),

    /**
     * 100p 50M (1280x720).
     */
    Value100p50M(0x0011, "100p 50M (1280x720)"),

    /**
     * 1920x1080 30p 16M.
     */
    Value30p16M(0x0012, "1920x1080 30p 16M"),

    /**
     * 1920x1080 25p 16M.
     */
    Value25p16M(0x0013, "1920x1080 25p 16M"),

    /**
     * 1280x720 30p 6M.
     */
    Value30p6M(0x0014, "1280x720 30p 6M"),

    /**
     * 1280x720 25p 6M.
     */
    Value25p6M(0x0015, "1280x720 25p 6M"),

    /**
     * 1920x1080 60p 28M.
     */
    Value60p28M(0x0016, "1920x1080 60p 28M"),

    /**
     * 1920x1080 50p 28M.
     */
    Value50p28M(0x0017, "1920x1080 50p 28M"),

    /**
     * 60p 25M / XAVC S HD.
     */
    Value60p25MXAVCSHD(0x0018, "60p 25M / XAVC S HD"),

    /**
     * 50p 25M / XAVC S HD.
     */
    Value50p25MXAVCSHD(0x0019, "50p 25M / XAVC S HD"),

    /**
     * 30p 16M / XAVC S HD.
     */
    Value30p16MXAVCSHD(0x001a, "30p 16M / XAVC S HD"),

    /**
     * 25p 16M / XAVC S HD.
     */
    Value25p16MXAVCSHD(0x001b, "25p 16M / XAVC S HD"),

    /**
     * 120p 100M (1920x1080) / XAVC S HD.
     */
    Value120p100MXAVCSHD(0x001c, "120p 100M (1920x1080) / XAVC S HD"),

    /**
     * 100p 100M (1920x1080) / XAVC S HD.
     */
    Value100p100MXAVCSHD(0x001d, "100p 100M (1920x1080) / XAVC S HD"),

    /**
     * 120p 60M (1920x1080) / XAVC S HD.
     */
    Value120p60MXAVCSHD(0x001e, "120p 60M (1920x1080) / XAVC S HD"),

    /**
     * 100p 60M (1920x1080) / XAVC S HD.
     */
    Value100p60MXAVCSHD(0x001f, "100p 60M (1920x1080) / XAVC S HD"),

    /**
     * 30p 100M / XAVC S 4K.
     */
    Value30p100MXAVCS4K(0x0020, "30p 100M / XAVC S 4K"),

    /**
     * 25p 100M / XAVC S 4K.
     */
    Value25p100MXAVCS4K(0x0021, "25p 100M / XAVC S 4K"),

    /**
     * 24p 100M / XAVC S 4K.
     */
    Value24p100MXAVCS4K(0x0022, "24p 100M / XAVC S 4K"),

    /**
     * 30p 60M / XAVC S 4K.
     */
    Value30p60MXAVCS4K(0x0023, "30p 60M / XAVC S 4K"),

    /**
     * 25p 60M / XAVC S 4K.
     */
    Value25p60MXAVCS4K(0x0024, "25p 60M / XAVC S 4K"),

    /**
     * 24p 60M / XAVC S 4K.
     */
    Value24p60MXAVCS4K(0x0025, "24p 60M / XAVC S 4K"),

    /**
     * 600M 422 10bit.
     */
    Value600M42210bit(0x0026, "600M 422 10bit"),

    /**
     * 500M 422 10bit.
     */
    Value500M42210bit(0x0027, "500M 422 10bit"),

    /**
     * 400M 420 10bit.
     */
    Value400M42010bit(0x0028, "400M 420 10bit"),

    /**
     * 300M 422 10bit.
     */
    Value300M42210bit(0x0029, "300M 422 10bit"),

    /**
     * 280M 422 10bit.
     */
    Value280M42210bit(0x002a, "280M 422 10bit"),

    /**
     * 250M 422 10bit.
     */
    Value250M42210bit(0x002b, "250M 422 10bit"),

    /**
     * 240M 422 10bit.
     */
    Value240M42210bit(0x002c, "240M 422 10bit"),

    /**
     * 222M 422 10bit.
     */
    Value222M42210bit(0x002d, "222M 422 10bit"),

    /**
     * 200M 422 10bit.
     */
    Value200M42210bit(0x002e, "200M 422 10bit"),

    /**
     * 200M 420 10bit.
     */
    Value200M42010bit(0x002f, "200M 420 10bit"),

    /**
     * 200M 420 8bit.
     */
    Value200M4208bit(0x0030, "200M 420 8bit"),

    /**
     * 185M 422 10bit.
     */
    Value185M42210bit(0x0031, "185M 422 10bit"),

    /**
     * 150M 420 10bit.
     */
    Value150M42010bit(0x0032, "150M 420 10bit"),

    /**
     * 150M 420 8bit.
     */
    Value150M4208bit(0x0033, "150M 420 8bit"),

    /**
     * 140M 422 10bit.
     */
    Value140M42210bit(0x0034, "140M 422 10bit"),

    /**
     * 111M 422 10bit.
     */
    Value111M42210bit(0x0035, "111M 422 10bit"),

    /**
     * 100M 422 10bit.
     */
    Value100M42210bit(0x0036, "100M 422 10bit"),

    /**
     * 100M 420 10bit.
     */
    Value100M42010bit(0x0037, "100M 420 10bit"),

    /**
     * 100M 420 8bit.
     */
    Value100M4208bit(0x0038, "100M 420 8bit"),

    /**
     * 93M 422 10bit.
     */
    Value93M42210bit(0x0039, "93M 422 10bit"),

    /**
     * 89M 422 10bit.
     */
    Value89M42210bit(0x003a, "89M 422 10bit"),

    /**
     * 75M 420 10bit.
     */
    Value75M42010bit(0x003b, "75M 420 10bit"),

    /**
     * 60M 420 8bit.
     */
    Value60M4208bit(0x003c, "60M 420 8bit"),

    /**
     * 50M 422 10bit.
     */
    Value50M42210bit(0x003d, "50M 422 10bit"),

    /**
     * 50M 420 10bit.
     */
    Value50M42010bit(0x003e, "50M 420 10bit"),

    /**
     * 50M 420 8bit.
     */
    Value50M4208bit(0x003f, "50M 420 8bit"),

    /**
     * 45M 420 10bit.
     */
    Value45M42010bit(0x0040, "45M 420 10bit"),

    /**
     * 30M 420 10bit.
     */
    Value30M42010bit(0x0041, "30M 420 10bit"),

    /**
     * 25M 420 8bit.
     */
    Value25M4208bit(0x0042, "25M 420 8bit"),

    /**
     * 16M 420 8bit.
     */
    Value16M4208bit(0x0043, "16M 420 8bit"),

    /**
     * 520M 422 10bit.
     */
    Value520M42210bit(0x0044, "520M 422 10bit"),

    /**
     * 260M 422 10bit.
     */
    Value260M42210bit(0x0045, "260M 422 10bit");

    /**
     * Wire code. Constants run from 0x0001 to 0x0045 with no gap, plus 0x0000 for Undefined. Each
     * code must stay unique, because valueOf returns the first constant whose code matches.
     */
    private final long mValue;
    /**
     * Display label. Some formats share a rate and bitrate and differ only in prefix or suffix,
     * e.g. "1920x1080 30p 16M" and "30p 16M / XAVC S HD". parse therefore needs the whole label,
     * and labels must stay unique.
     */
    private final String mString;

    /**
     * Construct.
     */
    private EnumRecordingSettingMovie(final long value, final String string) {
        this.mValue = value;
        this.mString = string;
    }

    /**
     * Getting the hexadecimal value of PTP-IP.
     *
     * @return This enumeration value.
     */
    public long getValue() {
        return this.mValue;
    }

    /**
     * Get a character string that represents for humans.
     */
    @Override
    public String toString() {
        return mString;
    }

    /**
     * Get an enumeration value for the hexadecimal value of the PTP-IP.
     *
     * @param value
     *            The hexadecimal value of the PTP-IP.
     * @return Success - matched value / Failure - Undefined.
     */
    public static EnumRecordingSettingMovie valueOf(final long value) {
        // values() returns a fresh copy on every call, so each lookup copies and scans 70 entries.
        EnumRecordingSettingMovie[] collection = EnumRecordingSettingMovie.values();
        for (EnumRecordingSettingMovie r : collection) {
            // 16-bit mask, so 0x10045 & 0xFFFF = 0x0045 gives Value260M42210bit. Zero matches
            // Undefined directly, without the report. Declaration order has no effect while the
            // codes stay distinct.
            if (r.getValue() == (value & 0xFFFF)) {
                return r;
            }
        }

        // Reached for any masked code above 0x0045, e.g. 0x0046. The report shows the unmasked
        // input.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Get an enumeration value corresponding to this enumerated string.
     *
     * @param string
     *            This is an enumerated string.
     * @return Success - matched value / Failure - Undefined.
     */
    public static EnumRecordingSettingMovie parse(final String string) {
        EnumRecordingSettingMovie[] collection = EnumRecordingSettingMovie.values();
        for (EnumRecordingSettingMovie r : collection) {
            // Exact comparison including spaces and parentheses. "60i 24M(FX)" has no space before
            // the parenthesis, while "120p 50M (1280x720)" has one. null never matches.
            if (r.toString().equals(string)) {
                return r;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
