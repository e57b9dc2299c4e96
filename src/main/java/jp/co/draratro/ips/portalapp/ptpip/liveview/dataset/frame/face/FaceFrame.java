/*
 * Holds two integers, kept as x and y denominators, and a list of FaceFrameInformation entries,
 * all in final fields set by the constructor.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.face;

import java.util.List;

public class FaceFrame {
    private final List<FaceFrameInformation> mFaceFrameInformations;
    private final int mXDenominator;
    private final int mYDenominator;

    /**
     * The list is stored by reference without copying, and toString prints x, y and then the
     * list's own string form, comma separated.
     */
    public FaceFrame(int x, int y, List<FaceFrameInformation> faceFrameInformations) {
        this.mXDenominator = x;
        this.mYDenominator = y;
        this.mFaceFrameInformations = faceFrameInformations;
    }

    public String toString() {
        return this.mXDenominator + ", " + this.mYDenominator + ", " + this.mFaceFrameInformations;
    }

    public int getXDenominator() {
        return this.mXDenominator;
    }

    public int getYDenominator() {
        return this.mYDenominator;
    }

    public List<FaceFrameInformation> getFaceFrameInformations() {
        return this.mFaceFrameInformations;
    }
}
