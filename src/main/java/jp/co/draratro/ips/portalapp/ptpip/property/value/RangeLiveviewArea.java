/*
 * Wraps a live view area value whose upper 16 bits give x and lower 16 bits give y; toString shows
 * both parts, while equality and hashing use the whole value.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils;

/**
 * <h2>ライブビューに表示されているエリアを示す値をラップします。</h2>
 */
public class RangeLiveviewArea {

    private static final long MIN = 0x00000000;
    private static final long MAX = -1L;
    private final long mValue;

    private RangeLiveviewArea(final long value) {
        // The constructor does not use the results of these two checks; they are only handed to
        // AdbAssert.
        AdbAssert.isTrue(MIN <= value, "MIN <= value");
        AdbAssert.isTrue(value <= MAX, "value <= MAX");

        mValue = value;
    }

    public static RangeLiveviewArea valueOf(final long value) {
        return new RangeLiveviewArea(value);
    }

    public long getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return StringUtils.Companion.format("x=%d, y=%d", getX(), getY());
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final RangeLiveviewArea that = (RangeLiveviewArea) o;
        return mValue == that.mValue;

    }

    @Override
    public int hashCode() {
        return (int) (mValue ^ (mValue >>> 32));
    }

    public long getX() {
        // Masks away the low 16 bits and shifts the rest down, so a value such as 0x00200010
        // yields x = 0x20, that is 32.
        return (mValue & 0xffff0000) >> 16;
    }

    public long getY() {
        // Keeps the low 16 bits, so 0x00200010 yields y = 0x10, that is 16.
        return mValue & 0x0000ffff;
    }
}
