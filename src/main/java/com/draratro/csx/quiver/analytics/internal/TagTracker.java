/*
 * Handles one tag's public tracking calls, each wrapped as a task for the TaskManager. log checks
 * opt-in, stores the log and may start a TagDispatcher; removeAllLogs runs a PurgeTask;
 * modifyAllLogs hands a ModifyLogsTask the shared state. mState goes READY on submit, RUNNING when
 * a task starts and DONE when it ends or is cancelled. A failed submission resets the state and is
 * rethrown to the caller, while a failure inside a task goes to the callback.
 */
package com.draratro.csx.quiver.analytics.internal;

import com.draratro.csx.quiver.analytics.AnalyticsConfig;
import com.draratro.csx.quiver.analytics.AnalyticsLogger;
import com.draratro.csx.quiver.analytics.AnalyticsQueuedLogModifier;
import com.draratro.csx.quiver.analytics.AnalyticsTaskCallback;
import com.draratro.csx.quiver.analytics.AnalyticsTracker;
import com.draratro.csx.quiver.analytics.exception.AnalyticsException;
import com.draratro.csx.quiver.analytics.exception.AnalyticsExecutionException;
import com.draratro.csx.quiver.analytics.exception.AnalyticsIllegalStateException;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Queues the logs of one tag in the local store. When the tag holds as many logs as its trigger
 * count, a dispatch of the tag is started.
 */
public class TagTracker implements AnalyticsTracker {

    private static final String TAG = "t";

    private final ComponentBuilder mComponents;
    private final String mTag;
    /**
     * One state for all tasks of this tracker. Each task sets it as it starts and ends, so it
     * shows whichever task changed it last.
     */
    private final AtomicReference<TaskState> mState = new AtomicReference<>(TaskState.DONE);

    public TagTracker(ComponentBuilder components, String tag) {
        mComponents = components;
        mTag = tag;
    }

    @Override
    public String getTag() {
        return mTag;
    }

    @Override
    public void log(String log) {
        log(log, null);
    }

    @Override
    public void log(final String log, final AnalyticsTaskCallback callback) {
        submit(new SimpleTask(callback) {
            @Override
            void run() {
                // Opt-in is checked when the task runs, not when log is called. An opt-out made in
                // between drops the log and reports an error to the callback.
                if (!mComponents.getOptInManager().isOptedIn(mTag)) {
                    throw new AnalyticsIllegalStateException("Analytics opted-out for tag, " + mTag + ".");
                }
                AnalyticsConfig config = mComponents.getConfigRegistry().getConfig(mTag);
                // Encryption and the size limit are read from the current configuration for each
                // log.
                mComponents.getLogStore().addLog(mTag, log, config.getLocalQueueEncryptionEnabled(),
                        config.getLocalQueueSizeMax());
                // For example, with a trigger count of 100, the log that brings the queue to 100
                // starts a dispatch, and so does each later log until the queue drains. The
                // DispatchTracker turns sends made while a dispatch is pending into immediate
                // returns.
                if (mComponents.getLogStore().count(mTag) >= config.getLocalDispatchTriggerCount()) {
                    // A fresh dispatcher with no callback: its outcome is only logged by
                    // TagDispatcher, and this task completes without waiting for it.
                    new TagDispatcher(mComponents, mTag).send();
                }
            }
        });
    }

    @Override
    public void modifyAllLogs(AnalyticsQueuedLogModifier modifier) {
        modifyAllLogs(modifier, null);
    }

    @Override
    public void modifyAllLogs(AnalyticsQueuedLogModifier modifier, AnalyticsTaskCallback callback) {
        // Mirrors submit, but for a ModifyLogsTask, which receives mState and the callback itself.
        mState.set(TaskState.READY);
        try {
            mComponents.getTaskManager().submit(new ModifyLogsTask(mComponents, mTag, modifier, mState).setCallback(callback));
        } catch (AnalyticsException e) {
            mState.set(TaskState.DONE);
            throw e;
        }
    }

    @Override
    public void removeAllLogs() {
        removeAllLogs(null);
    }

    @Override
    public void removeAllLogs(AnalyticsTaskCallback callback) {
        submit(new SimpleTask(callback) {
            @Override
            void run() {
                // The purge runs inline inside this tracker task, so this task's callback reports
                // the purge's end or failure, and cancellation goes through this task's cancel.
                new PurgeTask(mComponents, mTag).call();
            }
        });
    }

    @Override
    public boolean isDone() {
        return mState.get() == TaskState.DONE;
    }

    private void submit(SimpleTask task) {
        mState.set(TaskState.READY);
        try {
            mComponents.getTaskManager().submit(task);
        } catch (AnalyticsException e) {
            // A rejected submission never runs the task, so the state is reset and the callback is
            // never called; the caller gets the exception instead.
            mState.set(TaskState.DONE);
            throw e;
        }
    }

    /**
     * A tracker task that reports its end, or its failure, to the callback.
     */
    private abstract class SimpleTask implements CancellableTask {
        private final AnalyticsTaskCallback mCallback;

        SimpleTask(AnalyticsTaskCallback callback) {
            mCallback = callback;
        }

        abstract void run();

        @Override
        public Void call() {
            mState.set(TaskState.RUNNING);
            AnalyticsException exception = null;
            try {
                run();
            } catch (AnalyticsException e) {
                exception = e;
            } catch (RuntimeException e) {
                exception = new AnalyticsExecutionException("Tracker task failed for tag, " + mTag + ".", e);
            }
            if (exception != null) {
                AnalyticsLogger.getInstance().w(TAG, "Tracker task failed: %s", exception.getMessage());
            }
            // DONE is set before the callback, so isDone already returns true inside onComplete.
            mState.set(TaskState.DONE);
            if (mCallback != null) {
                mCallback.onComplete(exception);
            }
            return null;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // TaskManager.cancelAll calls this for tasks not yet finished. It reports termination
            // to the callback and returns true whatever the flag says.
            mState.set(TaskState.DONE);
            if (mCallback != null) {
                mCallback.onComplete(new AnalyticsIllegalStateException("Analytics has been terminated."));
            }
            return true;
        }
    }
}
