/*
 * Fans progress and errors out to every listener added to it. Because it is itself a
 * LoaderListener, it can be handed to code such as ContentMetadata that reports to a single
 * listener.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal;

import com.draratro.csx.quiver.dataloader.internal.loader.LoaderListener;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderResult;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.LoaderException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the progress of one download on to the listeners of its task.
 */
public class ProgressReporter implements LoaderListener {

    private final String mUrl;
    private final long mTotalBytes;
    /**
     * Copy-on-write, so addListener may run while a report is iterating; that report goes to the
     * snapshot taken when it began.
     */
    private final List<LoaderListener> mListeners = new CopyOnWriteArrayList<>();

    public ProgressReporter(String url, long totalBytes) {
        mUrl = url;
        mTotalBytes = totalBytes;
    }

    public void addListener(LoaderListener listener) {
        mListeners.add(listener);
    }

    /**
     * Passes the caller's totalBytes through unchanged; the total given to the constructor is not
     * used here.
     */
    public void report(long currentBytes, long totalBytes) {
        for (LoaderListener listener : mListeners) {
            listener.onProgress(currentBytes, totalBytes);
        }
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
        report(currentBytes, totalBytes);
    }

    @Override
    public void onError(LoaderException e, LoaderResult result) {
        for (LoaderListener listener : mListeners) {
            listener.onError(e, result);
        }
    }
}
