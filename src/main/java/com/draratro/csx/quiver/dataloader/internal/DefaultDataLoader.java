/*
 * Runs metadata and data downloads for one loader group and tracks the tasks it starts. initialize
 * must come first: it clears the terminated flag and picks a default download directory under the
 * app cache when none is set. For each download it builds a LoaderGroup from the request's
 * headers, gets a task from DownloadTaskFactory for the request's list url, and adds a forwarder
 * to the caller's callback. It then returns a future over that task. The configuration reaches
 * tasks only through GroupLoaderSource, which receives a fresh copy at construction, in initialize
 * and in setConfig.
 */
package com.draratro.csx.quiver.dataloader.internal;

import android.content.Context;

import com.draratro.csx.quiver.dataloader.DataLoader;
import com.draratro.csx.quiver.dataloader.DataLoaderConfig;
import com.draratro.csx.quiver.dataloader.DataLoaderLogger;
import com.draratro.csx.quiver.dataloader.DataLoaderRequest;
import com.draratro.csx.quiver.dataloader.DataLoaderRequestCallback;
import com.draratro.csx.quiver.dataloader.DataLoaderResult;
import com.draratro.csx.quiver.dataloader.exception.DataLoaderIllegalArgumentException;
import com.draratro.csx.quiver.dataloader.exception.DataLoaderIllegalStateException;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderGroup;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderTask;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderTaskType;
import com.draratro.csx.quiver.dataloader.internal.loader.internal.DownloadTaskFactory;
import com.draratro.csx.quiver.dataloader.internal.loader.internal.GroupLoaderSource;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The data loader of one group. A request's resource is described by the metadata list at
 * {@code <base url>/<domain>/<resource name>}; the file it names is downloaded, verified and kept
 * under {@code <download dir>/<group>}.
 */
public class DefaultDataLoader implements DataLoader {

    private static final String TAG = "DefaultDataLoader";
    private static final String DEFAULT_DIR_NAME = "quiver_dataloader";
    private static final String METADATA_FILE_NAME = "metadata.json";

    private final GroupLoaderSource mSource;
    /**
     * Tasks started and not yet pruned. Finished ones are dropped on the next start, and cancelAll
     * drops all of them.
     */
    private final List<LoaderTask> mTasks = new ArrayList<>();
    private DefaultDataLoaderConfig mConfig = new DefaultDataLoaderConfig();
    /**
     * Starts true, so start refuses requests until initialize runs; terminate sets it again.
     */
    private boolean mTerminated = true;

    public DefaultDataLoader(GroupLoaderSource source) {
        mSource = source;
        mSource.setConfig(mConfig.getLoaderConfig());
    }

    @Override
    public synchronized boolean initialize(Context context) {
        if (context == null) {
            throw new DataLoaderIllegalArgumentException("context cannot be null.");
        }
        if (mConfig.getDownloadDirPath() == null) {
            // An existing path is kept. Only a missing one falls back to <cache
            // dir>/quiver_dataloader, and the source is refreshed so that tasks see the new path.
            mConfig.setDownloadDirPath(new File(context.getApplicationContext().getCacheDir(), DEFAULT_DIR_NAME).getPath());
            mSource.setConfig(mConfig.getLoaderConfig());
        }
        mTerminated = false;
        return true;
    }

    @Override
    public synchronized boolean isTerminated() {
        return mTerminated;
    }

    @Override
    public synchronized DataLoaderConfig currentConfig() {
        // A copy goes out, so a caller's edits take effect only through setConfig.
        return new DefaultDataLoaderConfig(mConfig);
    }

    @Override
    public synchronized void setConfig(DataLoaderConfig config) {
        // Only the class that currentConfig returns is accepted, because the loader copies its
        // fields directly.
        if (!(config instanceof DefaultDataLoaderConfig)) {
            throw new DataLoaderIllegalArgumentException("config must come from currentConfig().");
        }
        mConfig = new DefaultDataLoaderConfig((DefaultDataLoaderConfig) config);
        mSource.setConfig(mConfig.getLoaderConfig());
    }

    @Override
    public Future<DataLoaderResult> download(DataLoaderRequest request) {
        return download(request, null);
    }

    @Override
    public Future<DataLoaderResult> download(DataLoaderRequest request, DataLoaderRequestCallback callback) {
        return start(LoaderTaskType.DOWNLOAD_DATA, request, callback);
    }

    @Override
    public Future<DataLoaderResult> downloadMetadata(DataLoaderRequest request) {
        return downloadMetadata(request, null);
    }

    @Override
    public Future<DataLoaderResult> downloadMetadata(DataLoaderRequest request, DataLoaderRequestCallback callback) {
        return start(LoaderTaskType.DOWNLOAD_METADATA, request, callback);
    }

    private synchronized Future<DataLoaderResult> start(LoaderTaskType type, DataLoaderRequest request,
            DataLoaderRequestCallback callback) {
        if (mTerminated) {
            throw new DataLoaderIllegalStateException("Data loader is terminated. Call initialize(Context) first.");
        }
        if (request == null) {
            throw new DataLoaderIllegalArgumentException("request cannot be null.");
        }
        // The group is rebuilt for each request so the task carries that request's custom headers;
        // cache control is left null.
        LoaderGroup group = new LoaderGroup(mSource.getGroupName(), mSource, request.getCustomHeaders(), null);
        LoaderTask task = new DownloadTaskFactory(mSource, group, listUrl(request)).createTask(type);
        task.addListener(new DownloadEventForwarder(request, callback));
        // Pruning here keeps finished tasks from piling up in the list. isDone is also true for
        // cancelled tasks, so they are pruned as well.
        mTasks.removeIf(LoaderTask::isDone);
        mTasks.add(task);
        return new DownloadFuture(task);
    }

    private static URL listUrl(DataLoaderRequest request) {
        String base = request.getBaseUrl().toString();
        // The slash is added only when missing, so a base ending in "a" or in "a/", with domain
        // "d" and resource "r", ends in "a/d/r" either way.
        if (!base.endsWith("/")) {
            base += "/";
        }
        try {
            return new URL(base + request.getDomain() + "/" + request.getResourceName());
        } catch (MalformedURLException e) {
            throw new DataLoaderIllegalArgumentException("Invalid resource url.", e);
        }
    }

    @Override
    public synchronized boolean cancelAll(boolean interrupted) {
        for (LoaderTask task : mTasks) {
            if (!task.isDone()) {
                task.cancel(interrupted);
            }
        }
        // The list is emptied even of tasks that were already done.
        mTasks.clear();
        return true;
    }

    /**
     * Deletes the group's downloaded and cached files; the saved metadata stays.
     */
    @Override
    public synchronized boolean purgeAll() {
        // No directory is set before initialize, so there is nothing to delete.
        if (mConfig.getDownloadDirPath() == null) {
            return true;
        }
        // Only this group's subdirectory is removed, which leaves other groups sharing the
        // download dir alone.
        return delete(new File(mConfig.getDownloadDirPath(), mSource.getGroupName()));
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            boolean result = true;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    result &= delete(child);
                }
            }
            String[] left = file.list();
            // A directory is deleted only when it is empty. One still holding metadata.json stays
            // and counts as success, so a dir with metadata.json and a.bin loses a.bin and returns
            // true.
            return result && (left == null || left.length > 0 || file.delete());
        }
        // metadata.json and files that are already gone count as deleted.
        if (METADATA_FILE_NAME.equals(file.getName()) || !file.exists() || file.delete()) {
            return true;
        }
        DataLoaderLogger.getInstance().w(TAG, "Failed to delete %s.", file.getPath());
        return false;
    }

    @Override
    public synchronized boolean terminate() {
        // Interrupts running downloads before marking the loader terminated, so initialize is
        // needed again before new downloads can start.
        cancelAll(true);
        mTerminated = true;
        return true;
    }
}
