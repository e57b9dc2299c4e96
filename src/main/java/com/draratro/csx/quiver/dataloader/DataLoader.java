package com.draratro.csx.quiver.dataloader;

import android.content.Context;

import com.draratro.csx.quiver.core.common.Groupable;

import java.util.concurrent.Future;

/**
 * The DataLoader interface.
 */
public interface DataLoader extends Groupable {

    /**
     * Cancels all download requests which have not started or currently running.
     *
     * @params: interrupted - True if the thread executing this task should be interrupted;
     * otherwise, in-progress tasks are allowed to complete.
     * <p/>
     * Cancellation is as follows:
     * <p/>
     * if the request has not been started, it will be cancelled.
     * <p/>
     * if the request has been started, it can be cancelled based on the interrupted flag.
     *
     * @return boolean value that indicates if the cancel was successful.
     */
    boolean cancelAll(boolean interrupted);

    /**
     * Gets the current data loader configuration.
     *
     * @return A DataLoaderConfig object.
     */
    DataLoaderConfig currentConfig();

    /**
     * Downloads with the request and result callback.
     *
     * @param request  A DataLoader Request object.
     * @param callback A DataLoader Result callback.
     * @return DataLoader future object to be able to get DataLoader result.
     */
    Future<DataLoaderResult> download(DataLoaderRequest request, DataLoaderRequestCallback callback);

    /**
     * Downloads the request.
     *
     * @param request A data loader request object.
     * @return DataLoader future object to be able to get DataLoader result.
     */
    Future<DataLoaderResult> download(DataLoaderRequest request);

    /**
     * Gets metadata with the request and callback.
     *
     * @param request  A DataLoader request object.
     * @param callback DataLoader Result callback.
     * @return DataLoader Future object to be able to get the data loader result.
     */
    Future<DataLoaderResult> downloadMetadata(DataLoaderRequest request, DataLoaderRequestCallback callback);

    /**
     * Gets the metadata with the request.
     *
     * @param request A DataLoader request object
     * @return DataLoader future object to get the data loader result.
     */
    Future<DataLoaderResult> downloadMetadata(DataLoaderRequest request);

    /**
     * Initializes the data loader.
     * Important: This must be called first in order to use any other APIs.
     *
     * @param context The application context.
     * @return boolean - Indicates if the initialize had been completed successfully.
     */
    boolean initialize(Context context);

    /**
     * Checks if the data loader has been terminated and is in an inactive state.
     *
     * @return boolean - Indicates if the data loader is in an inactive state.
     */
    boolean isTerminated();

    /**
     * Purges all cache files associated with excluding the metadata cache.
     *
     * @return boolean that indicates if purge operations was successful.
     */
    boolean purgeAll();

    /**
     * Sets the configuration for the data loader
     *
     * @param config A DataLoaderConfig object.
     */
    void setConfig(DataLoaderConfig config);

    /**
     * Terminates the data loader so no further APIs can be used.
     *
     * @return boolean - Indicates if the termination was executed successfully.
     */
    boolean terminate();
}
