package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * A list of values of type Focus indication
 */
public enum EnumFocusIndication {
    // spec 0x0000～
    /**
     * Undefined.
     */
    Undefined(0x00000000L, "Undefined"),
    /**
     * Unlock.
     */
    Unlock(0x00000001L, "Unlock"),
    /**
     * [AF-S]Focussed, and AF Locked State.
     */
    FocussedAndAFLockedState(0x00000002L, "[AF-S]Focussed, and AF Locked State"),
    /**
     * [AF-S]Not focussed, and Low Contrast State.
     */
    NotfocussedAndLowContrastState_1(0x00000003L, "[AF-S]Not focussed, and Low Contrast State"),
    /**
     * [AF-C]Tracking Subject motion.
     */
    TrackingSubjectMotion(0x00000005L, "[AF-C]Tracking Subject motion"),
    /**
     * [AF-C]Focussed State.
     */
    FocussedState(0x00000006L, "[AF-C]Focussed State"),
    /**
     * [AF-C]Not focussed, and Low Contrast State.
     */
    NotfocussedAndLowContrastState_2(0x00000007L, "[AF-C]Not focussed, and Low Contrast State"),
    ;

    /**
     * Value.
     */
    private final long mValue;

    /**
     * Its String.
     */
    private final String mString;

    private EnumFocusIndication(final long value, final String str) {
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
     * Convert from the value to EnumFocusIndication object.
     * @param value
     *            department of value
     * @return EnumFocusIndication
     */
    public static EnumFocusIndication valueOf(final long value) {
        for (EnumFocusIndication e : EnumFocusIndication.values()) {
            // Only the low 8 bits are compared, so 0x0102 resolves to FocussedAndAFLockedState.
            // Code 0x04 has no constant and falls through to the assert.
            if (e.getValue() == (value & 0xFF)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");

        // Code 0 matches Undefined directly, so Undefined here cannot be told apart from a
        // received 0.
        return Undefined;
    }

    /**
     * Parse the string to EnumFocusIndication object.
     * @param value
     *            department of value
     * @return EnumFocusIndication
     */
    public static EnumFocusIndication parse(final String value) {
        for (EnumFocusIndication e : EnumFocusIndication.values()) {
            // The "[AF-S]" and "[AF-C]" prefixes are part of the text and must be supplied. The
            // two low-contrast constants differ only in that prefix.
            if (e.toString().equals(value)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + value + "]");

        return Undefined;
    }
}
