package com.draratro.csx.quiver.analytics.internal;

import com.draratro.csx.quiver.analytics.AnalyticsConfig;
import com.draratro.csx.quiver.analytics.AnalyticsLogger;
import com.draratro.csx.quiver.analytics.AnalyticsQueuedLog;
import com.draratro.csx.quiver.analytics.AnalyticsQueuedLogModifier;
import com.draratro.csx.quiver.analytics.AnalyticsTaskCallback;
import com.draratro.csx.quiver.analytics.exception.AnalyticsException;
import com.draratro.csx.quiver.analytics.internal.content.EncryptedLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A task that allows to modify all logs for tag using {@link AnalyticsQueuedLogModifier} functional
 * interface.
 */
public class ModifyLogsTask implements CancellableTask {

    private static final String TAG = "v";

    /** Reference to enclosing analytics. */
    private final ComponentBuilder analytics;

    /** Tag for which all logs will be modified. */
    private final String tag;

    /** Modifier that will be used to modify logs. */
    private final AnalyticsQueuedLogModifier modifier;

    /** Task state. */
    private final AtomicReference<TaskState> state;

    /** Callback for the task(can be null). */
    private AnalyticsTaskCallback callback;

    /**
     * The state reference is shared with the caller; this task writes RUNNING and DONE into it, so
     * the caller can watch progress.
     */
    public ModifyLogsTask(ComponentBuilder analytics, String tag,
        AnalyticsQueuedLogModifier modifier, AtomicReference<TaskState> state) {
        this.analytics = analytics;
        this.tag = tag;
        this.modifier = modifier;
        this.state = state;
    }

    private EncryptedLog toContentEntry(QueuedLogEntry logEntry) {
        // Log ids are created by String.valueOf on a long id, so parsing them back yields the same
        // number. Size is the current byte length, which already reflects any replacement.
        return new EncryptedLog().setId(Long.parseLong(logEntry.getLogId()))
            .setContent(logEntry.getContent()).setSize(logEntry.getByteLength());
    }

    /**
     * Unregister current task and set it to done.
     *
     * @param exception Exception raised during execution of `ModifyLogsTask`. Can be `null`
     *            in case of successful execution.
     */
    private void finish(AnalyticsException exception) {
        // The task is unregistered and marked DONE before the callback runs, so the callback
        // already sees a finished task.
        analytics.getTaskManager().unregister(this);
        state.set(TaskState.DONE);
        if (callback != null) {
            callback.onComplete(exception);
        }
    }

    private void modifyAllLogs() {
        String tag = this.tag;
        AnalyticsLogger.getInstance().i(TAG, "Modifying all logs for tag, [%s].", tag);

        // Fetch all the records for the tag without count or size limit.
        List<EncryptedLog> encryptedLogs = analytics.getLogStore().getLogs(tag, Long.MAX_VALUE, Long.MAX_VALUE);

        // There's no records for given tag, we can return
        if (encryptedLogs.size() == 0) {
            AnalyticsLogger.getInstance().d(TAG, "There were no records.");
            // Nothing is deleted or written back, and the modifier is never called.
            return;
        }

        List<AnalyticsQueuedLog> queuedLogs = new ArrayList<>();

        // Reverse the order of the fetched records before handing them to the modifier
        Collections.reverse(encryptedLogs);
        for (EncryptedLog encrypted : encryptedLogs) {
            queuedLogs.add(new QueuedLogEntry(String.valueOf(encrypted.getId()), encrypted.getContent()));
        }

        // Modify logs
        modifier.modifyQueuedLogs(queuedLogs);

        List<EncryptedLog> updatedQueue = new ArrayList<>();
        List<EncryptedLog> failedToSend = new ArrayList<>();

        // Limit storage usage as per configuration
        AnalyticsConfig config = analytics.getConfigRegistry().getConfig(tag);
        long localQueueSizeMax = config.getLocalQueueSizeMax();
        long currentQueueSize = 0;

        // Every element added above is a QueuedLogEntry, and this unchecked cast relies on that.
        for (QueuedLogEntry queuedLog : (List<QueuedLogEntry>) (List) queuedLogs) {
            // Invalidated entries are removed from the store
            if (queuedLog.isInvalidated()) {
                // Invalidated entries are checked first, so they are deleted even if they were
                // also replaced, and they never count toward the size budget.
                updatedQueue.add(toContentEntry(queuedLog));
                continue;
            }

            // Encrypt the entry when local queue encryption is enabled
            EncryptedLog entryToSend;
            if (config.getLocalQueueEncryptionEnabled()) {
                // The size of the encrypted form is what counts against the limit.
                entryToSend = analytics.getLogStore().encryptEntry(tag, toContentEntry(queuedLog));
            }

            else {
                entryToSend = toContentEntry(queuedLog);
            }

            // The sizes add up in list order. For example, with a maximum of 100 and sizes 40, 50
            // and 30, the running totals are 40, 90 and 120, so only the third entry is deleted.
            // Sizes are never negative, so every entry after the first overflow is deleted too.
            currentQueueSize += entryToSend.getSize();

            // Entries exceeding the local queue size are removed as well
            if (localQueueSizeMax < currentQueueSize) {
                updatedQueue.add(entryToSend);
            }

            // Only replaced logs need to be written back
            else if (queuedLog.isReplaced()) {

                // Entries that grew in size go to the end, the others to the front
                if (queuedLog.isSizeIncreased()) {
                    failedToSend.add(entryToSend);
                }

                else {
                    // Updates run in list order, so entries that did not grow are written before
                    // those that grew.
                    failedToSend.add(0, entryToSend);
                }
            }
        }

        // Remove the invalidated and overflowing entries
        analytics.getLogStore().deleteLogs(tag, updatedQueue);

        // Write back the replaced entries one by one
        for (EncryptedLog failed : failedToSend) {
            analytics.getLogStore().updateLog(tag, failed);
        }
    }

    /**
     * Sets given callback for the task.
     *
     * @param newCallback Callback for the task.
     * @return Instance of itself.
     */
    public ModifyLogsTask setCallback(AnalyticsTaskCallback newCallback) {
        callback = newCallback;
        return this;
    }

    @Override
    public Void call() {
        if (analytics.isTerminated()) {
            AnalyticsLogger.getInstance().i(TAG, "Analytics got terminated before executing task "
                + "but allowing to complete.");
        }
        // The task still runs after termination and is marked RUNNING.
        state.set(TaskState.RUNNING);

        // In case analytics has been opted out, there may be pending actions that needs to be
        // cleared after performing this operation. Again, opt out state may have been set after
        // evaluating this condition but we are ok with it. It will get enforced for the next
        // operation.
        if (analytics.getOptInManager().isOptedIn(tag) == false) {
            AnalyticsLogger.getInstance().w(TAG, "Cannot modify logs as Analytics has been "
                + "opted out.");

            try {
                // When we're opted out, we need to purge the pending logs
                analytics.getTaskManager().submit(new PurgeTask(analytics, tag));
            }

            catch (AnalyticsException e) {
                AnalyticsLogger.getInstance().w(TAG, "Tried to remove all logs since Analytics "
                    + "got opted-out but failed because instance got terminated in the meantime.");
                // The callback receives the failure, and the call still throws. This compiles only
                // because AnalyticsException is unchecked.
                finish(e);
                throw e;
            }
            // Success is reported although no log was modified. The purge runs as a separate task.
            finish(null);
            return null;
        }

        AnalyticsException exception = null;
        try {
            modifyAllLogs();
        }

        catch (AnalyticsException e) {
            exception = e;
            AnalyticsLogger.getInstance().e(TAG, "Error occurred during modify logs. "
                + e.getMessage());
        }
        finish(exception);
        return null;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // This task cannot be cancelled once it has been scheduled.
        return false;
    }
}
