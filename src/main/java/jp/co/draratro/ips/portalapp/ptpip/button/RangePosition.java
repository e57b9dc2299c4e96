package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.IControlValue;
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils;

/**
 * A position given by x and y, packed as x in the upper 16 bits and y in the lower 16 bits.
 */
public class RangePosition implements IControlValue {

    /**
     * Both limits are inclusive, so x takes 640 values (0 to 639) and y takes 480 values (0 to
     * 479).
     */
    private static final int MIN = 0;
    private static final int MAX_X = 639;
    private static final int MAX_Y = 479;

    /**
     * Generate a instance.
     *
     * @param x the x
     * @param y the y
     * @return the instance
     */
    public static RangePosition valueOf(final int x, final int y) {
        return new RangePosition(x, y);
    }

    private final int mValue;

    /**
     * Instantiates a new position.
     *
     * @param x  the x
     * @param y  the y
     */
    private RangePosition(final int x, final int y) {
        // The asserts check the range. The mask below keeps only the low 16 bits of each
        // coordinate.
        AdbAssert.isTrue(x >= MIN, "MIN <= x");
        AdbAssert.isTrue(y >= MIN, "MIN <= y");
        AdbAssert.isTrue(x <= MAX_X, "x <= MAX_X");
        AdbAssert.isTrue(y <= MAX_Y, "y <= MAX_Y");
        // The fields do not overlap, so "+" acts like OR; for example x=320, y=240 gives
        // 0x014000F0.
        mValue = ((x << 16) & 0xFFFF0000) + (y & 0x0000FFFF);
    }

    @Override
    public int getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        // x is at most 639, so the sign bit is never set and ">> 16" gives x back unchanged.
        return StringUtils.Companion.format("value=0x%08X", mValue) + "(x=" + ((mValue & 0xFFFF0000) >> 16) + ", y=" + (mValue & 0x0000FFFF) + ")";
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        RangePosition that = (RangePosition) obj;

        // Equality depends only on the packed value, so positions with the same x and y are equal.
        return mValue == that.mValue;
    }

    @Override
    public int hashCode() {
        // The packed value is unique per (x, y), so it serves directly as the hash.
        return mValue;
    }
}
