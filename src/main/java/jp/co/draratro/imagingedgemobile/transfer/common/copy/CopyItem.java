/*
 * Queue entry for copying one photo, identified by the photo's id, with a priority and the photo's
 * taken-time string. The ordering lets a PriorityBlockingQueue hand out the most urgent items
 * first. Equality uses the id alone, so CopyItemUtil can find an older entry for the same photo
 * even when its priority differs.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.copy;

import java.util.UUID;

import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;

public class CopyItem implements Comparable<CopyItem>{
    public CopyItem(PhotoFile photoFile) {
        mId = photoFile.getId();
        mActionId = UUID.randomUUID().toString();
        // Picks the first matching case: protected, then has a voice file, then normal.
        if(photoFile.isProtected()){
            mPriority = EnumCopyPriority.PROTECTED.ordinal();
        } else if(photoFile.getHasVoiceFile()) {
            mPriority = EnumCopyPriority.VOICE.ordinal();
        } else {
            mPriority = EnumCopyPriority.NORMAL.ordinal();
        }
        mTakenDateTime = photoFile.getTakenTimeString();
    }

    public CopyItem(PhotoFile photoFile, EnumCopyPriority priority) {
        mId = photoFile.getId();
        mActionId = UUID.randomUUID().toString();
        mPriority = priority.ordinal();
        mTakenDateTime = photoFile.getTakenTimeString();
    }

    public long getId() {
        return mId;
    }

    @Override
    public int compareTo(CopyItem item) {
        if (item.mPriority > this.mPriority){
            return -1;
        } else if(item.mPriority < this.mPriority){
            return 1;
        } else {
            if (this.mTakenDateTime.compareTo(item.mTakenDateTime) < 0) {
                return 1;
            } else if (this.mTakenDateTime.compareTo(item.mTakenDateTime) > 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the id, truncated to int.
        return (int) mId;
    }

    @Override
    public boolean equals(Object o) {
        if (! (o instanceof CopyItem)) {
            return false;
        }

        if(mId == ((CopyItem)o).getId()) {
            return true;
        }
        return false;
    }

    EnumCopyPriority getPriority() {
        // Guards the stored ordinal against the enum's range. An out-of-range value maps to
        // UNKNOWN.
        if(mPriority >= 0 && EnumCopyPriority.values().length > mPriority) {
            return EnumCopyPriority.values()[mPriority];
        } else {
            return EnumCopyPriority.UNKNOWN;
        }
    }

    String getActionId() {
        return mActionId;
    }

    /**
     * The declaration order is the priority order, because compareTo uses the ordinals. Reordering
     * these constants changes the copy order.
     */
    public enum EnumCopyPriority {
        RIGHT_NOW_PROTECTED,
        RIGHT_NOW_VOICE,
        RIGHT_NOW_NORMAL,
        PROTECTED,
        VOICE,
        NORMAL,
        UNKNOWN
    }

    private long mId;
    private String mActionId;
    private int mPriority;
    private String mTakenDateTime;

}
