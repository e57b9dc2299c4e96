/*
 * Runs one tag's dispatch in three hops. send claims the tag in the DispatchTracker and schedules
 * a task on the delayed queue after a random delay, and that task submits dispatch to the tag's
 * own dispatch queue. dispatch drains the store payload by payload until the store is empty or the
 * components are terminated. finish then releases the tag, sets the state to DONE and reports to
 * the callback. finish is reached on success, on failure and when either queue rejects the task,
 * so in each of these cases the claim is released.
 */
package com.draratro.csx.quiver.analytics.internal;

import com.draratro.csx.quiver.analytics.AnalyticsConfig;
import com.draratro.csx.quiver.analytics.AnalyticsDispatcher;
import com.draratro.csx.quiver.analytics.AnalyticsLogger;
import com.draratro.csx.quiver.analytics.AnalyticsTaskCallback;
import com.draratro.csx.quiver.analytics.exception.AnalyticsException;
import com.draratro.csx.quiver.analytics.exception.AnalyticsExecutionException;
import com.draratro.csx.quiver.analytics.exception.AnalyticsIllegalStateException;
import com.draratro.csx.quiver.analytics.internal.content.EncryptedLog;

import java.util.List;
import java.util.Random;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Uploads the queued logs of one tag to the tag's endpoint, in payloads of at most the configured
 * count and size, after a random delay of up to the configured maximum. Uploaded logs are removed
 * from the queue; a failed payload stays queued for the next dispatch.
 */
public class TagDispatcher implements AnalyticsDispatcher {

    private static final String TAG = "d";
    private static final Random RANDOM = new Random();

    private final ComponentBuilder mComponents;
    private final String mTag;
    /**
     * Starts as DONE so that isDone is true before any send. The state is READY while scheduled
     * and RUNNING inside dispatch.
     */
    private final AtomicReference<TaskState> mState = new AtomicReference<>(TaskState.DONE);

    public TagDispatcher(ComponentBuilder components, String tag) {
        mComponents = components;
        mTag = tag;
    }

    @Override
    public String getTag() {
        return mTag;
    }

    @Override
    public void send() {
        send(null);
    }

    @Override
    public void send(final AnalyticsTaskCallback callback) {
        // One dispatch per tag at a time: a send while one is pending joins it.
        if (!mComponents.getDispatchTracker().begin(mTag)) {
            // A send that finds the tag already claimed reports success (null) at once, without
            // waiting for the running dispatch.
            if (callback != null) {
                callback.onComplete(null);
            }
            return;
        }
        mState.set(TaskState.READY);
        int delayMaxSec = mComponents.getConfigRegistry().getConfig(mTag).getDispatchDelayMaxSec();
        // For example, delayMaxSec 10 and nextDouble 0.25 give 0.25 * 10 * 1000 = 2500 ms. Because
        // nextDouble is below 1 and the cast truncates, the delay always stays below delayMaxSec *
        // 1000.
        long delayMs = (delayMaxSec > 0) ? (long) (RANDOM.nextDouble() * delayMaxSec * 1000) : 0;
        try {
            mComponents.getDelayedDispatchQueue().schedule(() -> {
                try {
                    // After the delay, the work hops from the scheduler to this tag's own
                    // executor, taken from getDispatchQueues.
                    mComponents.getDispatchQueues().get(mTag).submit(() -> dispatch(callback));
                } catch (RejectedExecutionException e) {
                    // This rejection happens on the scheduler thread after the delay, so the
                    // callback learns of it there rather than in the caller of send.
                    finish(callback, new AnalyticsIllegalStateException("Analytics has been terminated.", e));
                }
            }, delayMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            finish(callback, new AnalyticsIllegalStateException("Analytics has been terminated.", e));
        }
    }

    private void dispatch(AnalyticsTaskCallback callback) {
        mState.set(TaskState.RUNNING);
        AnalyticsException exception = null;
        try {
            // The configuration is read once per dispatch, so changes made while a dispatch runs
            // take effect from the next one.
            AnalyticsConfig config = mComponents.getConfigRegistry().getConfig(mTag);
            LogUploader uploader = mComponents.getUploaderFactory()
                    .createUploader(mComponents, config, mComponents.getConnectionPool());
            // Termination is checked only between payloads. A payload already being posted still
            // runs to its end before the loop stops.
            while (!mComponents.isTerminated()) {
                List<EncryptedLog> logs = mComponents.getLogStore()
                        .getLogs(mTag, config.getDispatchPayloadCountMax(), config.getDispatchPayloadSizeMax());
                if (logs.isEmpty()) {
                    break;
                }
                uploader.upload(logs);
                // Logs are deleted only after upload returns without throwing. A failed upload
                // leaves them queued and leaves the loop through the catch.
                mComponents.getLogStore().deleteLogs(mTag, logs);
                AnalyticsLogger.getInstance().i(TAG, "Uploaded %d logs for tag, [%s].", logs.size(), mTag);
            }
        } catch (AnalyticsException e) {
            exception = e;
        } catch (RuntimeException e) {
            // Other runtime failures are wrapped, so the callback receives an AnalyticsException
            // for them too.
            exception = new AnalyticsExecutionException("Dispatch failed for tag, " + mTag + ".", e);
        }
        if (exception != null) {
            AnalyticsLogger.getInstance().w(TAG, "Dispatch failed: %s", exception.getMessage());
        }
        finish(callback, exception);
    }

    private void finish(AnalyticsTaskCallback callback, AnalyticsException exception) {
        // The claim is released before the callback runs, so a callback that calls send again
        // starts a new dispatch instead of being joined to this one.
        mComponents.getDispatchTracker().end(mTag);
        mState.set(TaskState.DONE);
        if (callback != null) {
            callback.onComplete(exception);
        }
    }

    @Override
    public boolean isDone() {
        return mState.get() == TaskState.DONE;
    }
}
