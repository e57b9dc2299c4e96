/*
 * Runs one-time config downloads for a single entity and resource. downloadAsync() submits a
 * ConfigCollectTask to a private single-thread executor, and the task reads its validator, object
 * manager, downloader core and settings back through this object's provide methods. The base
 * class's initialize() fills the shared fields and then calls executeSpecificInitialization().
 * terminate() and purge() first stop the executor and wait for it to finish, and only then clear
 * the settings, which makes the instance uninitialized.
 */
package com.draratro.csx.bda.remoteconfig;

import com.draratro.csx.bda.actionlog.internal.logger.ActionLogUtilLogger;
import com.draratro.csx.bda.actionlog.internal.util.CheckUtils;
import com.draratro.csx.bda.remoteconfig.exception.RemoteConfigException;
import com.draratro.csx.bda.remoteconfig.internal.RemoteConfigObjectManager;
import com.draratro.csx.bda.remoteconfig.internal.configcollector.ConfigCollectTask;
import com.draratro.csx.bda.remoteconfig.internal.configcollector.ConfigCollectorControlInfoProvider;
import com.draratro.csx.bda.remoteconfig.internal.downloadercore.Downloader;
import com.draratro.csx.bda.sdpcore.SdkCore;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Implementation class for RemoteConfig Downloader. This class has functionality to perform one-time
 * download.
 */
class RemoteConfigDownloaderImpl extends RemoteConfigDownloaderBase implements RemoteConfigDownloader,
        ConfigCollectorControlInfoProvider.Provider {

    private static final String TAG = RemoteConfigDownloader.class.getSimpleName();

    private static final int CHECK_ALL_TASKS_COMPLETIONS_INTERVAL_MSEC = 10;

    /**
     * Placeholder until executeSpecificInitialization() runs; entity "e1" with resource "conf"
     * gives "RemoteConfigDownloader[e1.conf]: ".
     */
    private String mMessePrefix = TAG + "[unknown]: ";

    /**
     * A single worker, so tasks from repeated downloadAsync() calls run one at a time, in the
     * order they were submitted.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private RemoteConfigObjectManager mRemoteConfigObjectManager = null;

    public RemoteConfigDownloaderImpl() {
    }

    @Override
    protected synchronized void executeSpecificInitialization() {

        // The period has already been normalised by the base initialize(), so a setting of 0
        // arrives here as 600.
        mRemoteConfigObjectManager =
                new RemoteConfigObjectManager(mRemoteConfigSettings.getNextDownloadPeriodSec());
        mMessePrefix =
                String.format("%s[%s.%s]: ", TAG, mRemoteConfigSettings.getEntityId(), mRemoteConfigSettings
                        .getResourceName());
    }

    @Override
    public synchronized Future<RemoteConfigDownloadResult> downloadAsync() {

        CheckUtils.checkState(isInitialized(), mMessePrefix + "RemoteConfigDownloader instance not initialized");
        // Each call builds a fresh task; the provider wraps this instance, so the task sees the
        // fields as they are when it runs.
        final ConfigCollectTask task = new ConfigCollectTask(new ConfigCollectorControlInfoProvider(this));
        return mExecutorService.submit(task);
    }

    @Override
    synchronized void terminate() throws InterruptedException {

        // Settings are cleared only after the executor has terminated, so no running task can read
        // null from provideRemoteConfigSettings().
        cancelAndAwaitAllTasksCompletions();

        mRemoteConfigSettings = null;
    }

    @Override
    synchronized void purge() throws InterruptedException, RemoteConfigException {

        cancelAndAwaitAllTasksCompletions();

        // The core is initialized with the application context before purge() and terminate() are
        // called on it. Only a purge failure raises an exception; a terminate failure is just
        // logged, and the settings are cleared in both cases.
        mDownloaderCore.initialize(SdkCore.getInstance().getApplicationContext());
        final boolean purgeResult = mDownloaderCore.purge();
        final boolean terminateResult = mDownloaderCore.terminate();

        if (!terminateResult) {
            ActionLogUtilLogger.getLogger().w(TAG,
                    mMessePrefix + "Unexpected error occurred in Downloader.terminate() during purge.");
        }

        mRemoteConfigSettings = null;

        if (!purgeResult) {
            throw new RemoteConfigException(
                    mMessePrefix + "Purge is failed. Unexpected error occurred in Downloader.purge()");
        }
    }

    @Override
    public RemoteConfigValidator provideRemoteConfigValidator() {
        return mConfigValidator;
    }

    @Override
    public RemoteConfigObjectManager provideRemoteConfigObjectManager() {
        return mRemoteConfigObjectManager;
    }

    @Override
    public Downloader provideDownloaderCore() {
        return mDownloaderCore;
    }

    @Override
    public RemoteConfigSettings provideRemoteConfigSettings() {
        return mRemoteConfigSettings;
    }

    private boolean isInitialized() {
        return mRemoteConfigSettings != null;
    }

    private void cancelAndAwaitAllTasksCompletions() throws InterruptedException {
        // shutdownNow() returns the queued tasks that never started; submit() wrapped them in
        // FutureTask, so cancelling them makes get() on their futures throw CancellationException
        // instead of blocking.
        final List<Runnable> tasks = mExecutorService.shutdownNow();
        for (Runnable task : tasks) {
            if (task instanceof FutureTask) {
                ((FutureTask<?>) task).cancel(true);
            } else {
                // Normally, it never comes here.
                ActionLogUtilLogger.getLogger().w(TAG, mMessePrefix
                        + "Task(never commenced) is not FutureTask instance. Canceling task can not be performed, but termination continues. Task is "
                        + task.getClass().getName());
            }
        }
        // Polls every 10 ms with no time limit while holding this object's lock. An interrupt
        // during the sleep is rethrown before the settings are cleared, so the instance stays
        // initialized.
        while (true) {
            if (mExecutorService.isTerminated()) {
                break;
            }
            try {
                TimeUnit.MILLISECONDS.sleep(CHECK_ALL_TASKS_COMPLETIONS_INTERVAL_MSEC);
            } catch (InterruptedException e) {
                ActionLogUtilLogger.getLogger().e(TAG, mMessePrefix
                                + "Terminate is dropped. Because interruption occurs during terminate processing",
                        e);
                throw e;
            }
        }
    }
}
