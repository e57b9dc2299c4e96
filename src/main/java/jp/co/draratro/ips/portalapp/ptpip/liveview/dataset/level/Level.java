/*
 * Immutable snapshot of level display data: an EnumLevelStatus, an error information code and x, y
 * and z axis degree values, all set once by the constructor and returned as they are by the
 * getters.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.level;

/**
 * This class contains the level display information.
 */
public class Level {
    /**
     * When built through EnumLevelStatus.valueOf(int), a code other than 0, 1 or 2 arrives here as
     * Undefined after an assertion is logged.
     */
    private final EnumLevelStatus mStatus;
    private final int mErrorInformation;
    private final int mXAxisDegree;
    private final int mYAxisDegree;
    private final int mZAxisDegree;

    public Level(final EnumLevelStatus status, final int errorInformation,
            final int xAxisDegree, final int yAxisDegree, final int zAxisDegree) {
        mStatus = status;
        mErrorInformation = errorInformation;
        mXAxisDegree = xAxisDegree;
        mYAxisDegree = yAxisDegree;
        mZAxisDegree = zAxisDegree;
    }

    @Override
    public String toString() {
        // With status On, error 0 and degrees 1, -2 and 3 this yields "On, 0, 1, -2, 3", the enum
        // printing its constant name.
        return "" + mStatus + ", " + mErrorInformation + ", " + mXAxisDegree + ", " + mYAxisDegree + ", " + mZAxisDegree;
    }

    /** @return status @see #mStatus */
    public EnumLevelStatus getStatus() {
        return mStatus;
    }

    /** errorInformation @see #mErrorInformation */
    public int getErrorInformation() {
        return mErrorInformation;
    }

    /** xAxisDegree @see #mXAxisDegree */
    public int getXAxisDegree() {
        return mXAxisDegree;
    }

    /** yAxisDegree @see #mYAxisDegree */
    public int getYAxisDegree() {
        return mYAxisDegree;
    }

    /** zAxisDegree @see #mZAxisDegree */
    public int getZAxisDegree() {
        return mZAxisDegree;
    }
}
