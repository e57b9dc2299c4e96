package jp.co.draratro.imagingedgemobile.transfer.caption;

import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;

/**
 * Caption Edit Viewer PhotoChangeListener Interface
 */
public interface CaptionEditViewerPhotoChangeListener {
    /**
     * Photo change
     *
     * @param photoId
     */
    void changePhoto(long photoId);

    /**
     * Photo change
     *
     * @param photoFile
     */
    void changePhotoFile(PhotoFile photoFile);
}
