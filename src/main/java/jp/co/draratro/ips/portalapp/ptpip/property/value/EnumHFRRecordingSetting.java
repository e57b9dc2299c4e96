package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

// 0x0000～
/**
 * A list of values of type Hfr recording setting
 */
public enum EnumHFRRecordingSetting {

    /**
     * Undefined recorded frame rate.
     */
    Undefined(0x00000000L, "Undefined"),
    /**
     * 60p 50M recorded frame rate.
     */
    Value60p50M(0x00000001L, "60p 50M"),
    /**
     * 50p 50M recorded frame rate.
     */
    Value50p50M(0x00000002L, "50p 50M"),
    /**
     * 30p 50M recorded frame rate.
     */
    Value30p50M(0x00000003L, "30p 50M"),
    /**
     * 25p 50M recorded frame rate.
     */
    Value25p50M(0x00000004L, "25p 50M"),
    /**
     * 30p 16M recorded frame rate.
     */
    Value30p16M(0x00000005L, "30p 16M"),
    /**
     * 25p 16M recorded frame rate.
     */
    Value25p16M(0x00000006L, "25p 16M"),
    /**
     * 24p 50M recorded frame rate.
     */
    Value24p50M(0x00000007L, "24p 50M"),
    /**
     * 24p 12M recorded frame rate.
     */
    Value24p12M(0x00000008L, "24p 12M"),
    ;

    /**
     * Value.
     */
    private final long mValue;

    /**
     * Its String.
     */
    private final String mString;

    /**
     * Codes are plain indices and do not encode the rate or bit rate. "60p 50M" is 1 and "24p 12M"
     * is 8, and code order does not follow frame rate.
     */
    private EnumHFRRecordingSetting(final long value, final String str) {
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
     * Convert from the value to EnumHFRRecordingSetting object.
     * @param value
     *            department of value
     * @return EnumHFRRecordingSetting
     */
    public static EnumHFRRecordingSetting valueOf(final long value) {
        for (EnumHFRRecordingSetting e : EnumHFRRecordingSetting.values()) {
            // Only the low 16 bits are compared, so 0x00010002 resolves to Value50p50M. Code 0
            // matches Undefined.
            if (e.getValue() == (value & 0xFFFF)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");

        // Codes 0x0009 and above after masking come here.
        return Undefined;
    }

    /**
     * Parse the string to EnumHFRRecordingSetting object.
     * @param value
     *            department of value
     * @return EnumHFRRecordingSetting
     */
    public static EnumHFRRecordingSetting parse(final String value) {
        for (EnumHFRRecordingSetting e : EnumHFRRecordingSetting.values()) {
            // Matching uses the display text, e.g. "30p 16M", not a constant name such as
            // "Value30p16M".
            if (e.toString().equals(value)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + value + "]");

        return Undefined;
    }
}
