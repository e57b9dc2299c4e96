/*
 * Holds two integers, kept as x and y denominators, and a list of AfFrameInformation entries; the
 * fields are final and are only read back through getters.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.af;

import java.util.List;

public class AfFrame {
    private final List<AfFrameInformation> mAfFrameInformations;
    private final int mXDenominator;
    private final int mYDenominator;

    public AfFrame(int x, int y, List<AfFrameInformation> afFrameInformations) {
        this.mXDenominator = x;
        this.mYDenominator = y;
        // The caller's list is stored by reference, so sorting or editing it later changes what
        // getAfFrameInformations returns.
        this.mAfFrameInformations = afFrameInformations;
    }

    public String toString() {
        return this.mXDenominator + ", " + this.mYDenominator + ", " + this.mAfFrameInformations;
    }

    public int getXDenominator() {
        return this.mXDenominator;
    }

    public int getYDenominator() {
        return this.mYDenominator;
    }

    public List<AfFrameInformation> getAfFrameInformations() {
        return this.mAfFrameInformations;
    }
}
