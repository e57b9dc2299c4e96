/*
 * Wraps each task so that it is registered before it reaches the executor and unregistered when
 * call returns or throws. The set therefore holds the tasks submitted but not yet finished.
 * cancelAll walks that set under the same lock, asks each task to cancel, then empties the set.
 */
package com.draratro.csx.quiver.analytics.internal;

import com.draratro.csx.quiver.analytics.exception.AnalyticsIllegalStateException;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs tracker tasks on the trackers' queue and keeps the ones not finished, so that they can be
 * cancelled at shutdown.
 */
public class TaskManager {

    private final ExecutorService mQueue;
    private final Set<CancellableTask> mTasks = new HashSet<>();

    public TaskManager(ExecutorService queue) {
        mQueue = queue;
    }

    /**
     * @throws AnalyticsIllegalStateException if the queue has been shut down
     */
    public Future<Void> submit(final CancellableTask task) {
        // Registering before submitting keeps the order right: a task that started and finished
        // before a later add would otherwise remain in the set.
        synchronized (mTasks) {
            mTasks.add(task);
        }
        try {
            return mQueue.submit(() -> {
                try {
                    return task.call();
                } finally {
                    unregister(task);
                }
            });
        } catch (RejectedExecutionException e) {
            // A rejected task never runs, so it is removed here, and the
            // RejectedExecutionException is turned into the module's own exception type.
            unregister(task);
            throw new AnalyticsIllegalStateException("Analytics has been terminated.", e);
        }
    }

    public void unregister(CancellableTask task) {
        synchronized (mTasks) {
            mTasks.remove(task);
        }
    }

    /**
     * Cancels the tasks not finished yet.
     */
    public void cancelAll() {
        synchronized (mTasks) {
            for (CancellableTask task : mTasks) {
                // This only calls the task's own cancel; the Future returned by submit is left
                // alone, so a queued task can still be started by the executor.
                task.cancel(false);
            }
            mTasks.clear();
        }
    }
}
