package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Defines a value for Property that has EnumAELockIndication's
 * characteristic.
 */
public enum EnumAELockIndication {

    /** Undefined. */
    Undefined(0x00, "Undefined"),
    /** "Unlock"(0x01). */
    Unlock(0x01, "Unlock"),
    /** "Lock"(0x02). */
    Lock(0x02, "Lock"),
    /**
     * Each value must be a unique single byte, because valueOf compares only the low byte and
     * returns the first match.
     */
    ;

    /** The value. */
    private final long mValue;
    /** The string. */
    private final String mString;

    /**
     * Constructor.
     * @param value the value
     * @param string the string
     */
    private EnumAELockIndication(final long value, final String string) {
        mValue = value;
        mString = string;
    }

    /**
     * Gets the value.
     * @return the value
     */
    public long getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mString;
    }

    /**
     * Returns EnumAELockIndication corresponding to value.
     * @param value value
     * @return EnumAELockIndication
     */
    public static EnumAELockIndication valueOf(final long value) {
        for (EnumAELockIndication element : values()) {
            // Only the low byte is compared, so 0x102 resolves to Lock, and an incoming 0x00
            // resolves to Undefined without reaching the assertion.
            if (element.getValue() == (0xff & value)) { return element; }
        }

        // Any other byte, such as 0x03, is reported here and then treated as Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Parse.
     *
     * @param str the string
     * @return the enum EnumAELockIndication
     */
    public static EnumAELockIndication parse(final String str) {
        for (EnumAELockIndication element : values()) {
            // The match is exact and case-sensitive against the label from toString; null matches
            // nothing and falls through to Undefined.
            if (element.toString().equals(str)) { return element; }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + str + "]");
        return Undefined;
    }

}
