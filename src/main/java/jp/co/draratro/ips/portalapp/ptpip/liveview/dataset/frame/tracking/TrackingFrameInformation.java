package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.tracking;

import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.Coordinate;

/**
 * This class contains tracking frame information.
 */
public class TrackingFrameInformation implements Comparable<TrackingFrameInformation> {

    /** tracking frame type */
    private final EnumTrackingFrameType mTrackingFrameType;

    /** tracking frame status */
    private final EnumTrackingFrameStatus mEnumTrackingFrameStatus;

    /** tracking priority */
    private final int mPriority;

    /** tracking frame coordinate */
    private final Coordinate mCoordinate;

    /**
     * @param trackingFrameType tracking frame type
     * @param enumTrackingFrameStatus tracking frame status
     * @param priority tracking priority
     * @param coordinate coordinate
     */
    public TrackingFrameInformation(final EnumTrackingFrameType trackingFrameType,
            final EnumTrackingFrameStatus enumTrackingFrameStatus, final int priority, final Coordinate coordinate) {

        // All four values are stored as passed, with no null or range check.
        mTrackingFrameType = trackingFrameType;
        mEnumTrackingFrameStatus = enumTrackingFrameStatus;
        mPriority = priority;
        mCoordinate = coordinate;
    }

    @Override
    public String toString() {
        return "{" + mTrackingFrameType + ", " + mEnumTrackingFrameStatus + ", " + mPriority + ", " + mCoordinate + "}";
    }

    /** @return mTrackingFrameType @see #mTrackingFrameType */
    public EnumTrackingFrameType getTrackingFrameType() {
        return mTrackingFrameType;
    }

    /** @return mEnumTrackingFrameStatus @see #mEnumTrackingFrameStatus */
    public EnumTrackingFrameStatus getTrackingFrameStatus() {
        return mEnumTrackingFrameStatus;
    }

    /** @return mPriority @see #mPriority */
    public int getPriority() {
        return mPriority;
    }

    /** @return mCoordinate @see #mCoordinate */
    public Coordinate getCoordinate() {
        return mCoordinate;
    }

    /**
     * Compares the priority with another object.
     * @param info object to compare
     * @return difference of this priority and the given object's priority.
     */
    @Override
    public int compareTo(final TrackingFrameInformation info) {
        // This sorts in ascending priority, so a smaller value comes first; for example, 1 sorts
        // before 5 because 1 - 5 = -4. Only priority is compared, so entries with equal priority
        // but different type, status or coordinate compare as 0 and look like duplicates to sorted
        // sets. A null argument throws NullPointerException.
        return mPriority - info.getPriority();
    }
}
