package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;

/**
 * Battery Remaining.<br>
 * <br>
 * <ul><li>Min. : -1</li></ul>
 * <ul><li>Max. : 100(0x64)</li></ul>
 */
public class RangeBatteryRemaining {
    private static final long sMin = -1L;
    private static final long sMax = 100L;
    private final long mValue;

    /**
     * Constructor
     * @param value value
     */
    private RangeBatteryRemaining(final long value) {
        // Only the low byte is range-checked. mValue keeps the full raw value.
        final long loword = (byte) (value & 0xFF);
        AdbAssert.isTrue(sMin <= loword, "sMin <= value");
        AdbAssert.isTrue(loword <= sMax, "value <= sMax");
        mValue = value;
    }

    /**
     * Returns RangeBatteryRemaining.
     *
     * @param value value
     * @return RangeBatteryRemaining
     */
    public static RangeBatteryRemaining valueOf(final long value) {
        return new RangeBatteryRemaining(value);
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
        // -1 prints "untaken". Otherwise the whole raw value prints as a percentage; for example
        // 80 gives "80%".
        if ((byte) (mValue & 0xFF) == -1) {
            return "untaken";
        } else {
            return mValue + "%";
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

        final RangeBatteryRemaining that = (RangeBatteryRemaining) o;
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

    /**
     * Returns max.
     *
     * @return max
     */
    public long getMax() {
        // Fixed bounds that do not depend on the current value.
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
}
