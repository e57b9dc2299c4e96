package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Defines a value for Property that has EnumAWBLockIndication's
 * characteristic.
 */
public enum EnumAWBLockIndication {

    /** Undefined. */
    Undefined(0x0000, "Undefined"),
    /** "Unlock"(0x0001). */
    Unlock(0x0001, "Unlock"),
    /** "Lock"(0x0002). */
    Lock(0x0002, "Lock"),
    /**
     * Values here are treated as 16-bit and must be unique within 0xFFFF, because valueOf masks to
     * two bytes.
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
    private EnumAWBLockIndication(final long value, final String string) {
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
     * Returns EnumAWBLockIndication corresponding to value.
     * @param value value
     * @return EnumAWBLockIndication
     */
    public static EnumAWBLockIndication valueOf(final long value) {
        for (EnumAWBLockIndication element : values()) {
            // Two bytes are compared rather than one, so 0x0101 does not match Unlock, while
            // 0x10001 does.
            if (element.getValue() == (0xffff & value)) { return element; }
        }

        // An unmatched value is reported here, then returned as Undefined, the same constant an
        // incoming 0x0000 gives.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Parse.
     *
     * @param str the string
     * @return the enum EnumAWBLockIndication
     */
    public static EnumAWBLockIndication parse(final String str) {
        for (EnumAWBLockIndication element : values()) {
            // A null or unmatched label gives Undefined after the assertion.
            if (element.toString().equals(str)) { return element; }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + str + "]");
        return Undefined;
    }

}
