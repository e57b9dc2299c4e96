/*
 * Creates loader tasks bound to one source, loader group and list URL. Each task is chosen by
 * type, a data download or a metadata-only task, and is submitted to the source's executor with
 * the group's cache-control setting before being returned.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal;

import com.draratro.csx.quiver.dataloader.DataLoaderLogger;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderGroup;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderTask;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderTaskFactory;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderTaskType;

import java.net.URL;

public class DownloadTaskFactory implements LoaderTaskFactory {

    private static final String LOG_TAG = "b";

    private final GroupLoaderSource source;

    private final LoaderGroup loaderGroup;

    private final URL listUrl;

    public DownloadTaskFactory(GroupLoaderSource source, LoaderGroup loaderGroup, URL listUrl) {
        this.source = source;
        this.loaderGroup = loaderGroup;
        this.listUrl = listUrl;
    }

    /**
     * Synchronized so concurrent callers create and submit tasks one at a time; a null type throws
     * NullPointerException at the switch.
     */
    @Override
    public synchronized LoaderTask createTask(LoaderTaskType type) {
        LoaderTaskBase task;

        switch (type) {
        case DOWNLOAD_DATA:
            task = new DownloadTask(source, loaderGroup, listUrl);
            break;
        case DOWNLOAD_METADATA:
            task = new MetadataTask(source, loaderGroup, listUrl);
            break;
        // Any task type not listed above falls back to a data download task after a warning is
        // logged.
        default:
            DataLoaderLogger.getInstance().w(LOG_TAG, "Invalid loader task type: [%d]. Returning download data task.", type);
            task = new DownloadTask(source, loaderGroup, listUrl);
            break;
        }

        // Submission happens here, so callers get back a task that is already handed to the
        // executor and need not submit it themselves.
        source.getExecutor().submit(task, this.loaderGroup.getCacheControl());

        return task;
    }

}
