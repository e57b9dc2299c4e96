/*
 * Wraps the remaining shooting time in seconds as an unsigned 32-bit value and renders it as hours
 * and minutes, with anything over 100 hours shown as a fixed text.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils;

/**
 * <h2>メモリ完了が出るまで撮影可能な時間を表す値をラップします。[s]</h2>
 * <dl>
 *   <dt>value (unsigned int 0 - 0xffffffff)</dt>
 *   <dd>撮影可能時間を秒で表した値</dd>
 * </dl>
 */
public class RangeMediaSLOTRemainingShootingTime {
    private final long mValue;

    private static final long MIN = 0x00000000;
    private static final long MAX = 0xFFFFFFFFL;

    private RangeMediaSLOTRemainingShootingTime(final long value) {
        // The bounds are those of an unsigned 32-bit field.
        AdbAssert.isTrue(MIN <= value, "MIN <= value");
        AdbAssert.isTrue(value <= MAX, "value <= MAX");

        mValue = value;
    }

    public static RangeMediaSLOTRemainingShootingTime valueOf(final long value) {
        return new RangeMediaSLOTRemainingShootingTime(value);
    }

    public long getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        // Hours come from integer division and minutes from the remainder; leftover seconds are
        // dropped, so 3725 s gives hh 1 and mm 2.
        final long hh = mValue / 60 / 60;
        final long mm = (mValue - hh * 60 * 60) / 60;
        // The limit is 360000 s and inclusive: exactly 100 hours still prints with hh 100 and mm
        // 0, while 360001 prints > 100h.
        if (mValue <= 100 * 60 * 60) {
            return StringUtils.Companion.format("%2dh%2dm", hh, mm);
        } else {
            return "> 100h";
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

        final RangeMediaSLOTRemainingShootingTime that = (RangeMediaSLOTRemainingShootingTime) o;
        return mValue == that.mValue;

    }

    @Override
    public int hashCode() {
        return (int) (mValue ^ (mValue >>> 32));
    }
}
