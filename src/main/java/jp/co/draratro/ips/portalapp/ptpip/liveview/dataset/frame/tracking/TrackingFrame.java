/*
 * Immutable holder for one tracking frame set: x and y denominators plus a list of
 * TrackingFrameInformation entries, each with a type, status, priority and Coordinate; the
 * constructor fixes all values and the getters return them unchanged.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.tracking;

import java.util.List;

/**
 * This class contains tracking frame information.
 */
public class TrackingFrame {
    private final int mXDenominator;
    private final int mYDenominator;
    private final List<TrackingFrameInformation> mTrackingFrameInformations;

    /**
     * The list is stored by reference; sorting it by the entries' priority-based compareTo
     * reorders the same list that every getter caller sees.
     */
    public TrackingFrame(final int xDenominator, final int yDenominator,
            final List<TrackingFrameInformation> trackingFrameInformations) {
        mXDenominator = xDenominator;
        mYDenominator = yDenominator;
        mTrackingFrameInformations = trackingFrameInformations;
    }

    @Override
    public String toString() {
        return "" + mXDenominator + ", " + mYDenominator + ", " + mTrackingFrameInformations;
    }

    /** @return mXDenominator @see #mXDenominator */
    public int getXDenominator() {
        return mXDenominator;
    }

    /** @return mYDenominator @see #mYDenominator */
    public int getYDenominator() {
        return mYDenominator;
    }

    /** @return mTrackingFrameInformations @see #mTrackingFrameInformations */
    public List<TrackingFrameInformation> getTrackingFrameInformations() {
        return mTrackingFrameInformations;
    }
}
