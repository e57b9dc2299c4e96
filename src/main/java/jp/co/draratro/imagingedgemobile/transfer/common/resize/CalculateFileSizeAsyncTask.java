/*
 * Works out a photo's compressed file size off the main thread and reports it as text through a
 * caller-supplied callback. onPreExecute calls preExecute, doInBackground computes the size, and
 * onPostExecute delivers it through postExecute unless the task was cancelled, in which case only
 * cancel() is called.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.resize;

import android.os.AsyncTask;

import jp.co.draratro.imagingedgemobile.transfer.common.ApplicationConst;

/**
 * Use to calculate a resized file size.
 * If you want to use this, specify a photo, quality and size as a param.
 */
public class CalculateFileSizeAsyncTask extends AsyncTask<CompressFileInfo, Void, String> {

    private CompressFileSizeCalculateCallback mCompressFileSizeCalculateCallback;

    public CalculateFileSizeAsyncTask(CompressFileSizeCalculateCallback callback) {
        mCompressFileSizeCalculateCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mCompressFileSizeCalculateCallback.preExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A cancelled task must not also report a size, so its result is dropped here.
        if (isCancelled()) {
            return;
        }
        mCompressFileSizeCalculateCallback.postExecute(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mCompressFileSizeCalculateCallback.cancel();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected String doInBackground(CompressFileInfo... params) {
        // With no input there is nothing to measure, so the calculating placeholder text is
        // returned instead of a size.
        if (params == null || params.length == 0) {
            return ApplicationConst.FILE_SIZE_CALCULATING;
        }
        if (isCancelled()) {
            return "";
        }
        // Only the first CompressFileInfo is used; any further params are ignored.
        return ResizedImageFileUtil.getCompressFileSize(params[0].getPhotoFile(), params[0].getQuality(), params[0].getSize()) + ApplicationConst.FILE_SIZE_UNIT;
    }

    /**
     * Define the callbacks a caller main thread can receive.
     */
    public interface CompressFileSizeCalculateCallback {
        void cancel();
        void postExecute(String fileSize);
        void preExecute();
    }
}
