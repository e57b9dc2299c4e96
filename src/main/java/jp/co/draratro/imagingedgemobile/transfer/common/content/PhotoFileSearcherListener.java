package jp.co.draratro.imagingedgemobile.transfer.common.content;

import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;

/**
 * PhotoFileObserver queues each found batch for database registration and treats
 * onAllPhotoFilesFound as the end of the search.
 */
public interface PhotoFileSearcherListener {
    /**
     * Called when a list of photo file is found.
     * It could be called multiple times while search.
     *
     * @param photoFiles List of found photo files
     */
    void onPhotoFilesFound(List<PhotoFile> photoFiles);

    /**
     * Called when every photo file is found.
     */
    void onAllPhotoFilesFound();

    /**
     * Called if error occurs.
     */
    void onError();
}
