package jp.co.draratro.ips.portalapp.ptpip.property.value;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Focus Magnifier Setting.<br>
 * <br>
 * <table border="1" cellspacing="0" cellpadding="5">
 *  <ul><li>positionX : [0-639]</li></ul>
 *  <ul><li>positionY : [0-479]</li></ul>
 * </table>
 */
public class FocusMagnifierSetting {
    /**
     * Packed layout: the upper 32 bits hold the ratio in tenths, bits 16 to 31 hold the X
     * position, and bits 0 to 15 hold the Y position.
     */
    private static final long FOCUS_MAGNIFIER_RATIO_MASK = 0xFFFFFFFF00000000L;
    private static final long FOCUS_MAGNIFIER_POSITION_MASK = 0x00000000FFFFFFFFL;
    private static final long POSITION_X_COORDINATE_MASK = 0x00000000FFFF0000L;
    private static final long POSITION_Y_COORDINATE_MASK = 0x000000000000FFFFL;
    private static final int POSITION_MAX_X = 639;
    private static final int POSITION_MAX_Y = 479;
    private static final int POSITION_MIN = 0;
    private final long mValue;

    /**
     * Constructor
     * @param value value
     */
    FocusMagnifierSetting(final long value) {
        mValue = value;
    }

    /**
     * Returns the value.
     *
     * @return value
     */
    public long getValue() {
        return mValue;
    }

    /**
     * Returns the string.
     *
     * @return string
     */
    @Override
    public String toString() {
        // For example, 0x0000002A014000F0 prints "Ratio=4.2, Position(320, 240)".
        return "Ratio=" + getFocusMagnifierRatio() + ", Position(" + getFocusMagnifierPositionX() + ", " + getFocusMagnifierPositionY() + ")";
    }

    /**
     * Returns FocusMagnifierSetting.
     *
     * @param value value
     * @return FocusMagnifierSetting
     */
    public static FocusMagnifierSetting valueOf(final long value) {
        // No range check is made here, so any packed value is accepted.
        return new FocusMagnifierSetting(value);
    }

    /**
     * Returns ratio.
     * @return ratio
     */
    public String getFocusMagnifierRatio() {
        // The ratio is stored in tenths and floored to one decimal place. A raw 42 gives "4.2",
        // and 40 gives "4.0".
        BigDecimal bigDecimal = new BigDecimal((mValue & FOCUS_MAGNIFIER_RATIO_MASK) >> 32);
        bigDecimal = bigDecimal.divide(BigDecimal.TEN, 1, RoundingMode.FLOOR);
        return bigDecimal.toPlainString();
    }

    /**
     * Returns xCoordinate.
     * @return xCoordinate
     */
    public int getFocusMagnifierPositionX() {
        return (int) (mValue & POSITION_X_COORDINATE_MASK) >> 16;
    }

    /**
     * Returns yCoordinate.
     * @return yCoordinate
     */
    public int getFocusMagnifierPositionY() {
        return (int) mValue & (int) POSITION_Y_COORDINATE_MASK;
    }
}
