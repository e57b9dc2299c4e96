package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * A list of values of type FileFormat(Still)
 */
public enum EnumFileFormatStill {
    /**
     * Still Undefined.
     */
    Undefined(0x0000FFFFL, "Undefined"),
    /**
     * RAW.
     */
    RAW(0x00000001L, "RAW"),
    /**
     * RAW+JPEG.
     */
    RAW_JPEG(0x00000002L, "RAW+JPEG"),
    /**
     * JPEG.
     */
    JPEG(0x00000003L, "JPEG"),
    /**
     * RAW+HEIF.
     */
    RAW_HEIF(0x00000004L, "RAW+HEIF"),
    /**
     * HEIF.
     */
    HEIF(0x00000005L, "HEIF"),
    ;

    /**
     * Value.
     */
    private final long mValue;

    /**
     * Its String.
     */
    private final String mString;

    private EnumFileFormatStill(final long value, final String str) {
        mValue = value;
        mString = str;
    }

    /**
     * Value.
     * @return value
     */
    public long getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mString;
    }

    /**
     * Convert from the value to EnumFileFormatStill object.
     * @param value
     *            department of value
     * @return EnumFileFormatStill
     */
    public static EnumFileFormatStill valueOf(final long value) {
        for (EnumFileFormatStill e : EnumFileFormatStill.values()) {
            // Only the low 8 bits are compared, so 0x0203 resolves to JPEG.
            if (e.getValue() == (value & 0xFF)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");

        // Undefined holds 0xFFFF, outside the 8-bit masked range, so it comes only from this
        // fallback. Inputs 0 and 0xFFFF both end up here.
        return Undefined;
    }

    /**
     * Parse the string to EnumFileFormatStill object.
     * @param value
     *            department of value
     * @return EnumFileFormatStill
     */
    public static EnumFileFormatStill parse(final String value) {
        for (EnumFileFormatStill e : EnumFileFormatStill.values()) {
            // "RAW+JPEG" gives RAW_JPEG. The constant name "RAW_JPEG" does not match.
            if (e.toString().equals(value)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + value + "]");

        return Undefined;
    }
}
