package com.draratro.csx.quiver.analytics;

import android.content.Context;

import com.draratro.csx.quiver.analytics.exception.AnalyticsException;
import com.draratro.csx.quiver.analytics.exception.AnalyticsIllegalArgumentException;
import com.draratro.csx.quiver.analytics.exception.AnalyticsIllegalStateException;
import com.draratro.csx.quiver.analytics.internal.ComponentBuilder;
import com.draratro.csx.quiver.analytics.internal.DeviceInfo;
import com.draratro.csx.quiver.analytics.internal.DispatchTracker;
import com.draratro.csx.quiver.analytics.internal.DispatcherSettings;
import com.draratro.csx.quiver.analytics.internal.KeyManager;
import com.draratro.csx.quiver.analytics.internal.LogEncryptor;
import com.draratro.csx.quiver.analytics.internal.PurgeTask;
import com.draratro.csx.quiver.analytics.internal.TagDispatcher;
import com.draratro.csx.quiver.analytics.internal.TagSettings;
import com.draratro.csx.quiver.analytics.internal.TagTracker;
import com.draratro.csx.quiver.analytics.internal.TimeProvider;
import com.draratro.csx.quiver.analytics.internal.content.LocalQueueStore;
import com.draratro.csx.quiver.core.common.CoreVersion;

import okhttp3.ConnectionPool;

/**
 * Analytics is the interface to access
 * all the analytics library components.  Each component within the library is
 * served by {@link com.draratro.csx.quiver.analytics.internal.ComponentBuilder} which is build and managed internally
 * by the Analytics class.
 */
public class Analytics {
    /**
     * Log tag for every message from this class; it is the simple class name, "Analytics".
     */
    private static final String TAG = Analytics.class.getSimpleName();

    /**
     * Analytics is a singleton class.
     */
    private static final Analytics INSTANCE = new Analytics();

    /**
     * Component collector of analytics library.
     */
    private ComponentBuilder components;

    /**
     * Initial termination state of the analytics module.
     */
    private boolean terminated = true;

    /**
     * Private constructor to ensure singleton.
     */
    private Analytics() {}

    /**
     * The default tag "Unknown" matches the tag pattern, so the no-argument overloads never fail
     * tag validation. start(Context) also passes it to DispatcherSettings and TagSettings.
     */
    private String getDefaultTag() {
        return "Unknown";
    }

    private boolean isValidTag(String tag) {
        // A tag needs one or more ASCII letters, digits, hyphens, underscores or dots.
        // "app.v2-beta" passes; "", "a b" and null fail. The null check comes first because
        // calling matches on null would throw a NullPointerException.
        return tag != null && tag.matches("^[-0-9a-zA-Z_.]+$");
    }

    /**
     * Returns the singleton instance of Analytics.
     * @return  Analytics' instance.
     */
    public static Analytics getInstance() {
        // Created once when the class loads; the same instance is reused across every
        // start/terminate cycle.
        return INSTANCE;
    }

    /**
     * Returns configuration used by analytics using default tag.
     *
     * @return configuration of analytics using default tag.
     * @throws AnalyticsIllegalStateException thrown in below {
     *     <ul>
     *     <li> If it is terminated, throws Exception !</li>
     *     </ul>
     * }
     */
    public synchronized AnalyticsConfig currentConfig() {
        // This guard must run before components is touched. components is null before the first
        // start and again after terminate, so without the check misuse becomes a
        // NullPointerException.
        if (terminated) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to get current config on terminated Analytics.");
            throw new AnalyticsIllegalStateException("Already terminated. Call start(Context) first.");
        }

        return components.getConfigStore().getDefaultConfig();
    }

    /**
     * Returns configuration used by analytics using provided tag.
     *
     * @param tag SEND_LOG tag
     * @return configuration of analytics using provided tag.
     * @throws AnalyticsIllegalStateException thrown in below either of condition {
     *     <ul>
     *     <li> if analytics is not initialized or</li>
     *     <li> if analytics is terminated.</li>
     *     </ul>
     * }
     * @throws AnalyticsIllegalArgumentException thrown below conditions {
     *     <ul>
     *     <li> if invalid tag is provided.</li>
     *     </ul>
     * }
     */
    public synchronized AnalyticsConfig currentConfig(String tag) {
        if (terminated) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to get current config on terminated Analytics.");
            throw new AnalyticsIllegalStateException("Already terminated. Call start(Context) first.");
        }

        if (!isValidTag(tag)) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to get current config for invalid tag: [%s].", tag);
            throw new AnalyticsIllegalArgumentException("Invalid tag. Must match, ^[-0-9a-zA-Z_.]+$");
        }

        return components.getConfigStore().getConfig(tag);
    }

    /**
     * Returns an {@link AnalyticsDispatcher} that sends logs for the default tag.
     *
     * @return the default dispatcher instance
     */
    public AnalyticsDispatcher dispatcher() {
        // Not synchronized itself; the tagged overload does the locking and all the checks.
        return dispatcher(getDefaultTag());
    }

    /**
     * Returns an {@link AnalyticsDispatcher} that sends logs for provided tag.
     *
     * @param tag SEND_LOG tag
     * @return the dispatcher with indicated tag
     * @throws AnalyticsIllegalStateException thrown in below either of condition {
     *     <ul>
     *     <li> if analytics is not initialized or</li>
     *     <li> if analytics is terminated.</li>
     *     <li> if analytics is opted-out.</li>
     *     </ul>
     * }
     * @throws AnalyticsIllegalArgumentException thrown below conditions {
     *     <ul>
     *     <li> if invalid tag is provided.</li>
     *     </ul>
     * }
     */
    public synchronized AnalyticsDispatcher dispatcher(String tag) {
        if (terminated) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to get dispatcher instance on terminated Analytics.");
            throw new AnalyticsIllegalStateException("Already terminated. Call start(Context) first.");
        }

        if (!isValidTag(tag)) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to get dispatcher instance with invalid tag: [%s].", tag);
            throw new AnalyticsIllegalArgumentException("Invalid tag. Must match, ^[-0-9a-zA-Z_.]+$");
        }

        // Opt-in is checked only when a dispatcher is created; this method does nothing to
        // dispatchers handed out earlier.
        if (!components.getOptInStore().isOptedIn(tag)) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to get tracker instance on opted-out Analytics.");
            throw new AnalyticsIllegalStateException("Analytics opted-out. Call optIn()/optIn(String) first.");
        }

        // A new dispatcher is built on every call; all of them share the current components.
        return new TagDispatcher(components, tag);
    }

    /**
     * Returns availability of analytics for default tag.
     *
     * @return availability of analytics for default tag.
     * @throws AnalyticsIllegalStateException thrown in below {
     *     <ul>
     *     <li> If it is terminated, throws Exception !</li>
     *     </ul>
     * }
     */
    public synchronized boolean isOptedIn() {
        if (terminated) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to get availability on terminated Analytics.");
            throw new AnalyticsIllegalStateException("Already terminated. Call start(Context) first.");
        }

        // Reads the store's default opt-in state directly rather than going through the tagged
        // lookup.
        return components.getOptInStore().isDefaultOptedIn();
    }

    /**
     * Returns availability of analytics for provided tag.
     *
     * @param tag SEND_LOG tag
     * @return availability of analytics for provided tag.
     * @throws AnalyticsIllegalStateException thrown in below either of condition {
     *     <ul>
     *     <li> if analytics is not initialized or</li>
     *     <li> if analytics is terminated.</li>
     *     </ul>
     * }
     * @throws AnalyticsIllegalArgumentException thrown below conditions {
     *     <ul>
     *     <li> if invalid tag is provided.</li>
     *     </ul>
     * }
     */
    public synchronized boolean isOptedIn(String tag) {
        if (terminated) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to get availability on terminated Analytics.");
            throw new AnalyticsIllegalStateException("Already terminated. Call start(Context) first.");
        }

        if (!isValidTag(tag)) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to get availability for invalid tag: [%s].", tag);
            throw new AnalyticsIllegalArgumentException("Invalid tag. Must match, ^[-0-9a-zA-Z_.]+$");
        }

        return components.getOptInStore().isOptedIn(tag);
    }

    /**
     * Returns analytics termination status.
     * @return analytics termination status.
     */
    public synchronized boolean isTerminated() {
        // Synchronized so a caller on another thread sees the flag as last written by start or
        // terminate.
        return terminated;
    }

    /**
     * Make analytics available for default tag.
     */
    public void optIn() {
        optIn(getDefaultTag());
    }

    /**
     * Make analytics available for provided tag.
     *
     * @param tag SEND_LOG tag
     * @throws AnalyticsIllegalStateException thrown in below either of condition {
     *     <ul>
     *     <li> if analytics is not initialized or</li>
     *     <li> if analytics is terminated.</li>
     *     </ul>
     * }
     * @throws AnalyticsIllegalArgumentException thrown below conditions {
     *     <ul>
     *     <li> if invalid tag is provided.</li>
     *     </ul>
     * }
     */
    public synchronized void optIn(String tag) {
        if (terminated) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to opt in on terminated Analytics.");
            throw new AnalyticsIllegalStateException("Already terminated. Call start(Context) first.");
        }

        if (!isValidTag(tag)) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to opt in for invalid tag: [%s].", tag);
            throw new AnalyticsIllegalArgumentException("Invalid tag. Must match, ^[-0-9a-zA-Z_.]+$");
        }

        components.getOptInStore().setOptedIn(tag, true);

        AnalyticsLogger.getInstance().i(TAG, "Analytics opted in for tag, [%s].", tag);
    }

    /**
     * Make analytics unavailable for default tag & purges any pending logs.
     */
    public void optOut() {
        optOut(getDefaultTag());
    }

    /**
     * Make analytics availability state unavailable for provided tag & purges any pending logs related
     * to that tag.
     *
     * @param tag SEND_LOG tag
     * @throws AnalyticsIllegalStateException thrown in below either of condition {
     *     <ul>
     *     <li> if analytics is not initialized or</li>
     *     <li> if analytics is terminated.</li>
     *     </ul>
     * }
     * @throws AnalyticsIllegalArgumentException thrown below conditions {
     *     <ul>
     *     <li> if invalid tag is provided.</li>
     *     </ul>
     * }
     */
    public synchronized void optOut(String tag) {
        if (terminated) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to opt out on terminated Analytics.");
            throw new AnalyticsIllegalStateException("Already terminated. Call start(Context) first.");
        }

        if (!isValidTag(tag)) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to opt out for invalid tag: [%s].", tag);
            throw new AnalyticsIllegalArgumentException("Invalid tag. Must match, ^[-0-9a-zA-Z_.]+$");
        }

        // The purge is only queued on the tracker queue, and this method returns without waiting
        // for it, unlike purge(String). The opt-out flag is written after the task has been
        // queued.
        components.getTrackerQueue().submit(new PurgeTask(components, tag));
        components.getOptInStore().setOptedIn(tag, false);

        AnalyticsLogger.getInstance().i(TAG, "Analytics opted out for tag, [%s].", tag);
    }

    /**
     * Removes all pending data related to default tag queued for SEND_LOG.
     *
     * @return true if all underlying data related to default tag successfully purged
     */
    public boolean purge() {
        // Returns false rather than throwing when the purge task fails or the wait is interrupted;
        // state and tag errors still throw.
        return purge(getDefaultTag());
    }

    /**
     * Removes any pending data related to provided tag queued for SEND_LOG.
     *
     * @param tag SEND_LOG tag
     * @return true if all underlying data related to provided tag successfully purged
     * @throws AnalyticsIllegalStateException thrown in below either of condition {
     *     <ul>
     *     <li> if analytics is not initialized or</li>
     *     <li> if analytics is terminated.</li>
     *     </ul>
     * }
     * @throws AnalyticsIllegalArgumentException thrown below conditions {
     *     <ul>
     *     <li> if invalid tag is provided.</li>
     *     </ul>
     * }
     */
    public synchronized boolean purge(String tag) {
        if (terminated) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to purge on terminated Analytics.");
            throw new AnalyticsIllegalStateException("Already terminated. Call start(Context) first.");
        }

        if (!isValidTag(tag)) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to purge for invalid tag: [%s].", tag);
            throw new AnalyticsIllegalArgumentException("Invalid tag. Must match, ^[-0-9a-zA-Z_.]+$");
        }

        try {
            // Blocks the caller until the purge task finishes. The wait happens while this
            // object's lock is held, so every other synchronized call on Analytics waits too.
            components.getTrackerQueue().submit(new PurgeTask(components, tag)).get();
        } catch (InterruptedException e) {
            AnalyticsLogger.getInstance().w(TAG, "Thread got interrupted while waiting for purge to complete.");
            AnalyticsLogger.getInstance().v(TAG, "Thread got interrupted while waiting for purge to complete. Error: %s", e.toString());
            Thread.currentThread().interrupt();  // To restore the interrupted status of thread.
            // The task is not cancelled, so it may still run after false has been returned.
            return false;
        } catch (Exception e) {
            // A failure inside the task arrives wrapped. When its cause is an AnalyticsException
            // only the message is logged; otherwise the full exception text is.
            String message = (e.getCause() instanceof AnalyticsException) ? e.getMessage() : e.toString();
            AnalyticsLogger.getInstance().w(TAG, "Failed to purge logs for default tag: [%s].", getDefaultTag());
            AnalyticsLogger.getInstance().v(TAG, "Failed to purge logs for default tag: [%s]. Error: %s", getDefaultTag(), message);
            return false;
        }

        // Reached only after get() has returned normally.
        AnalyticsLogger.getInstance().i(TAG, "All analytics data purged for tag: [%s].", tag);

        return true;
    }

    /**
     * Allows the caller to set a new {@code Configuration} which will override
     * existing attributes.
     *
     * @param config  the new configuration to use
     * @throws AnalyticsIllegalStateException thrown if it is terminated
     * @throws AnalyticsIllegalArgumentException thrown if provided configuration is null
     * <ul>
     * <li> if terminated, call start(Context) to start Analytics.
     * <li> if configuration passed is null
     * </ul>
     */
    public synchronized void setConfig(AnalyticsConfig config) {
        if (terminated) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to set config on terminated Analytics.");
            throw new AnalyticsIllegalStateException("Already terminated. Call start(Context) first.");
        }

        if (config == null) {
            AnalyticsLogger.getInstance().e(TAG, "setConfig() called with null config.");
            throw new AnalyticsIllegalArgumentException("Cannot update with null configuration.");
        }

        // No tag validation happens here; the config object is handed to the store as is.
        components.getConfigStore().setConfig(config);
    }

    /**
     * Allows the caller to initialize the library.  If the library is already
     * started, this method will throw an exception. After
     * {@see #terminate() terminate} has been called it can be called again.
     *
     * @param context  the application context
     * @throws AnalyticsIllegalStateException thrown if it {
     * <ul>
     * <li> if already initialized.
     * </ul>
     * @throws AnalyticsIllegalArgumentException thrown if provided context is null
     * <ul>
     * <li> if context passed is null
     * </ul>
     *
     * }
     */
    public synchronized void start(Context context) {
        // terminated starts as true, so the first call passes this check. After that, start works
        // again only once terminate() has run.
        if (!terminated) {
            AnalyticsLogger.getInstance().e(TAG, "Repetitive initialization attempted.");
            throw new AnalyticsIllegalStateException("Already initialized. start(Context) can be called only once.");
        }

        if (context == null) {
            AnalyticsLogger.getInstance().e(TAG, "context passed on during initialization is null.");
            throw new AnalyticsIllegalArgumentException("Application's context cannot be null.");
        }

        terminated = false;
        // Only the application context is passed on, so an Activity or Service context given by
        // the caller is not kept by the components.
        Context applicationContext = context.getApplicationContext();

        // Each start builds a new encryptor, key manager, connection pool and stores; nothing from
        // an earlier start is reused.
        LogEncryptor encryptor = new LogEncryptor(new KeyManager());
        components = new ComponentBuilder()
                .setConnectionPool(new ConnectionPool())
                .setDispatcherSettings(new DispatcherSettings(getDefaultTag()))
                .setLocalQueueStore(new LocalQueueStore(applicationContext, encryptor))
                .setDeviceInfo(new DeviceInfo())
                .setDispatchTracker(new DispatchTracker())
                .setTimeProvider(new TimeProvider())
                .setTagSettings(new TagSettings(getDefaultTag()));

        AnalyticsLogger.getInstance().i(TAG, "Analytics started.");
        AnalyticsLogger.getInstance().i(TAG, "Analytics version (%s), Core version (%s).", AnalyticsVersion.asString(), CoreVersion.asString());
    }

    /**
     * Allows the caller to terminate the library, so it can be re-started.
     *
     * @throws AnalyticsIllegalStateException thrown if it is terminated.
     */
    public synchronized void terminate() {
        // Not idempotent: a second terminate without a start in between throws instead of
        // returning.
        if (terminated) {
            AnalyticsLogger.getInstance().e(TAG, "Repetitive termination attempted.");
            throw new AnalyticsIllegalStateException("Already terminated. terminate() can be called only once.");
        }

        // The flag is set before any queue shuts down. The whole method holds the lock, so other
        // public calls block until it finishes and then fail the terminated check.
        terminated = true;
        components.beginShutdown();

        AnalyticsLogger.getInstance().v(TAG, "Shutting down the delayed dispatchers' queue.");
        components.getDelayedDispatchQueue().shutdown();
        AnalyticsLogger.getInstance().v(TAG, "Delayed dispatchers' queue terminated.");

        AnalyticsLogger.getInstance().v(TAG, "Shutting down dispatchers' queues for all the tags.");
        components.getDispatchQueues().shutdown();
        AnalyticsLogger.getInstance().v(TAG, "All dispatchers' queue terminated.");

        AnalyticsLogger.getInstance().v(TAG, "Shutting down the trackers' queue.");
        components.getTrackerQueue().shutdown();
        AnalyticsLogger.getInstance().v(TAG, "Trackers' queue terminated.");

        // Dropped so the next start(Context) builds a fresh set; until then the terminated checks
        // stop any use of it.
        components = null;
        AnalyticsLogger.getInstance().i(TAG, "Analytics terminated.");
    }

    /**
     * Returns an {@link AnalyticsTracker} where logs are scoped by default tag.
     *
     * @return the default tracker instance
     */
    public AnalyticsTracker tracker() {
        return tracker(getDefaultTag());
    }

    /**
     * Returns {@link AnalyticsTracker} where logs are scoped by provided tag.
     *
     * @param tag SEND_LOG tag
     * @return the tracker with indicated tag
     * @throws AnalyticsIllegalStateException thrown in below either of condition {
     *     <ul>
     *     <li> if analytics is not initialized or</li>
     *     <li> if analytics is terminated.</li>
     *     <li> if analytics is opted-out.</li>
     *     </ul>
     * }
     * @throws AnalyticsIllegalArgumentException thrown below conditions {
     *     <ul>
     *     <li> if invalid tag is provided.</li>
     *     </ul>
     * }
     */
    public synchronized AnalyticsTracker tracker(String tag) {
        if (terminated) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to get tracker instance on terminated Analytics.");
            throw new AnalyticsIllegalStateException("Already terminated. Call start(Context) first.");
        }

        if (!isValidTag(tag)) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to get tracker instance with invalid tag: [%s].", tag);
            throw new AnalyticsIllegalArgumentException("Invalid tag. Must match, ^[-0-9a-zA-Z_.]+$");
        }

        // As with dispatchers, opt-in is checked only here, when the tracker is created.
        if (!components.getOptInStore().isOptedIn(tag)) {
            AnalyticsLogger.getInstance().e(TAG, "Trying to get tracker instance on opted-out Analytics.");
            throw new AnalyticsIllegalStateException("Analytics opted-out. Call optIn()/optIn(String) first.");
        }

        // A new tracker is built on every call; all of them share the current components.
        return new TagTracker(components, tag);
    }
}
