/*
 * Runs one metadata-only load as a task. It marks the task running, builds an HttpFetcher from the
 * group's current config, and lets ContentMetadata fetch the list or fall back to the saved one.
 * It then wraps the JSON in a LoaderResult with an empty file path. Every path through call()
 * reports to notifyResult once, with either an exception or a result, and then throws or returns,
 * so listeners and the caller see the same outcome.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal;

import com.draratro.csx.quiver.dataloader.DataLoaderLogger;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderConfig;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderGroup;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderResult;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderTaskType;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.CancelledException;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.LoaderException;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.MetadataException;
import com.draratro.csx.quiver.dataloader.internal.loader.internal.content.ContentMetadata;

import org.json.JSONObject;

import java.net.URL;

/**
 * Fetches only the metadata of a resource; its result has no file.
 */
public class MetadataTask extends LoaderTaskBase {

    private static final String TAG = "k";

    public MetadataTask(GroupLoaderSource source, LoaderGroup loaderGroup, URL listUrl) {
        super(TAG, source, loaderGroup, listUrl, LoaderTaskType.DOWNLOAD_METADATA);
    }

    @Override
    public LoaderResult call() {
        // A false return from pushState is taken as cancellation before any network work starts:
        // the listeners get the CancelledException and the same instance is thrown.
        if (!taskStates.pushState(TaskState.RUNNING, TaskState.CANCELLED)) {
            LoaderException exception = new CancelledException("Task got cancelled.");
            notifyResult(exception, null);
            throw exception;
        }
        LoaderResult result;
        try {
            // The config is read at the start of each call, so a changed config applies to the
            // next run.
            LoaderConfig config = loaderGroup.getConfigSource().getConfig();
            synchronized (lock) {
                // The fetcher field is assigned under lock so that other code synchronizing on the
                // same lock sees this instance.
                fetcher = new HttpFetcher(config, source.getConnectionPool(), source.getCache(), null);
            }
            final JSONObject metadata = new ContentMetadata(loaderGroup, taskStates, fetcher, config, listUrl, taskType,
                    source, progressReporter).getJson();
            result = new LoaderResult() {
                @Override
                public String getFilePath() {
                    // Empty because a metadata-only load writes no file.
                    return "";
                }

                @Override
                public JSONObject getMetadata() {
                    return metadata;
                }
            };
        } catch (LoaderException e) {
            // Loader exceptions, including a CancelledException raised inside ContentMetadata,
            // pass through unchanged; anything else is wrapped below with the original as its
            // cause.
            notifyResult(e, null);
            throw e;
        } catch (Exception e) {
            DataLoaderLogger.getInstance().d(TAG, "Internal error while fetching metadata. Details: %s", e.toString());
            LoaderException exception = new MetadataException("Failed to fetch metadata. Check getCause() for details.", e);
            notifyResult(exception, null);
            throw exception;
        }
        notifyResult(null, result);
        return result;
    }
}
