package com.draratro.csx.bda.optingmanager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * HttpRequestThreadPool manages the thread that executes HTTP request tasks.
 * Tasks are executed on a single thread.
 */
class HttpRequestThreadPool {
    private static final String TAG = HttpRequestThreadPool.class.getSimpleName();

    private static final int WAIT_TIME = 250;
    /**
     * Volatile so reads see the latest executor. All writes happen under the lock.
     */
    volatile ExecutorService mExecutorService;

    public HttpRequestThreadPool() {
    }

    /**
     * If mExecutorService is null, create a single thread executor.
     */
    public synchronized void init() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Start the currently passed task.
     *
     * @param task The requested Task from the API.
     */
    public synchronized <T> void submitTask(OptingManagerTask<T> task) {
        init();
        // The single thread runs tasks one at a time in submission order.
        mExecutorService.submit(task);
    }

    /**
     * Requests orderly shutdown of the task, waiting for all submitted tasks to complete.
     *
     * @throws InterruptedException If an interruption occurs during thread shutdown waiting.
     */
    public synchronized void shutdown() throws InterruptedException {
        if (mExecutorService == null) {
            return;
        }
        mExecutorService.shutdown();

        boolean isTerminated = false;
        // Waits in 250 ms slices until every submitted task finishes, with no overall limit. The
        // lock is held throughout, so submitTask blocks until shutdown returns.
        do {
            try {
                isTerminated = mExecutorService.awaitTermination(WAIT_TIME, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                OptingManagerLogger.getLogger().e(TAG, "Interruption occurs during await thread shutdown", e);
                // Reset even on interrupt, so the next submitTask creates a new executor while the
                // old one may still be finishing.
                mExecutorService = null;
                throw e;
            }
        } while (!isTerminated);
        mExecutorService = null;
    }
}
