/*
 * Map key that identifies one upload by its photo id and its creation time. The same photo queued
 * twice with different creation times yields two distinct keys.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.upload;

class UploadFutureMapKey {
    final long mPhotoFileId;
    final long mCreatedDateTime;

    UploadFutureMapKey(long photoFileId, long createdDateTime) {
        mPhotoFileId = photoFileId;
        mCreatedDateTime = createdDateTime;
    }

    /**
     * Uses the usual 31-based combination. For example, id 1 and time 0 give 31*1+1 = 32, then
     * 31*32+0 = 992.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Long.hashCode(mPhotoFileId);
        result = prime * result + Long.hashCode(mCreatedDateTime);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only for the same class with both fields matching, which is consistent with
        // hashCode.
        if (obj == null || getClass() != obj.getClass()) return false;
        if (this == obj) return true;
        UploadFutureMapKey ite = (UploadFutureMapKey) obj;
        if (mPhotoFileId != ite.mPhotoFileId
                || mCreatedDateTime != ite.mCreatedDateTime)
            return false;
        return true;
    }
}
