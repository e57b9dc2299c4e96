/*
 * Turns a raw label value into display text: the sentinel 65534 becomes the infinity sign, and any
 * other value is shown divided by 100.
 */
package jp.co.draratro.ips.portalapp.ptpip.focalmarker.dataset;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class LabelName {
    private static final int INFINITY = 65534; // 0xFFFE
    private final int mLabelName;

    public LabelName(final int iLabelName) {
        mLabelName = iLabelName;
    }

    @Override
    public String toString() {
        final int minDecimalCount;
        if (mLabelName == INFINITY) {
            return "\u221E";
        } else {
            // Multiples of 100 print with no decimals (500 gives "5"); others keep one decimal,
            // truncated by FLOOR, so 1234 gives "12.3" and 350 gives "3.5".
            if ((mLabelName % 100) == 0) {
                minDecimalCount = 0;
            } else {
                minDecimalCount = 1;
            }
            return new BigDecimal(mLabelName).divide(
                new BigDecimal(100), minDecimalCount, RoundingMode.FLOOR
            ).toPlainString();
        }
    }
}
