package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

// 0x0000～
/**
 * The enum Hfr priority setting.
 */
public enum EnumHFRPrioritySetting {
    /**
     * Undefined priority mode.
     */
    Undefined(0x00000000L, "Undefined"),
    /**
     * Quality priority priority mode.
     */
    QualityPriority(0x00000001L, "Quality Priority"),
    /**
     * Shoot time priority priority mode.
     */
    ShootTimePriority(0x00000002L, "Shoot Time Priority"),
    ;

    /**
     * Value.
     */
    private final long mValue;

    /**
     * Its String.
     */
    private final String mString;

    private EnumHFRPrioritySetting(final long value, final String str) {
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
     * Convert from the value to EnumHFRPrioritySetting object.
     * @param value
     *            department of value
     * @return EnumHFRPrioritySetting
     */
    public static EnumHFRPrioritySetting valueOf(final long value) {
        for (EnumHFRPrioritySetting e : EnumHFRPrioritySetting.values()) {
            // Only the low 8 bits are compared. 0x0101 gives QualityPriority, and 0x0100 masks to
            // 0 and matches Undefined without the assert.
            if (e.getValue() == (value & 0xFF)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");

        // Codes 0x03 through 0xFF after masking come here.
        return Undefined;
    }

    /**
     * Parse the string to EnumHFRPrioritySetting object.
     * @param value
     *            department of value
     * @return EnumHFRPrioritySetting
     */
    public static EnumHFRPrioritySetting parse(final String value) {
        for (EnumHFRPrioritySetting e : EnumHFRPrioritySetting.values()) {
            // The display text has a space: "Quality Priority" matches, "QualityPriority" does
            // not.
            if (e.toString().equals(value)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + value + "]");

        return Undefined;
    }
}
