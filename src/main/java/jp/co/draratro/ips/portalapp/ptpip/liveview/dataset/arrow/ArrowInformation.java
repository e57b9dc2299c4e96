/*
 * Holds one arrow entry: an operation direction type, an operation direction status and a
 * Coordinate, each fixed at construction and exposed through getters; Arrow groups a list of
 * these.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.arrow;

import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.Coordinate;

public class ArrowInformation {
    private final Coordinate mCoordinate;
    private final EnumOperationDirectionType mOperationDirectionType;
    private final EnumOperationDirectionStatus mOperationDirectionStatus;

    /**
     * Argument order is type, status, coordinate, and toString prints them in that same order,
     * separated by commas.
     */
    public ArrowInformation(EnumOperationDirectionType enumOperationDirectionType, EnumOperationDirectionStatus enumOperationDirectionStatus, Coordinate coordinate) {
        this.mOperationDirectionType = enumOperationDirectionType;
        this.mOperationDirectionStatus = enumOperationDirectionStatus;
        this.mCoordinate = coordinate;
    }

    /**
     * Null fields print as null through string concatenation rather than failing.
     */
    public String toString() {
        return this.mOperationDirectionType + ", " + this.mOperationDirectionStatus + ", " + this.mCoordinate;
    }

    public EnumOperationDirectionType getOperationDirectionType() {
        return this.mOperationDirectionType;
    }

    public EnumOperationDirectionStatus getOperationDirectionStatus() {
        return this.mOperationDirectionStatus;
    }

    public Coordinate getCoordinate() {
        return this.mCoordinate;
    }
}
