/*
 * Wraps a predicted file size in megabytes as a plain long with no range check, so any value,
 * negatives included, is stored and printed unchanged; equals and hashCode use only that value.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value;

/**
 * <h2>動画の現在の設定で撮影した場合の一枚の2GB以上となる場合の予測値をラップします。[MB]</h2>
 * value 単位。[MB]
 */
public class RangePredictedMaximumFileSize {
    private final long mValue;

    private RangePredictedMaximumFileSize(final long value) {
        mValue = value;
    }

    public static RangePredictedMaximumFileSize valueOf(final long value) {
        return new RangePredictedMaximumFileSize(value);
    }

    public long getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return Long.toString(mValue);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final RangePredictedMaximumFileSize that = (RangePredictedMaximumFileSize) o;
        return mValue == that.mValue;

    }

    @Override
    public int hashCode() {
        // Folds the upper 32 bits into the lower ones, the same scheme as Long.hashCode, so values
        // that are equal under equals hash alike.
        return (int) (mValue ^ (mValue >>> 32));
    }
}
