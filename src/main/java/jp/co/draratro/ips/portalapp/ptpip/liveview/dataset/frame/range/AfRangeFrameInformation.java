package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.range;

import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.Coordinate;

/**
 * This class contains AF range frame information.
 */
public class AfRangeFrameInformation {

    /** AF frame type */
    private final EnumAfRangeFrameType mAfRangeFrameType;

    /** AF frame coordinate */
    private final Coordinate mCoordinate;

    /**
     * @param afRangeFrameType af frame type
     * @param coordinate coordinate
     */
    public AfRangeFrameInformation(final EnumAfRangeFrameType afRangeFrameType, final Coordinate coordinate) {
        // Both values are stored without a null check; toString prints "null" for either, and
        // callers of the getters must handle null themselves.
        mAfRangeFrameType = afRangeFrameType;
        mCoordinate = coordinate;
    }

    @Override
    public String toString() {
        return "{" + mAfRangeFrameType + ", " + mCoordinate + "}";
    }

    /** @return mAfRangeFrameType @see #mAfRangeFrameType */
    public EnumAfRangeFrameType getAfRangeFrameType() {
        return mAfRangeFrameType;
    }

    /** @return mCoordinate @see #mCoordinate */
    public Coordinate getCoordinate() {
        return mCoordinate;
    }
}
