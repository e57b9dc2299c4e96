/*
 * Adapts loader events for one request to the public DataLoaderRequestCallback. Progress is passed
 * straight through, and onError is the single path that reaches onComplete: it turns the loader's
 * LoaderResult into a FileDataLoaderResult and its LoaderException into one of the public data
 * loader exceptions. The request and callback are fixed at construction and handed back with every
 * event. With a null callback, every event is dropped before any work is done.
 */
package com.draratro.csx.quiver.dataloader.internal;

import com.draratro.csx.quiver.dataloader.DataLoaderLogger;
import com.draratro.csx.quiver.dataloader.DataLoaderRequest;
import com.draratro.csx.quiver.dataloader.DataLoaderRequestCallback;
import com.draratro.csx.quiver.dataloader.exception.DataLoaderCancellationException;
import com.draratro.csx.quiver.dataloader.exception.DataLoaderCommonException;
import com.draratro.csx.quiver.dataloader.exception.DataLoaderDataCorruptException;
import com.draratro.csx.quiver.dataloader.exception.DataLoaderExecutionException;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderListener;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderResult;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.CancelledException;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.CorruptDataException;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.LoaderException;

import java.io.File;

public class DownloadEventForwarder implements LoaderListener {

    private static final String TAG = "c";

    private final DataLoaderRequest request;
    private final DataLoaderRequestCallback callback;

    public DownloadEventForwarder(final DataLoaderRequest request, final DataLoaderRequestCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onProgress(final long contentLength, final long receivedSize) {
        if (callback == null) {
            return;
        }
        callback.onProgress(request, contentLength, receivedSize);
    }

    @Override
    public void onError(final LoaderException exception, final LoaderResult result) {
        if (callback == null) {
            return;
        }
        final FileDataLoaderResult dataLoaderResult;
        if (result != null) {
            DataLoaderLogger.getInstance().d(TAG, "Downloaded resource: %s", result.toString());
            final String path = result.getFilePath();
            // An empty path from the loader means no file was written, so the result carries a
            // null file; a null LoaderResult gives a null result.
            final File file = path.isEmpty() ? null : new File(path);
            dataLoaderResult = new FileDataLoaderResult(file, result.getMetadata());
        } else {
            dataLoaderResult = null;
        }

        // Map the loader's exception onto the public data loader exception types
        DataLoaderCommonException ret = null;
        // A null exception leaves ret null, so onComplete also reports success. Any
        // LoaderException that is neither cancelled nor corrupt becomes a
        // DataLoaderExecutionException, and in every case the loader's exception is kept as the
        // cause.
        if (exception != null) {
            if (exception instanceof CancelledException) {
                DataLoaderLogger.getInstance().d(TAG, "Download got cancelled. Details: %s", exception.toString());
                ret = new DataLoaderCancellationException("Download got cancelled. Check getCause() for details.", exception);
            } else if (exception instanceof CorruptDataException) {
                DataLoaderLogger.getInstance().d(TAG, "Downloaded data has been corrupted. Details: %s", exception.toString());
                ret = new DataLoaderDataCorruptException("Downloaded data has been corrupted."
                        + "Check metadata list file. Check getCause() for details.", exception);
            } else {
                DataLoaderLogger.getInstance().d(TAG, "Failed to execute download. Details: %s", exception.toString());
                ret = new DataLoaderExecutionException("Failed to execute download. Check getCause() for details.", exception);
            }
        }

        // Exception and result are independent here: the callback can get an error together with a
        // partial result, or neither when the loader passed no result and no exception.
        callback.onComplete(request, ret, dataLoaderResult);
    }
}
