package com.draratro.csx.quiver.dataloader.internal.loader;

import com.draratro.csx.quiver.dataloader.internal.loader.exception.LoaderException;

/**
 * Receives progress and failures. When DownloadTask reuses a cached or temp file, it reports one
 * call where currentBytes equals totalBytes.
 */
public interface LoaderListener {

    /**
     * Callback function for when resource downloading progress is made.
     *
     * @param currentBytes Current size (in bytes) downloaded for the resource.
     * @param totalBytes Size (in bytes) of the whole resource to be downloaded.
     */
    public void onProgress(long currentBytes, long totalBytes);

    /**
     * Called whenever the task encounters a error or is cancelled.
     *
     * @param e Error of the task; a CancelledException on cancellation.
     * @param result Result of the task.
     */
    public void onError(LoaderException e, LoaderResult result);

}
