/*
 * Gives loader tasks one lifecycle: a FutureTask wraps the task's own call(), run() drives it, and
 * get, isDone and cancel go to that FutureTask. Subclasses do the work in call() and report the
 * end through notifyResult. notifyResult records the outcome so each listener hears it exactly
 * once, whether it was added before or after the end. cancel marks the shared TaskStateHolder,
 * stops the current HTTP fetch under lock, and then cancels the future. A task cancelled before it
 * ran is still finished by run().
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal;

import com.draratro.csx.quiver.dataloader.DataLoaderLogger;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderGroup;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderListener;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderResult;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderTask;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderTaskType;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.LoaderException;

import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

/**
 * Base of the loader tasks. A task is a Runnable to hand to an executor and the Future of its own
 * result: {@link #call()} does the work, and what it returns or throws is what get() gives.
 */
public abstract class LoaderTaskBase implements LoaderTask, Runnable, Callable<LoaderResult> {

    protected final String tag;
    protected final GroupLoaderSource source;
    protected final LoaderGroup loaderGroup;
    protected final URL listUrl;
    protected final LoaderTaskType taskType;
    /**
     * Holds CANCELLED once cancel runs, for the subclass's work to check.
     */
    protected final TaskStateHolder taskStates = new TaskStateHolder();
    protected final ProgressReporter progressReporter;
    /**
     * Guards fetcher between cancel and the thread running call().
     */
    protected final Object lock = new Object();
    /**
     * Stays null until a subclass sets it; while it is null, cancel has no HTTP call to stop.
     */
    protected HttpFetcher fetcher;

    private final List<LoaderListener> listeners = new CopyOnWriteArrayList<>();
    private final FutureTask<LoaderResult> future = new FutureTask<>(this);
    /**
     * finished, finalException and finalResult are read and written only while holding the
     * listeners list's monitor.
     */
    private boolean finished;
    private LoaderException finalException;
    private LoaderResult finalResult;

    protected LoaderTaskBase(String tag, GroupLoaderSource source, LoaderGroup loaderGroup, URL listUrl) {
        this(tag, source, loaderGroup, listUrl, LoaderTaskType.DOWNLOAD_DATA);
    }

    protected LoaderTaskBase(String tag, GroupLoaderSource source, LoaderGroup loaderGroup, URL listUrl,
            LoaderTaskType taskType) {
        this.tag = tag;
        this.source = source;
        this.loaderGroup = loaderGroup;
        this.listUrl = listUrl;
        this.taskType = taskType;
        // Progress is reported under the list url.
        this.progressReporter = new ProgressReporter(listUrl.toString(), 0);
    }

    /**
     * Tells every listener how the task ended: the exception, or null and the result.
     */
    protected void notifyResult(LoaderException exception, LoaderResult result) {
        synchronized (listeners) {
            finished = true;
            finalException = exception;
            finalResult = result;
        }
        // Listeners are called after the monitor is released. A listener added during this loop
        // saw finished set and is told directly instead, so none is told twice.
        for (LoaderListener listener : listeners) {
            listener.onError(exception, result);
        }
    }

    /**
     * A listener added after the task ended is told the result at once.
     */
    @Override
    public void addListener(LoaderListener listener) {
        boolean ended;
        synchronized (listeners) {
            ended = finished;
            if (!ended) {
                listeners.add(listener);
                // The same listener also receives progress events from progressReporter.
                progressReporter.addListener(listener);
            }
        }
        if (ended) {
            listener.onError(finalException, finalResult);
        }
    }

    /**
     * The headers are those of the group's requests, which the task already sends.
     */
    @Override
    public void addHeaderListener(Headers headers, LoaderListener listener) {
        addListener(listener);
    }

    @Override
    public void run() {
        future.run();
        boolean ended;
        synchronized (listeners) {
            ended = finished;
        }
        if (future.isCancelled() && !ended) {
            // A task cancelled while queued never reached call(); it ends now so its listeners hear of it.
            call();
        }
    }

    /**
     * Marks the task cancelled (a queued task then ends at once, a running one at its next read)
     * and stops its HTTP call when interrupting is allowed.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // The state is recorded even when the future has already completed, in which case
        // future.cancel returns false.
        taskStates.addState(TaskState.CANCELLED);
        if (mayInterruptIfRunning) {
            synchronized (lock) {
                if (fetcher != null) {
                    fetcher.cancel();
                }
            }
        }
        DataLoaderLogger.getInstance().d(tag, "Task cancelled for list url[%s].", listUrl);
        // After this, isDone and isCancelled are true at once, even while call() is still running
        // on a worker thread.
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future.isDone();
    }

    @Override
    public LoaderResult get() throws InterruptedException, ExecutionException {
        // Blocks until the FutureTask completes; after cancel it throws CancellationException.
        return future.get();
    }

    @Override
    public LoaderResult get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    @Override
    public abstract LoaderResult call();
}
