/*
 * Routes action-log operations to the analytics layer held by ActionLogUtilContext: send queues
 * one log in a group's tracker, dispatch asks each configured group to upload, and deleteActionLog
 * purges each configured group. setConfig pushes authentication, app identity and per-group limits
 * into the analytics config and keeps a copy, which dispatch, deleteActionLog and setOptOut loop
 * over. A force-disable flag, true until updateConfig or disableForceDisableUpload clears it,
 * blocks dispatch and raises each group's trigger count to Integer.MAX_VALUE. Every public method
 * except modifyQueuedLogs locks this instance, and methods that reach the analytics layer first
 * check isStarted and otherwise only log a warning.
 */
package com.draratro.csx.bda.actionlog.internal.dispatcher;

import com.draratro.csx.bda.actionlog.auth.AbstractHttpAuthenticator;
import com.draratro.csx.bda.actionlog.auth.BdaAuthenticator;
import com.draratro.csx.bda.actionlog.auth.CSXApiKeyAuthenticator;
import com.draratro.csx.bda.actionlog.internal.ActionLogUtilContext;
import com.draratro.csx.bda.actionlog.internal.dispatcher.ActionLogDispatcherConfig.DispatchGroup;
import com.draratro.csx.bda.actionlog.internal.logger.ActionLogUtilLogger;
import com.draratro.csx.bda.actionlog.internal.util.StringUtils;
import com.draratro.csx.quiver.analytics.AnalyticsConfig;
import com.draratro.csx.quiver.analytics.AnalyticsDispatcherVersion;
import com.draratro.csx.quiver.analytics.AnalyticsQueuedLog;
import com.draratro.csx.quiver.analytics.AnalyticsQueuedLogModifier;
import com.draratro.csx.quiver.analytics.AnalyticsTaskCallback;
import com.draratro.csx.quiver.analytics.exception.AnalyticsException;
import com.draratro.csx.quiver.analytics.exception.AnalyticsIllegalArgumentException;
import com.draratro.csx.quiver.analytics.exception.AnalyticsIllegalStateException;
import com.draratro.csx.quiver.core.http.CrlCheckPolicy;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ActionLogDispatcher implements AnalyticsQueuedLogModifier {

    private static final String TAG = "ActionLogDispatcher";

    private ActionLogDispatcherConfig mDispatcherConfig;
    /**
     * Starts true, so a new dispatcher neither uploads on dispatch nor lets a queue reach its
     * trigger count; setConfig reads it when choosing trigger counts, so a change reaches the
     * analytics layer only when setConfig runs again.
     */
    private boolean isForceDisableUpload = true;
    private ActionLogModifier mModifier;
    final ActionLogUtilContext mActionLogUtilContext;

    /**
     * Shared callbacks that only log the outcome; the label, "send" or "dispatch", tells the two
     * kinds of completion apart in the log.
     */
    final AnalyticsCallback mSendCallback;
    private final AnalyticsCallback mDispatchCallback;

    public ActionLogDispatcher(final ActionLogUtilContext actionLogUtilContext) {
        mActionLogUtilContext = actionLogUtilContext;
        mSendCallback = new AnalyticsCallback("send");
        mDispatchCallback = new AnalyticsCallback("dispatch");
        mModifier = null;
    }

    /**
     * Queues the action in the tracker for logGroupId, with the result reported later through
     * mSendCallback. An invalid id is logged with its stack trace and an IllegalStateException is
     * logged as an unknown group; neither is rethrown.
     */
    public void send(final String action, final String logGroupId) {
        synchronized (this) {
            if (mActionLogUtilContext.isStarted()) {
                ActionLogUtilLogger.getLogger().v(TAG, "Sending ActionLog");
                try {
                    mActionLogUtilContext.getAnalytics().tracker(logGroupId).log(action, mSendCallback);
                } catch (AnalyticsIllegalArgumentException e) {
                    ActionLogUtilLogger.getLogger().w(TAG, "Invalid logGroupId", e);
                } catch (AnalyticsIllegalStateException e) {
                    ActionLogUtilLogger.getLogger().w(TAG, "Does not log because unknown logGroupId. [" + logGroupId + "]");
                }
            } else {
                ActionLogUtilLogger.getLogger().w(TAG, "ActionLogUtil service not started");
            }
        }
    }

    /**
     * Uploads each group in the stored config copy, so a config that was never set or has no
     * groups sends nothing. An exception ends the loop, and groups after the failing one are not
     * dispatched in that call.
     */
    public void dispatch() {
        synchronized (this) {
            if (mActionLogUtilContext.isStarted()) {
                if (isForceDisableUpload) {
                    ActionLogUtilLogger.getLogger().i(TAG, "Force disabled upload state does not dispatching ActionLog.");
                } else {
                    ActionLogUtilLogger.getLogger().v(TAG, "Dispatching ActionLog");
                    try {
                        for (final DispatchGroup dispatchGroup : currentConfig().getDispatchSettings()) {
                            mActionLogUtilContext.getAnalytics().dispatcher(dispatchGroup.getLogGroupId()).send(mDispatchCallback);
                        }
                    } catch (AnalyticsIllegalArgumentException e) {
                        ActionLogUtilLogger.getLogger().w(TAG, "Invalid logGroupId", e);
                    } catch (AnalyticsIllegalStateException e) {
                        ActionLogUtilLogger.getLogger().w(TAG, "ActionLogUtil service not started");
                    }
                }
            } else {
                ActionLogUtilLogger.getLogger().w(TAG, "ActionLogUtil service not started");
            }
        }
    }

    /**
     * Returns true only if every configured group was purged, and true when no groups are
     * configured. Example: for groups A, B, C where purging B returns false, C is still purged and
     * the result is false; an IllegalStateException instead stops the loop at once.
     */
    public boolean deleteActionLog() {
        boolean result = true;
        synchronized (this) {
            if (mActionLogUtilContext.isStarted()) {
                ActionLogUtilLogger.getLogger().v(TAG, "Deleting ActionLog");
                for (final DispatchGroup dispatchGroup : currentConfig().getDispatchSettings()) {
                    try {
                        if (!mActionLogUtilContext.getAnalytics().purge(dispatchGroup.getLogGroupId())) {
                            ActionLogUtilLogger.getLogger().w(TAG, "Failed to delete ActionLog from store (logGroupId: " + dispatchGroup.getLogGroupId() + ")");
                            result = false;
                        }
                    } catch (AnalyticsIllegalArgumentException e) {
                        result = false;
                        ActionLogUtilLogger.getLogger().w(TAG, "Invalid logGroupId", e);
                    } catch (AnalyticsIllegalStateException e) {
                        ActionLogUtilLogger.getLogger().w(TAG, "ActionLogUtil service not started", e);
                        result = false;
                        break;
                    }
                }
            } else {
                ActionLogUtilLogger.getLogger().w(TAG, "ActionLogUtil service not started");
                result = false;
            }
        }
        return result;
    }

    /**
     * Each group gets its own analytics config, fetched by log group id, filled from the shared
     * authenticator, the app fields and the group's limits, then written back. Groups absent from
     * dispatcherConfig are not touched by the loop.
     */
    public void setConfig(final ActionLogDispatcherConfig dispatcherConfig) {
        synchronized (this) {
            if (mActionLogUtilContext.isStarted()) {
                final AnalyticsConfig config = mActionLogUtilContext.getAnalytics().currentConfig();
                mActionLogUtilContext.getAnalytics().setConfig(config);
                mActionLogUtilContext.getAnalytics().optOut();
                for (final DispatchGroup dispatchGroup : dispatcherConfig.getDispatchSettings()) {
                    final AnalyticsConfig dispatchGroupConfig = mActionLogUtilContext.getAnalytics().currentConfig(dispatchGroup.getLogGroupId());
                    final BdaAuthenticator bdaAuthenticator = dispatcherConfig.getAuthenticator();
                    String authenticatorType = bdaAuthenticator.getType();
                    // An empty type becomes "Unknown", which reaches the default branch and is
                    // logged by name.
                    if (StringUtils.isEmpty(authenticatorType)) {
                        authenticatorType = "Unknown";
                    }
                    // The type string picks the scheme: an API key with dispatcher V1, or a
                    // DispatcherAuthenticator wrapper with V2. The casts rely on the type string
                    // matching the authenticator's class. An unsupported type is only logged, and
                    // the group's other settings below are still applied.
                    switch (authenticatorType) {
                        case "X-CSX-APIKEY":
                            dispatchGroupConfig.setApiKey(((CSXApiKeyAuthenticator) bdaAuthenticator).getAk());
                            dispatchGroupConfig.setDispatcherVersion(AnalyticsDispatcherVersion.V1);
                            break;
                        case "Authorization":
                            dispatchGroupConfig.setDispatchAuthenticator(new DispatcherAuthenticator((AbstractHttpAuthenticator) bdaAuthenticator));
                            dispatchGroupConfig.setDispatcherVersion(AnalyticsDispatcherVersion.V2);
                            break;
                        default:
                            ActionLogUtilLogger.getLogger().e(TAG, authenticatorType + " is an unsupported authentication type");
                            break;
                    }
                    // While upload is force-disabled the trigger count is Integer.MAX_VALUE
                    // instead of the group's value: a group with trigger count 50 gets 2147483647
                    // until the config is reapplied with the flag cleared.
                    dispatchGroupConfig
                            .setAppId(dispatcherConfig.getAppId())
                            .setAppName(dispatcherConfig.getAppName())
                            .setLocalQueueEncryptionEnabled(dispatcherConfig.isEnableEncryption())
                            .setDispatchCrlCheckPolicy(CrlCheckPolicy.NO_CHECK)
                            .setLocalDispatchTriggerCount(isForceDisableUpload ? Integer.MAX_VALUE : dispatchGroup.getTriggerCount())
                            .setLocalQueueSizeMax(dispatchGroup.getLocalQueueSizeMax())
                            .setDispatchDelayMaxSec(dispatchGroup.getDelayMaxSec())
                            .setDispatchPayloadCountMax(dispatchGroup.getPayloadCountMax())
                            .setDispatchPayloadSizeMax(dispatchGroup.getPayloadSizeMax())
                            .setDispatchTimeoutSec(dispatchGroup.getTimeoutSec());
                    try {
                        // An empty endpoint leaves the group config's endpoint unchanged. A
                        // malformed URL throws before setConfig, so none of this group's new
                        // settings are applied, and the loop moves on to the next group.
                        if (!StringUtils.isEmpty(dispatchGroup.getEndpoint())) {
                            dispatchGroupConfig.setDispatchEndpoint(new URL(dispatchGroup.getEndpoint()));
                        }
                        mActionLogUtilContext.getAnalytics().setConfig(dispatchGroupConfig);
                    } catch (MalformedURLException e) {
                        ActionLogUtilLogger.getLogger().e(TAG, "Failed to set endpoint", e);
                    } finally {
                        // The copy is stored after each group whatever the outcome, so
                        // currentConfig follows dispatcherConfig even when a group failed; with an
                        // empty settings list the loop body never runs and the previous copy is
                        // kept.
                        mDispatcherConfig = new ActionLogDispatcherConfig(dispatcherConfig);
                    }
                }
            } else {
                ActionLogUtilLogger.getLogger().w(TAG, "ActionLogUtil service not started");
            }
        }
    }

    /**
     * Clears the flag before setConfig so groups get their real trigger counts; the monitor is
     * reentrant, so setConfig's own lock does not block. The flag stays cleared even if the
     * context is not started.
     */
    public void updateConfig(final ActionLogDispatcherConfig config) {
        synchronized (this) {
            isForceDisableUpload = false;
            setConfig(config);
        }
    }

    /**
     * Returns a copy with a new list that still shares the same DispatchGroup objects; before any
     * config is set, an empty default config is returned.
     */
    public ActionLogDispatcherConfig currentConfig() {
        synchronized (this) {
            if (mDispatcherConfig != null) {
                return new ActionLogDispatcherConfig(mDispatcherConfig);
            } else {
                return new ActionLogDispatcherConfig();
            }
        }
    }

    public void setOptOut(final boolean isOptout) {
        synchronized (this) {
            if (mActionLogUtilContext.isStarted()) {
                if (isOptout) {
                    for (final DispatchGroup dispatchGroup : currentConfig().getDispatchSettings()) {
                        mActionLogUtilContext.getAnalytics().optOut(dispatchGroup.getLogGroupId());
                    }
                } else {
                    for (final DispatchGroup dispatchGroup : currentConfig().getDispatchSettings()) {
                        mActionLogUtilContext.getAnalytics().optIn(dispatchGroup.getLogGroupId());
                    }
                }
            } else {
                ActionLogUtilLogger.getLogger().w(TAG, "ActionLogUtil service not started");
            }
        }
    }

    /**
     * Acts on any log group id given, whether or not the stored config contains it.
     */
    public void setOptOutGroup(final String logGroupId, final boolean isOptout) {
        synchronized (this) {
            if (mActionLogUtilContext.isStarted()) {
                if (isOptout) {
                    mActionLogUtilContext.getAnalytics().optOut(logGroupId);
                } else {
                    mActionLogUtilContext.getAnalytics().optIn(logGroupId);
                }
            } else {
                ActionLogUtilLogger.getLogger().w(TAG, "ActionLogUtil service not started");
            }
        }
    }

    public boolean isForceDisableUpload() {
        synchronized (this) {
            return isForceDisableUpload;
        }
    }

    /**
     * Only the flag changes: dispatch stops at once, but trigger counts already applied stay until
     * setConfig runs again.
     */
    public void enableForceDisableUpload() {
        synchronized (this) {
            isForceDisableUpload = true;
        }
    }

    /**
     * Reapplies the stored config so each group's own trigger count replaces Integer.MAX_VALUE;
     * nothing happens if the flag is already false.
     */
    public void disableForceDisableUpload() {
        synchronized (this) {
            if (isForceDisableUpload) {
                isForceDisableUpload = false;
                setConfig(currentConfig());
            }
        }
    }

    /**
     * Stores the modifier for modifyQueuedLogs, where it stays after this call, then passes this
     * object as the AnalyticsQueuedLogModifier for the group's stored logs.
     */
    public void modifyLogs(final String logGroupId, final ActionLogModifier modifier) throws InterruptedException {
        synchronized (this) {
            if (!mActionLogUtilContext.isStarted()) {
                ActionLogUtilLogger.getLogger().w(TAG, "ActionLogUtil service not started");
                return;
            }
            mModifier = modifier;
            StoredLogOperationCallback callback = new StoredLogOperationCallback();
            mActionLogUtilContext.getAnalytics().tracker(logGroupId).modifyAllLogs(this, callback);
            // The wait happens while this monitor is held, so other dispatcher calls queue behind
            // it; modifyQueuedLogs takes no lock, so it can run on another thread meanwhile.
            callback.waitForCallback();
        }
    }

    /**
     * Clears one group's stored logs and, like modifyLogs, waits on the callback while holding the
     * monitor.
     */
    public void removeAllLogs(final String logGroupId) throws InterruptedException {
        synchronized (this) {
            if (!mActionLogUtilContext.isStarted()) {
                ActionLogUtilLogger.getLogger().w(TAG, "ActionLogUtil service not started");
                return;
            }

            StoredLogOperationCallback callback = new StoredLogOperationCallback();
            mActionLogUtilContext.getAnalytics().tracker(logGroupId).removeAllLogs(callback);
            callback.waitForCallback();
        }
    }

    /**
     * Invalidation wins over replacement; a null result or a null replacement skips that log and
     * leaves it as stored, and a log neither invalidated nor replaced is kept unchanged.
     */
    @Override
    public void modifyQueuedLogs(final List<AnalyticsQueuedLog> logList) {
        for (AnalyticsQueuedLog queuedLog : logList) {
            final String log = queuedLog.getContent();
            ModifiableActionLog modifiableActionLog = mModifier.modifyLog(log);

            if (modifiableActionLog == null) {
                ActionLogUtilLogger.getLogger().w(TAG, "Failure to modify logs, " + "because queued action log is invalid");
                continue;
            }

            if (modifiableActionLog.isInvalidated()) {
                queuedLog.invalidate();
            } else if (modifiableActionLog.isReplaced()) {
                final String replacement = modifiableActionLog.getString();
                if (replacement == null) {
                    ActionLogUtilLogger.getLogger().w(TAG, "Failure to modify logs, " + "because replacement string is null");
                    continue;
                }
                queuedLog.replace(replacement);
            }
        }
    }

    /**
     * Logs completion for every task, then a failure with the exception's cause when one is
     * passed; nothing is rethrown.
     */
    private static class AnalyticsCallback implements AnalyticsTaskCallback {
        private final String methodName;

        public AnalyticsCallback(String methodName) {
            this.methodName = methodName;
        }

        @Override
        public void onComplete(final AnalyticsException throwable) {
            ActionLogUtilLogger.getLogger().v(TAG, "ActionLog " + methodName + " completed");
            if (throwable != null) {
                ActionLogUtilLogger.getLogger().w(TAG, "ActionLog " + methodName + " failed", throwable.getCause());
            }

        }
    }
}
