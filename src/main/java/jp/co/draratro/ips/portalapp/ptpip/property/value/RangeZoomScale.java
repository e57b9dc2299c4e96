/*
 * Wraps a zoom factor stored in thousandths, 0 to 0xFFFFFFFF as the class comment states, and
 * prints it as a decimal with one place.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * <h2>ズーム倍率を表す値をラップしています。</h2>
 * unsigned int 0 - 0xffffffff.
 */
public class RangeZoomScale {
    private final long mValue;

    private RangeZoomScale(final long value) {
        // 0 - 0xffffffff
        mValue = value;
    }

    public static RangeZoomScale valueOf(final long value) {
        return new RangeZoomScale(value);
    }

    public long getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        // Exact BigDecimal division by 1000 to one decimal place, always rounding down: 1234
        // prints 1.2, 1999 prints 1.9 and 999 prints 0.9.
        return new BigDecimal(mValue).divide(new BigDecimal(1000), 1, RoundingMode.FLOOR)
                .toPlainString();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final RangeZoomScale that = (RangeZoomScale) o;
        return mValue == that.mValue;

    }

    @Override
    public int hashCode() {
        return (int) (mValue ^ (mValue >>> 32));
    }
}
