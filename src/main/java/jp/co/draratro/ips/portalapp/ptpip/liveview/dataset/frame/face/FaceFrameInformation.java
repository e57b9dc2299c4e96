/*
 * Describes one face frame by type, status, selection status, integer priority and Coordinate;
 * FaceFrame holds a list of these, and compareTo lets such a list be sorted by priority.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.face;

import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.Coordinate;

public class FaceFrameInformation implements Comparable<FaceFrameInformation> {
    private final Coordinate mCoordinate;
    private final EnumFaceFrameType mFaceFrameType;
    private final EnumFaceFrameStatus mFaceFrameStatus;
    private final EnumFaceFrameSelectionStatus mFrameSelectionStatus;
    private final int mPriority;

    /**
     * Priority is passed fourth, after the three enum values and before the coordinate; toString
     * prints the fields in this same order inside braces.
     */
    public FaceFrameInformation(EnumFaceFrameType faceFrameType, EnumFaceFrameStatus faceFrameStatus, EnumFaceFrameSelectionStatus frameSelectionStatus, int priority, Coordinate coordinate) {
        this.mFaceFrameType = faceFrameType;
        this.mFaceFrameStatus = faceFrameStatus;
        this.mFrameSelectionStatus = frameSelectionStatus;
        this.mPriority = priority;
        this.mCoordinate = coordinate;
    }

    public String toString() {
        return "{" + this.mFaceFrameType + ", " + this.mFaceFrameStatus + ", " + this.mFrameSelectionStatus + ", " + this.mPriority + ", " + this.mCoordinate + "}";
    }

    public EnumFaceFrameType getFaceFrameType() {
        return this.mFaceFrameType;
    }

    public EnumFaceFrameStatus getFaceFrameStatus() {
        return this.mFaceFrameStatus;
    }

    public EnumFaceFrameSelectionStatus getFrameSelectionStatus() {
        return this.mFrameSelectionStatus;
    }

    public int getPriority() {
        return this.mPriority;
    }

    public Coordinate getCoordinate() {
        return this.mCoordinate;
    }

    /**
     * Returns the priority difference, so priorities 5 and 2 give 3 and the entry with 2 sorts
     * first; entries with equal priority compare as 0 whatever their other fields.
     */
    public int compareTo(FaceFrameInformation faceFrameInformation) {
        return this.mPriority - faceFrameInformation.getPriority();
    }
}
