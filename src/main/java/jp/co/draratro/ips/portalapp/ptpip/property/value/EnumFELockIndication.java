package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Defines a value for Property that has EnumFELockIndication's
 * characteristic.
 */
public enum EnumFELockIndication {

    /** Undefined. */
    Undefined(0x00, "Undefined"),
    /** "Unlock"(0x01). */
    Unlock(0x01, "Unlock"),
    /** "Lock"(0x02). */
    Lock(0x02, "Lock"),
    /**
     * The codes match the AE lock indication: 0x00 Undefined, 0x01 Unlock, 0x02 Lock. Each must be
     * a unique single byte.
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
    private EnumFELockIndication(final long value, final String string) {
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
     * Returns EnumFELockIndication corresponding to value.
     * @param value value
     * @return EnumFELockIndication
     */
    public static EnumFELockIndication valueOf(final long value) {
        for (EnumFELockIndication element : values()) {
            // Only the low byte is compared, so 0x201 gives Unlock.
            if (element.getValue() == (0xff & value)) { return element; }
        }

        // Bytes 0x03 and above are reported here and then returned as Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Parse.
     *
     * @param str the string
     * @return the enum EnumFELockIndication
     */
    public static EnumFELockIndication parse(final String str) {
        for (EnumFELockIndication element : values()) {
            // The label match is case-sensitive, so "lock" or null yields Undefined.
            if (element.toString().equals(str)) { return element; }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + str + "]");
        return Undefined;
    }

}
