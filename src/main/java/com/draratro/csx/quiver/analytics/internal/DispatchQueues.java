/*
 * Maps each tag to its own single-thread executor, created on first use, so the uploads of one tag
 * never overlap while different tags run in parallel. Both methods lock the instance. After
 * shutdown the map is empty, so a later get creates a fresh executor for that tag.
 */
package com.draratro.csx.quiver.analytics.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One single-thread queue per tag, so that the uploads of one tag run one after another.
 */
public class DispatchQueues {

    private final Map<String, ExecutorService> mQueues = new HashMap<>();

    public synchronized ExecutorService get(String tag) {
        ExecutorService queue = mQueues.get(tag);
        if (queue == null) {
            queue = Executors.newSingleThreadExecutor();
            mQueues.put(tag, queue);
        }
        return queue;
    }

    public synchronized void shutdown() {
        for (ExecutorService queue : mQueues.values()) {
            queue.shutdown();
        }
        mQueues.clear();
    }
}
