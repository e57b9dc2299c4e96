package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This enumerated type shows definition of movie recording state.
 */
public enum EnumMovieRecordingState {

    /**
     * This means movie recording state is not defined.
     */
    Undefined(0xFF, "Undefined"),

    /**
     * This means movie recording state is not recording.
     */
    NotRecording(0x00, "Not Recording"),

    /**
     * This means movie recording state is recording.
     */
    Recording(0x01, "Recording"),

    /**
     * This means movie recording state is recording failed.
     */
    RecordingFailed(0x02, "Recording Failed"),

    /**
     * This means movie recording state is waiting record.
     */
    WaitingRecord(0x03, "Waiting Record");

    /** Holds value information. */
    private final long mValue;

    /** Represents this enum value by string. */
    private final String mString;

    /**
     * Sets given parameters.
     *
     * @param value value information.
     * @param string name of this enum value.
     */
    private EnumMovieRecordingState(final long value, final String string) {
        mValue = value;
        mString = string;
    }

    /**
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        return mString;
    }

    /**
     * Gets the enum value matched with the given value.
     *
     * @param value input value
     * @return enum value
     */
    public static EnumMovieRecordingState valueOf(final long value) {
        // A zero low byte means NotRecording, not Undefined.
        for (EnumMovieRecordingState compare : EnumMovieRecordingState.values()) {
            // Only the low byte counts, so 0x0101 returns Recording. Input ending in 0xFF returns
            // Undefined directly, without a report.
            if (compare.getValue() == (value & 0xFF)) {
                return compare;
            }
        }
        // Low bytes 0x04 to 0xFE end here and fall back to Undefined.
        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

    /**
     * Gets value information.
     *
     * @return value data
     */
    public long getValue() {
        // Undefined returns 0xFF, which valueOf maps straight back to Undefined.
        return mValue;
    }

    /**
     * Parse a string to the enum value matched with the given value.
     *
     * @param string input value
     * @return enum value
     */
    public static EnumMovieRecordingState parse(final String string) {
        for (EnumMovieRecordingState compare : EnumMovieRecordingState.values()) {
            // Display strings must match exactly, spaces included, e.g. "Waiting Record". Null
            // matches nothing.
            if (compare.toString().equals(string)) {
                return compare;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown value [" + string + "]");
        return Undefined;
    }
}
