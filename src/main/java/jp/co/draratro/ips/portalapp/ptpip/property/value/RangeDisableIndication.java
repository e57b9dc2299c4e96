package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;

/**
 * Disable Indication.<br>
 * <br>
 * <table border="1" cellspacing="0" cellpadding="5">
 *  <tr><td>Min.</td><td>0</td></tr>
 *  <tr><td>Max.</td><td>3</td></tr>
 * </table>
 */
public class RangeDisableIndication {
    private static final long sMin = 0;
    private static final long sMax = 3;
    private final long mValue;

    /**
     * Constructor
     * @param value value
     */
    private RangeDisableIndication(final long value) {
        // The whole value is checked here, not a masked low part.
        AdbAssert.isTrue(sMin <= value, "sMin <= value");
        AdbAssert.isTrue(value <= sMax, "value <= sMax");
        mValue = value;
    }

    /**
     * Returns RangeDisableIndication.
     *
     * @param value value
     * @return RangeDisableIndication
     */
    public static RangeDisableIndication valueOf(final long value) {
        return new RangeDisableIndication(value);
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
        // Value 3 combines the cases for 1 and 2. Anything outside 0 to 3 prints "Undefined".
        if (mValue == 0) {
            return "All indication is enable";
        } else if (mValue == 1) {
            return "Disable Mirror Up";
        } else if (mValue == 2) {
            return "Disable Intelligent PreView";
        } else if (mValue == 3) {
            return "Disable Mirror Up And Disable Intelligent PreView";
        } else {
            return "Undefined";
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

        final RangeDisableIndication that = (RangeDisableIndication) o;
        // Equality on the raw value.
        return mValue == that.mValue;
    }

    /**
     * Returns hash code.
     * @return hash code
     */
    @Override
    public int hashCode() {
        // Folds the high and low 32 bits, consistent with equals.
        return (int) (mValue ^ (mValue >>> 32));
    }
}
