package com.draratro.csx.quiver.core.executorservice;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Utility class for the ExecutorService.
 */
public class ExecutorServiceUtil {

    /**
     * Constructor.
     */
    private ExecutorServiceUtil() {
    }

    /**
     * Gets a default ThreadPool.
     *
     * @return ExecutorService Object.
     */
    public static ExecutorService getDefaultThreadPool() {
        // At most 128 tasks wait here. Threads beyond the core size start only once this queue is
        // full, and further tasks are then rejected.
        return getDefaultThreadPool(new LinkedBlockingQueue<Runnable>(128));
    }

    /**
     * Gets a default ThreadPool.
     *
     * @param queue A queue
     * @return ExecutorService Object.
     */
    public static ExecutorService getDefaultThreadPool(BlockingQueue<Runnable> queue) {
        // Threads above the core size end after one idle second; core threads stay.
        return new ThreadPoolExecutor(
                ExecutorServiceConstants.Defaults.CORE_POOL_SIZE,
                ExecutorServiceConstants.Defaults.MAXIMUM_POOL_SIZE,
                1L, TimeUnit.SECONDS,
                queue);
    }
}
