/*
 * Describes one AF frame by type, status, integer priority and Coordinate, and orders frames by
 * priority so that a list of them, as held by AfFrame, can be sorted.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.af;

import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.Coordinate;

public class AfFrameInformation implements Comparable<AfFrameInformation> {
    private final EnumAfFrameStatus mAfFrameStatus;
    private final EnumAfFrameType mAfFrameType;
    private final Coordinate mCoordinate;
    private final int mPriority;

    public AfFrameInformation(EnumAfFrameType afFrameType, EnumAfFrameStatus afFrameStatus, int priority, Coordinate coordinate) {
        this.mAfFrameType = afFrameType;
        this.mAfFrameStatus = afFrameStatus;
        this.mPriority = priority;
        this.mCoordinate = coordinate;
    }

    public String toString() {
        return "{" + this.mAfFrameType + ", " + this.mAfFrameStatus + ", " + this.mPriority + ", " + this.mCoordinate + "}";
    }

    public EnumAfFrameType getFrameType() {
        return this.mAfFrameType;
    }

    public EnumAfFrameStatus getAfFrameStatus() {
        return this.mAfFrameStatus;
    }

    public int getPriority() {
        return this.mPriority;
    }

    public Coordinate getCoordinate() {
        return this.mCoordinate;
    }

    /**
     * Ascending by priority: a frame with priority 1 compared to one with priority 3 gives 1 - 3 =
     * -2, so it sorts first; equal priorities compare as 0 even when type, status or coordinate
     * differ.
     */
    public int compareTo(AfFrameInformation afFrameInformation) {
        return this.mPriority - afFrameInformation.getPriority();
    }
}
