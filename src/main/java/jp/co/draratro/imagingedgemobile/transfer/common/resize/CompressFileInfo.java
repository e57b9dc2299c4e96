package jp.co.draratro.imagingedgemobile.transfer.common.resize;

import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;

/**
 * Holds calculate information.
 * It mainly used in AsyncTask.
 * If you want to use the instance, contain the photo, quality and size information that calculation of the compress file size need.
 */
public class CompressFileInfo {
    /**
     * Immutable holder. Nothing is validated here: photo, quality and size reach
     * getCompressFileSize exactly as given.
     */
    private final PhotoFile mPhotoFile;
    private final int mQuality;
    private final int mSize;

    public CompressFileInfo(PhotoFile photoFile, int quality, int size) {
        mPhotoFile = photoFile;
        mQuality = quality;
        mSize = size;
    }

    public PhotoFile getPhotoFile() {
        return mPhotoFile;
    }

    public int getQuality() {
        return mQuality;
    }

    public int getSize() {
        return mSize;
    }
}
