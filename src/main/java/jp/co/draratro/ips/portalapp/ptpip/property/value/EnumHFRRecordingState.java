package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * A list of values of type Hfr recording state
 */
public enum EnumHFRRecordingState {

    /**
     * Undefined recording state.
     */
    Undefined(0x0000FFFFL, "Undefined"),
    /**
     * HFR invalid recording state.
     */
    HFRInvalid(0x00000001L, "HFR Invalid"),
    /**
     * HFR setting recording state.
     */
    HFRSetting(0x00000002L, "HFR Setting"),
    /**
     * HFR standby recording state.
     */
    HFRStandby(0x00000003L, "HFR Standby"),
    /**
     * HFR buffering recording state.
     */
    HFRBuffering(0x00000004L, "HFR Buffering"),
    /**
     * HFR recording recording state.
     */
    HFRRecording(0x00000005L, "HFR Recording"),
    /**
     * HFR reading recording state.
     */
    HFRReading(0x00000006L, "HFR Reading");

    /**
     * Value.
     */
    private final long mValue;

    /**
     * Its String.
     */
    private final String mString;

    private EnumHFRRecordingState(final long value, final String str) {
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
     * Convert from the value to EnumHFRRecordingState object.
     * @param value
     *            department of value
     * @return EnumHFRRecordingState
     */
    public static EnumHFRRecordingState valueOf(final long value) {
        for (EnumHFRRecordingState e : EnumHFRRecordingState.values()) {
            // Only the low 8 bits are compared, so 0x0105 resolves to HFRRecording. Undefined
            // holds 0xFFFF, which this mask can never produce, so it is never matched here.
            if (e.getValue() == (value & 0xFF)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");

        // Inputs 0 and 0xFFFF have no matching constant and both end up at this fallback.
        return Undefined;
    }

    /**
     * Parse the string to EnumHFRRecordingState object.
     * @param value
     *            department of value
     * @return EnumHFRRecordingState
     */
    public static EnumHFRRecordingState parse(final String value) {
        for (EnumHFRRecordingState e : EnumHFRRecordingState.values()) {
            // The display text must match exactly, e.g. "HFR Standby".
            if (e.toString().equals(value)) {
                return e;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + value + "]");

        return Undefined;
    }
}
