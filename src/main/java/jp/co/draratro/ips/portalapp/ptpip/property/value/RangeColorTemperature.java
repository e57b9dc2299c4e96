package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;

/**
 * Color Temperature.<br>
 * <br>
 * <table border="1" cellspacing="0" cellpadding="5">
 *  <tr><td>Min.</td><td>2500(0x09C4)</td></tr>
 *  <tr><td>Max.</td><td>9900(0x26AC)</td></tr>
 *  <tr><td>Step</td><td>100(0x64)</td></tr>
 * </table><br>
 */
public class RangeColorTemperature {
    private static final long sMin = 2500;
    private static final long sMax = 9900;
    private static final long sStep = 100;
    private final long mValue;

    /**
     * Constructor
     * @param value value
     */
    private RangeColorTemperature(final long value) {
        // Only the low 16 bits are range-checked. mValue keeps the full raw value.
        final long lowWord = (value & 0xFFFF);
        AdbAssert.isTrue(sMin <= lowWord, "sMin <= value");
        AdbAssert.isTrue(lowWord <= sMax, "value <= sMax");
        mValue = value;
    }

    /**
     * Returns RangeColorTemperature.
     *
     * @param value value
     * @return RangeColorTemperature
     */
    public static RangeColorTemperature valueOf(final long value) {
        return new RangeColorTemperature(value);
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
     * Returns the string.
     *
     * @return string
     */
    @Override
    public String toString() {
        // Rounds down to the 100 K step with integer division, so 5650 gives "5600K" and 2500
        // gives "2500K". This range test reads the full value, so 0x10000FA0 passes the
        // constructor but prints an empty string.
        if (sMin <= mValue && mValue <= sMax) {
            return (sMin + (mValue - sMin) / sStep * sStep) + "K";
        } else {
            return "";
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

        final RangeColorTemperature that = (RangeColorTemperature) o;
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

    /**
     * Returns max.
     *
     * @return max
     */
    public long getMax() {
        return sMax;
    }

    /**
     * Returns min.
     *
     * @return min
     */
    public long getMin() {
        return sMin;
    }

    /**
     * Returns step.
     *
     * @return step
     */
    public long getStep() {
        // Bounds and step are fixed and do not depend on the value.
        return sStep;
    }
}
