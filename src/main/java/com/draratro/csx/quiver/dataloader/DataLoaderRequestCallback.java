package com.draratro.csx.quiver.dataloader;

import com.draratro.csx.quiver.dataloader.exception.DataLoaderException;

/**
 * Provides callback functionality for the DataLoaderRequest.
 */
public interface DataLoaderRequestCallback {

    /**
     * The onComplete callback.
     *
     * @param request A DataLoaderRequest instance..
     * @param e      The DataLoader Exception.
     * @param result The DataLoaderResult object.
     */
    void onComplete(final DataLoaderRequest request, final DataLoaderException e, final DataLoaderResult result);

    /**
     * The onProgress callback.
     *
     * @param request   A DataLoaderRequest instance..
     * @param progress  The download byte.
     * @param totalSize The total size in bytes.
     */
    void onProgress(final DataLoaderRequest request, final long progress, final long totalSize);
}
