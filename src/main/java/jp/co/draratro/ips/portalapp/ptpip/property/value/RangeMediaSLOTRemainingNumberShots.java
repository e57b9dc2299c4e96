/*
 * Wraps the number of shots that can still be taken, an unsigned 32-bit count from 0 to 0xFFFFFFFF
 * held in a long, and shows it capped at four digits.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;

/**
 * <h2>メモリ完了が出るまで撮影可能な枚数を表す値をラップします。</h2>
 */
public class RangeMediaSLOTRemainingNumberShots {
    private final long mValue;

    private static final long MIN = 0x00000000;
    private static final long MAX = 0xFFFFFFFFL;

    private RangeMediaSLOTRemainingNumberShots(final long value) {
        // The bounds match an unsigned 32-bit field; the constructor does not use the results of
        // the checks.
        AdbAssert.isTrue(MIN <= value, "MIN <= value");
        AdbAssert.isTrue(value <= MAX, "value <= MAX");

        mValue = value;
    }

    public static RangeMediaSLOTRemainingNumberShots valueOf(final long value) {
        return new RangeMediaSLOTRemainingNumberShots(value);
    }

    public long getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        // The display is capped: 9999 prints as 9999, and 10000 or more also prints as the fixed
        // text 9999, while equals still compares the full count.
        if (mValue < 10000) {
            return Long.toString(mValue);
        } else {
            return "9999";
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

        final RangeMediaSLOTRemainingNumberShots that = (RangeMediaSLOTRemainingNumberShots) o;
        return mValue == that.mValue;

    }

    @Override
    public int hashCode() {
        return (int) (mValue ^ (mValue >>> 32));
    }
}
