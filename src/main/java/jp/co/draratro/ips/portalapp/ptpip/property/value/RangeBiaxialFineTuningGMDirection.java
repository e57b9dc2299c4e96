package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;

/**
 * Biaxial Fine Tuning(G/M-Direction).<br>
 * <table border="1" cellspacing="0" cellpadding="5">
 *  <ul><li>0~128(0x80): 1st.Ptn.Min. : 119(0x77)</li></ul>
 *  <ul><li>0~128(0x80): 1st.Ptn.Max. : 137(0x89)</li></ul>
 *  <ul><li>0~128(0x80): 1st.Ptn.Step : 1</li></ul>
 *  <ul><li>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&ensp;&ensp;&ensp;&ensp;&ensp;:&nbsp;</li></ul>
 *  <ul><li>0~192(0xC0): 2nd.Ptn.Min. : 156(0x9C)</li></ul>
 *  <ul><li>0~192(0xC0): 2nd.Ptn.Max. : 228(0xE4)</li></ul>
 *  <ul><li>0~192(0xC0): 2nd.Ptn.Step : 0.25</li></ul>
 * </table>
 */
public class RangeBiaxialFineTuningGMDirection {
    /**
     * Same two encodings as the A/B direction. Pattern 1 is centred on 128 with step 1, and
     * pattern 2 is centred on 192 with step 0.25, chosen from the value.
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
    private RangeBiaxialFineTuningGMDirection(final long value) {
        mValue = value;
        // Pattern 1 is already capped at 0x89 by isPattern1(), so only its lower bound is
        // asserted, and pattern 2 asserts only its upper bound. The asserts read the low byte,
        // while the pattern test reads the full value.
        if (isPattern1()) {
            AdbAssert.isTrue(sMin1 <= (value & 0xFF), "sMin1 <= value");
        } else {
            AdbAssert.isTrue((value & 0xFF) <= sMax2, "value <= sMax2");
        }
    }

    /**
     * A determination method whether pattern is 1st. pattern<br>
     * <ul><li>0~128(0x80): 1st.Ptn.</li></ul>
     * <ul><li>0~192(0xC0): 2nd.Ptn.</li></ul>
     *
     * @return <code>true</code> - pattern is 1st. pattern<br>
     *         <code>false</code> - pattern is others
     */
    private boolean isPattern1() {
        // Values up to 137 (0x89) are pattern 1. Anything larger is treated as pattern 2.
        return mValue <= sMax1;
    }

    /**
     * Returns RangeBiaxialFineTuningGMDirection.
     *
     * @param value value
     * @return RangeBiaxialFineTuningGMDirection
     */
    public static RangeBiaxialFineTuningGMDirection valueOf(final long value) {
        return new RangeBiaxialFineTuningGMDirection(value);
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
        // Min, max and step depend on the pattern of the current value.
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
            // Below 128 is the M side and above is G. 126 gives "M2", 133 gives "G5", and 128
            // gives "0".
            if (mValue < 128L) {
                return "M" + (128L - mValue);
            } else if (128L < mValue) {
                return "G" + (mValue - 128L);
            } else {
                return "0";
            }
        } else {
            // Pattern 2 scales the offset from 192 by 0.25 as a double. 196 gives "G1.0", 190
            // gives "M0.5", and 192 gives "0".
            if (mValue < 192L) {
                return "M" + ((192L - mValue) * getStep());
            } else if (192L < mValue) {
                return "G" + ((mValue - 192L) * getStep());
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

        final RangeBiaxialFineTuningGMDirection that = (RangeBiaxialFineTuningGMDirection) o;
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
