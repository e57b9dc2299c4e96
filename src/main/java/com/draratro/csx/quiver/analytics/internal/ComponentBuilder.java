/*
 * Gathers the shared parts of one running analytics instance: the settings, stores and helpers
 * injected through chained setters, plus the executors and registries it creates itself. Tracker
 * work runs on one single-thread queue whose tasks TaskManager follows, delayed dispatches run on
 * a scheduled single thread, and uploads run on per-tag queues from DispatchQueues. Shutdown
 * starts with beginShutdown, which sets a volatile flag read by isTerminated and defers closing
 * the log store onto the tracker queue.
 */
package com.draratro.csx.quiver.analytics.internal;

import com.draratro.csx.quiver.analytics.internal.content.LocalQueueStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.ConnectionPool;

/**
 * Holds the components of one started Analytics: settings, stores, queues and the helpers the
 * trackers and dispatchers share.
 */
public class ComponentBuilder {

    private ConnectionPool mConnectionPool;
    private DispatcherSettings mDispatcherSettings;
    private LocalQueueStore mLocalQueueStore;
    private DeviceInfo mDeviceInfo;
    private DispatchTracker mDispatchTracker;
    private TimeProvider mTimeProvider;
    private TagSettings mTagSettings;
    /**
     * A single thread, so tracker tasks run in submission order; beginShutdown relies on this to
     * close the store only after the tasks queued before it.
     */
    private final ExecutorService mTrackerQueue = Executors.newSingleThreadExecutor();
    /**
     * Built from the tracker queue during field initialization, so it is tied to that same
     * executor.
     */
    private final TaskManager mTaskManager = new TaskManager(mTrackerQueue);
    private final ScheduledExecutorService mDelayedDispatchQueue = Executors.newSingleThreadScheduledExecutor();
    private final DispatchQueues mDispatchQueues = new DispatchQueues();
    private final UploaderFactory mUploaderFactory = new UploaderFactory();
    /**
     * volatile so that the flag set by beginShutdown is seen by other threads without locking.
     */
    private volatile boolean mTerminated;

    public ComponentBuilder setConnectionPool(ConnectionPool connectionPool) {
        mConnectionPool = connectionPool;
        return this;
    }

    public ComponentBuilder setDispatcherSettings(DispatcherSettings dispatcherSettings) {
        mDispatcherSettings = dispatcherSettings;
        return this;
    }

    public ComponentBuilder setLocalQueueStore(LocalQueueStore localQueueStore) {
        mLocalQueueStore = localQueueStore;
        return this;
    }

    public ComponentBuilder setDeviceInfo(DeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
        return this;
    }

    public ComponentBuilder setDispatchTracker(DispatchTracker dispatchTracker) {
        mDispatchTracker = dispatchTracker;
        return this;
    }

    public ComponentBuilder setTimeProvider(TimeProvider timeProvider) {
        mTimeProvider = timeProvider;
        return this;
    }

    public ComponentBuilder setTagSettings(TagSettings tagSettings) {
        mTagSettings = tagSettings;
        return this;
    }

    public ConnectionPool getConnectionPool() {
        return mConnectionPool;
    }

    /**
     * getConfigStore and getConfigRegistry return the same object, and so do getOptInStore and
     * getOptInManager.
     */
    public DispatcherSettings getConfigStore() {
        return mDispatcherSettings;
    }

    public DispatcherSettings getConfigRegistry() {
        return mDispatcherSettings;
    }

    public LocalQueueStore getLogStore() {
        return mLocalQueueStore;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public DispatchTracker getDispatchTracker() {
        return mDispatchTracker;
    }

    public TagSettings getOptInStore() {
        return mTagSettings;
    }

    public TagSettings getOptInManager() {
        return mTagSettings;
    }

    public ExecutorService getTrackerQueue() {
        return mTrackerQueue;
    }

    public TaskManager getTaskManager() {
        return mTaskManager;
    }

    public ScheduledExecutorService getDelayedDispatchQueue() {
        return mDelayedDispatchQueue;
    }

    public DispatchQueues getDispatchQueues() {
        return mDispatchQueues;
    }

    public UploaderFactory getUploaderFactory() {
        return mUploaderFactory;
    }

    /**
     * Marks the components terminated, cancels the tracker tasks not started yet, and closes the
     * log store once the trackers' queue has run the tasks already queued.
     */
    public void beginShutdown() {
        // The flag is set first, so isTerminated already reports true while pending tasks are
        // being cancelled.
        mTerminated = true;
        mTaskManager.cancelAll();
        if (mLocalQueueStore != null) {
            // The close is queued rather than run directly, so the store stays open for tasks
            // already running or queued on the tracker thread; when no store was set, nothing is
            // closed.
            mTrackerQueue.submit(mLocalQueueStore::close);
        }
    }

    public boolean isTerminated() {
        return mTerminated;
    }
}
