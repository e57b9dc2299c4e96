/*
 * Holds a focus position as a one-byte value and checks it against the 0 to 100 range; valueOf
 * builds instances, isValid validates them, and equals and hashCode compare only the stored byte.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;

/**
 * <h2>フォーカス位置を表す値をラップします。</h2>
 * 有効範囲は {@link #getMin()} から {@link #getMax()} までです。
 * このクラスのバリデータとして{@link #isValid()}が使用できます。
 */
public class RangeFocalPosition {
    private final long mValue;

    private static final long MIN = 0x00000000;
    /**
     * 0x64 is 100, the inclusive upper bound used by isValid.
     */
    private static final long MAX =   0x00000064;
    /** 不正値 */
    public static final long INVALID = 0x000000ff;

    private RangeFocalPosition(final long value) {
        // Only the low 8 bits are kept, so 0x1FF is stored as 0xFF (INVALID) and 0x164 as 0x64;
        // the stored value is always 0 to 255.
        mValue = value & 0x000000ff;
    }

    public static RangeFocalPosition valueOf(final long value) {
        return new RangeFocalPosition(value);
    }

    public long getValue() {
        return mValue;
    }

    /** この値が定義された範囲内に収まっているかどうかを返します。 */
    public boolean isValid() {
        // After the mask the lower bound always holds, so the result depends on the upper check:
        // 100 passes, while INVALID (255) fails.
        return AdbAssert.isTrue(MIN <= mValue, "sMin <= mValue")
                && AdbAssert.isTrue(mValue <= MAX, "mValue <= sMax");
    }

    @Override
    public String toString() {
        return Long.toString(mValue);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final RangeFocalPosition that = (RangeFocalPosition) o;
        return mValue == that.mValue;

    }

    @Override
    public int hashCode() {
        return (int) (mValue ^ (mValue >>> 32));
    }

    public long getMin() {
        return MIN;
    }

    public long getMax() {
        return MAX;
    }
}
