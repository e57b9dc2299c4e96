/*
 * Pairs a photo file id with an FTP setting id. Equality and hashing use both fields, so instances
 * can serve as keys in hash-based sets or maps.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.upload;

import java.util.Objects;

public class FilteredUploadItem {
    private long mPhotoFileId;
    private int mFtpSettingId;

    public FilteredUploadItem(long photoFileId, int ftpSettingId) {
        this.mPhotoFileId = photoFileId;
        this.mFtpSettingId = ftpSettingId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Because the exact classes are compared, a subclass instance never equals a base
        // instance, even when both ids match.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final FilteredUploadItem other = (FilteredUploadItem) obj;
        final boolean sameFileId = this.mPhotoFileId == other.mPhotoFileId;
        final boolean sameSettingId = this.mFtpSettingId == other.mFtpSettingId;
        if (sameFileId && sameSettingId) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPhotoFileId, mFtpSettingId);
    }
}
