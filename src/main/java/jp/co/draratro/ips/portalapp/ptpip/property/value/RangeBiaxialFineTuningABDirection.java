package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;

/**
 * Biaxial Fine Tuning(A/B-Direction).<br>
 * <br>
 * <table border="1" cellspacing="0" cellpadding="5">
 *  <ul><li>0~128(0x80): 1st.Ptn.Min. : 119(0x77)</li></ul>
 *  <ul><li>0~128(0x80): 1st.Ptn.Max. : 137(0x89)</li></ul>
 *  <ul><li>0~128(0x80): 1st.Ptn.Step : 1</li></ul>
 *  <ul><li>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&ensp;&ensp;&ensp;&ensp;&ensp;&ensp;:&nbsp;</li></ul>
 *  <ul><li>0~192(0xC0): 2nd.Ptn.Min. : 156(0x9C)</li></ul>
 *  <ul><li>0~192(0xC0): 2nd.Ptn.Max. : 228(0xE4)</li></ul>
 *  <ul><li>0~192(0xC0): 2nd.Ptn.Step : 0.25</li></ul>
 * </table>
 */
public class RangeBiaxialFineTuningABDirection {
    /**
     * Two encodings share this property. Pattern 1 is centred on 128 with step 1, and pattern 2 is
     * centred on 192 with step 0.25. The pattern is chosen from the value itself.
     */
    private static final long sMin1 = 0x77;
    private static final long sMax1 = 0x89;
    private static final double sStep1 = 1.0;
    private static final long sMin2 = 0x9C;
    private static final long sMax2 = 0xE4;
    private static final double sStep2 = 0.25;
    private final long mValue;

    /**
     * Constructor
     * @param value value
     */
    private RangeBiaxialFineTuningABDirection(final long value) {
        mValue = value;
        // isPattern1() already caps pattern 1 at 0x89, so only its lower bound is asserted, and
        // pattern 2 asserts only its upper bound. The checks read the low byte, while the pattern
        // test reads the full value.
        if (isPattern1()) {
            AdbAssert.isTrue(sMin1 <= (value & 0xFF), "sMin1 <= value");
        } else {
            AdbAssert.isTrue((value & 0xFF) <= sMax2, "value <= sMax2");
        }
    }

    /**
     * A determination method whether pattern is 1st. pattern<br>
     * <br>
     * <table border="1" cellspacing="0" cellpadding="5">
     *  <ul><li>0~128(0x80): 1st.Ptn.</li></ul>
     *  <ul><li>0~192(0xC0): 2nd.Ptn.</li></ul>
     * </table>
     *
     * @return <code>true</code> - pattern is 1st. pattern<br>
     *         <code>false</code> - pattern is others
     */
    private boolean isPattern1() {
        // Values up to 137 (0x89) are pattern 1. Anything larger is treated as pattern 2.
        return mValue <= sMax1;
    }

    /**
     * Returns RangeBiaxialFineTuningABDirection.
     *
     * @param value value
     * @return RangeBiaxialFineTuningABDirection
     */
    public static RangeBiaxialFineTuningABDirection valueOf(final long value) {
        return new RangeBiaxialFineTuningABDirection(value);
    }

    /**
     * Returns the value.
     *
     * @return value
     */
    public long getValue() {
        return mValue;
    }

    /**
     * Returns the min.
     *
     * @return min
     */
    public long getMin() {
        return isPattern1() ? sMin1 : sMin2;
    }

    /**
     * Returns the max.
     *
     * @return max
     */
    public long getMax() {
        // Min, max and step follow the pattern of the current value, so they switch when the value
        // crosses 137.
        return isPattern1() ? sMax1 : sMax2;
    }

    /**
     * Returns the step.
     *
     * @return step
     */
    public double getStep() {
        return isPattern1() ? sStep1 : sStep2;
    }

    /**
     * Returns the string.
     * The center is 128(0x80) for the 1st. pattern and 192(0xC0) for the 2nd. pattern.
     *
     * @return string
     */
    @Override
    public String toString() {
        if (isPattern1()) {
            // Pattern 1 uses long arithmetic with no decimal. 125 gives "B3", 131 gives "A3", and
            // 128 gives "0".
            if (mValue < 128L) {
                return "B" + (128L - mValue);
            } else if (128L < mValue) {
                return "A" + (mValue - 128L);
            } else {
                return "0";
            }
        } else {
            // Pattern 2 multiplies by the double step, so the text carries a decimal. 200 gives
            // "A2.0", 180 gives "B3.0", and 193 gives "A0.25".
            if (mValue < 192L) {
                return "B" + ((192L - mValue) * getStep());
            } else if (192L < mValue) {
                return "A" + ((mValue - 192L) * getStep());
            } else {
                return "0";
            }
        }
    }

    /**
     * Compare two objects.
     * @param o the object to test it
     * @return <code>true</code> if this-object and <code>o</code> are equal. otherwise <code>false</code>.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final RangeBiaxialFineTuningABDirection that = (RangeBiaxialFineTuningABDirection) o;
        // Equality on the raw value, consistent with hashCode.
        return mValue == that.mValue;
    }

    /**
     * Returns hash code.
     * @return hash code
     */
    @Override
    public int hashCode() {
        return (int) (mValue ^ (mValue >>> 32));
    }
}
