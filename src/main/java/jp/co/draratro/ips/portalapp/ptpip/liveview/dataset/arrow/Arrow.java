/*
 * Holds two integers, stored as x and y denominators, together with a list of ArrowInformation
 * entries; all three are final fields set once by the constructor and read back through getters.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.arrow;

import java.util.List;

public class Arrow {
    private final List<ArrowInformation> mArrowInformations;
    private final int mXDenominator;
    private final int mYDenominator;

    public Arrow(int x, int y, List<ArrowInformation> arrowInformations) {
        this.mXDenominator = x;
        this.mYDenominator = y;
        // The list reference is stored as given, with no copy, so later changes by the caller show
        // through getArrowInformations.
        this.mArrowInformations = arrowInformations;
    }

    public String toString() {
        return this.mXDenominator + ", " + this.mYDenominator + ", " + this.mArrowInformations;
    }

    public int getXDenominator() {
        return this.mXDenominator;
    }

    public int getYDenominator() {
        return this.mYDenominator;
    }

    public List<ArrowInformation> getArrowInformations() {
        return this.mArrowInformations;
    }
}
