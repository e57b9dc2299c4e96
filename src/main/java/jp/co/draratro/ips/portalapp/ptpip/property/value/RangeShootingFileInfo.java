/*
 * Wraps an object id reported for a newly shot image and splits it into a 15-bit file number and a
 * ready flag in bit 15; both getters log the raw value in hex together with their result.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * <h2>撮影を行った画像の、追加時の send_object_info_dataset における object_id を表す値をラップします。</h2>
 */
public class RangeShootingFileInfo {
    private final long mValue;

    public RangeShootingFileInfo(final long value) {
        mValue = value;
    }

    public static RangeShootingFileInfo valueOf(final long value) {
        return new RangeShootingFileInfo(value);
    }

    public long getValue() {
        // Keeps bits 0 to 14, so 0x8005 yields file number 5 with the flag bit removed.
        long fileNumber = mValue & 0x00007fff;
        AdbLog.trace(ObjectUtil.toHexString(mValue), fileNumber);
        return fileNumber;
    }

    public boolean isParepared() {
        long bit16 = mValue & 0x00008000;
        // True only when bit 15 (0x8000) is set: 0x8005 gives true and 0x0005 gives false.
        boolean isParepared = (bit16 == 0x00008000);
        AdbLog.trace(ObjectUtil.toHexString(mValue), isParepared);
        return isParepared;
    }

    @Override
    public String toString() {
        // Prints the raw value in hex, flag bit included, not the file number.
        return ObjectUtil.toHexString(mValue);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final RangeShootingFileInfo that = (RangeShootingFileInfo) o;
        return mValue == that.mValue;

    }

    @Override
    public int hashCode() {
        return (int) (mValue ^ (mValue >>> 32));
    }
}
