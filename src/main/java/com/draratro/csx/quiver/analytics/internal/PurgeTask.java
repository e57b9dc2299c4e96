/*
 * Empties the tag's queue through the log store's removeAllLogs, after writing an info log that
 * names the tag. TagTracker.removeAllLogs calls it directly inside its own tracker task. Its
 * cancel returns false and changes nothing.
 */
package com.draratro.csx.quiver.analytics.internal;

import com.draratro.csx.quiver.analytics.AnalyticsLogger;

/**
 * Removes every queued log of a tag, and the tag's encryption key.
 */
public class PurgeTask implements CancellableTask {

    private static final String TAG = "p";

    private final ComponentBuilder mComponents;
    private final String mTag;

    public PurgeTask(ComponentBuilder components, String tag) {
        mComponents = components;
        mTag = tag;
    }

    @Override
    public Void call() {
        AnalyticsLogger.getInstance().i(TAG, "Purging all logs for tag, [%s].", mTag);
        mComponents.getLogStore().removeAllLogs(mTag);
        return null;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // A purge must not be lost once scheduled.
        return false;
    }
}
