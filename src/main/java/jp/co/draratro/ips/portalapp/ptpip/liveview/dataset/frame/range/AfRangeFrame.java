/*
 * Immutable holder for one AF range frame set: x and y denominators plus a list of
 * AfRangeFrameInformation entries, each pairing an EnumAfRangeFrameType with a Coordinate; the
 * constructor fixes all three values and the getters return them unchanged.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.range;

import java.util.List;

/**
 * This class contains AF range frame information.
 */
public class AfRangeFrame {
    private final int mXDenominator;
    private final int mYDenominator;
    private final List<AfRangeFrameInformation> mAfRangeFrameInformations;

    /**
     * The list is kept by reference, not copied, so changes made through it by the caller or
     * through getAfRangeFrameInformations() show up here too.
     */
    public AfRangeFrame(final int xDenominator, final int yDenominator, final List<AfRangeFrameInformation> afRangeFrameInformations) {
        mXDenominator = xDenominator;
        mYDenominator = yDenominator;
        mAfRangeFrameInformations = afRangeFrameInformations;
    }

    @Override
    public String toString() {
        return "" + mXDenominator + ", " + mYDenominator + ", " + mAfRangeFrameInformations;
    }

    /** @return mXDenominator @see #mXDenominator */
    public int getXDenominator() {
        return mXDenominator;
    }

    /** @return mYDenominator @see #mYDenominator */
    public int getYDenominator() {
        return mYDenominator;
    }

    /** @return mAfRangeFrameInformations @see #mAfRangeFrameInformations */
    public List<AfRangeFrameInformation> getAfRangeFrameInformations() {
        return mAfRangeFrameInformations;
    }
}
