package com.draratro.csx.quiver.dataloader.internal.loader;

import java.util.concurrent.Future;

import okhttp3.Headers;

/**
 * A task that has been submitted. As a Future, it yields the LoaderResult. Listeners receive
 * progress and errors while it runs.
 */
public interface LoaderTask extends Future<LoaderResult> {

    /**
     * Adds listener for a task.
     *
     * @param listener target listener
     * @see LoaderListener
     */
    void addListener(LoaderListener listener);

    /**
     * Same as {@link #addListener(LoaderListener)} except provides the headers
     * that caused this task to be added.
     *
     * @param headers Associated with the request for the task
     * @param listener Listener
     */
    void addHeaderListener(Headers headers, LoaderListener listener);

}
