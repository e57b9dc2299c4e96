package jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.job;

import java.util.Arrays;

import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.AutoUploadUtils;

/**
 * This class is used to execute the AutoUpload Job.
 */
public class AutoUploadJob extends BaseJob {

    public interface ResultCallback {
        /**
         * Callback called after the auto upload task is started.
         *
         * @param photoFile target PhotoFile
         */
        void onSuccess(PhotoFile photoFile);

        /**
         * Callback called when the auto upload task can not be started.
         *
         * @param photoFile target PhotoFile
         * @param resultCode error code
         */
        void onFailed(PhotoFile photoFile, Error resultCode);
    }

    public enum Error {
        INVALID_PHOTO_ID,
    }

    private final ResultCallback mCallback;
    private PhotoFile mPhotoFile;

    public AutoUploadJob(PhotoFile photoFile, ResultCallback callback) {
        super("AutoUploadJob");
        mPhotoFile = photoFile;
        mCallback = callback;
    }

    @Override
    void exec() {
        // exec() runs startTask() synchronously and then calls finish(). This job uses the
        // no-timeout constructor, so without finish() run() would wait forever.
        startTask();
        finish();
    }

    private void startTask() {
        long photoId = mPhotoFile.getId();

        // An id of -1 is rejected: no upload task is started and only onFailed is reported.
        if (-1 == photoId) {
            if (null != mCallback) {
                mCallback.onFailed(mPhotoFile, Error.INVALID_PHOTO_ID);
            }
            return;
        }

        // start auto upload task
        AutoUploadUtils.startAutoUploadTask(Arrays.asList(photoId));

        if (null != mCallback) {
            mCallback.onSuccess(mPhotoFile);
        }
    }

}
