/*
 * Wraps a recording time in seconds as an unsigned 32-bit value and formats it as hours, minutes
 * and seconds; getMin and getMax expose the same bounds the constructor checks, so callers can
 * test a value before calling valueOf.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils;

/**
 * <h2>REC する時間を表す値をラップします。[s]</h2>
 * {@link #getValue()} の値は時間を秒 [s] で表します。<br>
 * このクラスのバリデータとして {@link #getMax()} 等が使用できます。
 */
public class RangeRecordingTime {
    private static final long sMin = 0x00000000;
    private static final long sMax = 0xFFFFFFFFL;
    private final long mValue;

    private RangeRecordingTime(final long value) {
        AdbAssert.isTrue(sMin <= value, "sMin <= value");
        AdbAssert.isTrue(value <= sMax, "value <= sMax");

        mValue = value;
    }

    public static RangeRecordingTime valueOf(final long value) {
        return new RangeRecordingTime(value);
    }

    public long getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        // Splits the seconds by integer division: 3725 gives hh 1, mm 2 and ss 5, which is
        // formatted as 01:02:05.
        final long hh = mValue / 60 / 60;
        final long mm = (mValue - hh * 60 * 60) / 60;
        final long ss = mValue - hh * 60 * 60 - mm * 60;
        // Values up to and including 360000 s (100:00:00) are formatted; 360001 or more gives the
        // fixed >100:00:00 text.
        if (mValue <= 100 * 60 * 60) {
            return StringUtils.Companion.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            return ">100:00:00";
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final RangeRecordingTime that = (RangeRecordingTime) o;
        return mValue == that.mValue;

    }

    @Override
    public int hashCode() {
        return (int) (mValue ^ (mValue >>> 32));
    }

    public long getMin() {
        return sMin;
    }

    /**
     * Returns 0xFFFFFFFF, the largest unsigned 32-bit value.
     */
    public long getMax() {
        return sMax;
    }
}
