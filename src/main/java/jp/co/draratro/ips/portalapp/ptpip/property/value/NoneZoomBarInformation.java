package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils;

/**
 * None Zoom Bar Information.<br>
 * <br>
 * <table border="1" cellspacing="0" cellpadding="5">
 *  <ul><li>TotalBoxNumber : [0-255(0xFF)]</li></ul>
 *  <ul><li>CurrentBoxNumber : [0-255(0xFF)]</li></ul>
 *  <ul><li>ZoomPositionInCurrentBox : [0-100(0x64)]</li></ul>
 * </table>
 */
public class NoneZoomBarInformation {
    private static final long BOX_NUMBER_MIN = 0x00;
    private static final long BOX_NUMBER_MAX = 0xFF;
    private static final long ZOOM_POSITION_MIN = 0x00;
    private static final long ZOOM_POSITION_MAX = 0x64;
    private final long mTotalBoxNumber;
    private final long mCurrentBoxNumber;
    private final long mZoomPositionInCurrentBox;
    private final long mValue;

    /**
     * Constructor
     * @param value value
     */
    private NoneZoomBarInformation(final long value) {
        // Packed layout: bits 24 to 31 hold the total boxes, bits 16 to 23 the current box, and
        // bits 0 to 15 the zoom position within the box. For example, 0x0A050032 gives total 10,
        // current 5 and position 50.
        mTotalBoxNumber = (value & 0xFF000000) >> 24;
        AdbAssert.isTrue(BOX_NUMBER_MIN <= mTotalBoxNumber, "BOX_NUMBER_MIN <= mTotalBoxNumber");
        AdbAssert.isTrue(mTotalBoxNumber <= BOX_NUMBER_MAX, "mTotalBoxNumber <= BOX_NUMBER_MAX");
        mCurrentBoxNumber = (value & 0x00FF0000) >> 16;
        AdbAssert.isTrue(BOX_NUMBER_MIN <= mCurrentBoxNumber, "BOX_NUMBER_MIN <= mCurrentBoxNumber");
        AdbAssert.isTrue(mCurrentBoxNumber <= BOX_NUMBER_MAX, "mCurrentBoxNumber <= BOX_NUMBER_MAX");
        // The position field is 16 bits wide, but only 0 to 100 (0x64) passes the assertion.
        mZoomPositionInCurrentBox = (value & 0x0000FFFF);
        AdbAssert.isTrue(ZOOM_POSITION_MIN <= mZoomPositionInCurrentBox, "ZOOM_POSITION_MIN <= mZoomPositionInCurrentBox");
        AdbAssert.isTrue(mZoomPositionInCurrentBox <= ZOOM_POSITION_MAX, "mZoomPositionInCurrentBox <= ZOOM_POSITION_MAX");
        // The raw value is kept for toString, equals and hashCode. The decoded fields are all
        // derived from it.
        mValue = value;
    }

    /**
     * Returns NoneZoomBarInformation.
     *
     * @param value value
     * @return NoneZoomBarInformation
     */
    public static NoneZoomBarInformation valueOf(final long value) {
        return new NoneZoomBarInformation(value);
    }

    /**
     * Returns mTotalBoxNumber.
     * @return mTotalBoxNumber
     */
    public long getmTotalBoxNumber() {
        return mTotalBoxNumber;
    }

    /**
     * Returns mCurrentBoxNumber.
     * @return mCurrentBoxNumber
     */
    public long getCurrentBoxNumber() {
        return mCurrentBoxNumber;
    }

    /**
     * Returns mZoomPositionInCurrentBox.
     * @return mZoomPositionInCurrentBox
     */
    public long getZoomPositionInCurrentBox() {
        return mZoomPositionInCurrentBox;
    }

    /**
     * Returns the string.
     *
     * @return string
     */
    @Override
    public String toString() {
        // Eight upper-case hex digits of the raw value, for example "0A050032".
        return StringUtils.Companion.format("%08X", mValue);
    }

    /**
     * compares two NoneZoomBarInformation-instance.
     * @param o the object to test it
     * @return true if this-object and <code>o</code> are equal. otherwise false.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final NoneZoomBarInformation that = (NoneZoomBarInformation) o;
        // Equality uses the raw value only, so the decoded fields agree whenever this holds.
        return mValue == that.mValue;
    }

    /**
     * This method overrides the superclass method.
     */
    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the raw value, consistent with equals.
        return (int) (mValue ^ (mValue >>> 32));
    }
}
