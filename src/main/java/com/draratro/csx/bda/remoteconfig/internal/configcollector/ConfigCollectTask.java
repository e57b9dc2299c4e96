/*
 * Produces a RemoteConfigDownloadResult for one remote config resource. It reuses the current
 * config while it is unexpired and otherwise downloads it, retrying with jittered backoff. call
 * checks the shared RemoteConfigObjectManager first, then downloadConfig brackets
 * downloadConfigCore with Downloader initialize and terminate. A completed download is then
 * recognised as the same file, validated into a new config, or rejected. Only SUCCESS paths apply
 * an object to the manager and restart its validity period. ERROR and RETRY_OVER return a fallback
 * built from the current object and leave the manager untouched, so the next call tries again.
 * Interruption and cancellation propagate as exceptions.
 */
package com.draratro.csx.bda.remoteconfig.internal.configcollector;

import static com.draratro.csx.bda.remoteconfig.DownloadResult.ERROR;
import static com.draratro.csx.bda.remoteconfig.DownloadResult.RETRY_OVER;
import static com.draratro.csx.bda.remoteconfig.DownloadResult.SUCCESS;
import static com.draratro.csx.bda.remoteconfig.RemoteConfigObject.RemoteConfigStatus.ABSENT_CONFIG_FILE;
import static com.draratro.csx.bda.remoteconfig.RemoteConfigObject.RemoteConfigStatus.NEW_CONFIG_FILE;
import static com.draratro.csx.bda.remoteconfig.RemoteConfigObject.RemoteConfigStatus.SAME_AS_PREVIOUS_CONFIG_FILE;

import com.draratro.csx.bda.actionlog.internal.logger.ActionLogUtilLogger;
import com.draratro.csx.bda.remoteconfig.ParsedConfig;
import com.draratro.csx.bda.remoteconfig.RemoteConfigDownloadResult;
import com.draratro.csx.bda.remoteconfig.RemoteConfigObject;
import com.draratro.csx.bda.remoteconfig.RemoteConfigSettings;
import com.draratro.csx.bda.remoteconfig.RemoteConfigValidator;
import com.draratro.csx.bda.remoteconfig.internal.RemoteConfigObjectManager;
import com.draratro.csx.bda.remoteconfig.internal.downloadercore.Downloader;
import com.draratro.csx.bda.sdpcore.SdkCore;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ConfigCollectTask implements Callable<RemoteConfigDownloadResult> {

    /*****************************************
     * Public Functions
     *****************************************/

    @Override
    public RemoteConfigDownloadResult call() throws Exception {

        final RemoteConfigObjectManager remoteConfigObjectManager =
                mTaskControlInfoProvider.getRemoteConfigObjectManager();
        final RemoteConfigObject currentConfigObject =
                remoteConfigObjectManager.currentConfigObject();

        // Short-circuits only when a real config exists and its validity period has not run out.
        // The reused config is relabelled SAME_AS_PREVIOUS_CONFIG_FILE, and the manager's
        // timestamp is not refreshed.
        if (hasPreviousConfig(currentConfigObject)
                && !remoteConfigObjectManager.isCurrentConfigExpired()) {
            ActionLogUtilLogger.getLogger().d(TAG,
                    mMessagePrefix + "Previous remote config file is still valid. Pass previous remote config file.");
            return new RemoteConfigDownloadResult(SUCCESS, createConfigObjectBasedOnCurrent(currentConfigObject));
        }

        // The processing after this point may take much time.
        // So we check interruption expressly only one time before starting it.
        // If interruption occurs during the processing of downloadConfig(),
        // InterruptedException is thrown by sleep()/get() inside downloadConfig().
        if (Thread.interrupted()) {
            // Thread.interrupted also clears the flag, so the interruption is carried on only by
            // the thrown InterruptedException.
            ActionLogUtilLogger.getLogger().i(TAG,
                    mMessagePrefix + "Download remote config file canceled just before start download.");
            throw new InterruptedException();
        }

        return downloadConfig(currentConfigObject);
    }

    /*****************************************
     * Constructor
     *****************************************/

    public ConfigCollectTask(ConfigCollectorControlInfoProvider taskControlInfoProvider) {

        mTaskControlInfoProvider = taskControlInfoProvider;
        final RemoteConfigSettings remoteConfigSettings = taskControlInfoProvider.getRemoteConfigSettings();
        // Example: entity id e1 and resource name r1 give the prefix ConfigCollectTask[e1.r1]:
        // which is prepended to every log message.
        mMessagePrefix =
                String.format("%s[%s.%s]: ",
                        TAG,
                        remoteConfigSettings.getEntityId(),
                        remoteConfigSettings.getResourceName());
    }

    /*****************************************
     * Private Functions
     *****************************************/

    private RemoteConfigDownloadResult downloadConfig(RemoteConfigObject currentConfigObject)
            throws InterruptedException {
        Downloader downloaderCore = mTaskControlInfoProvider.getDownloaderCore();
        // The downloader is fetched from the provider for each run and is initialized with the
        // application context before any download call.
        downloaderCore.initialize(SdkCore.getInstance().getApplicationContext());

        try {
            ActionLogUtilLogger.getLogger().d(TAG, mMessagePrefix + "Start download remote config file.");
            return downloadConfigCore(currentConfigObject, downloaderCore);
        } finally {
            // Runs on every exit, including retry over and interruption. A false return from
            // terminate is only logged and changes neither the result nor the thrown exception.
            if (!downloaderCore.terminate()) {
                ActionLogUtilLogger.getLogger().w(TAG, mMessagePrefix + "Unexpected error occurred in Downloader.terminate() during download remote config file.");
            }
            ActionLogUtilLogger.getLogger().d(TAG, mMessagePrefix + "Finish download remote config file.");
        }
    }

    private RemoteConfigDownloadResult downloadConfigCore(RemoteConfigObject currentConfigObject,
                                                          Downloader downloaderCore)
            throws InterruptedException {

        final int errorRetryCountMax =
                mTaskControlInfoProvider.getRemoteConfigSettings().getErrorRetryCountMax();

        final DefaultBackoffStrategy backoffStrategy = new DefaultBackoffStrategy();

        // Makes errorRetryCountMax + 1 attempts. With a max of 3 there are four downloads, with
        // backoff sleeps before attempts 1, 2 and 3. A negative max skips the loop and returns
        // RETRY_OVER without downloading.
        for (int currentRetryCount = 0; currentRetryCount <= errorRetryCountMax; currentRetryCount++) {
            if (currentRetryCount > 0) {
                try {
                    // The range widens with the attempt number: up to 200 ms before attempt 1 and
                    // up to 400 ms before attempt 2.
                    TimeUnit.MILLISECONDS.sleep(backoffStrategy.computeDelay(currentRetryCount));
                } catch (InterruptedException e) {
                    ActionLogUtilLogger.getLogger().i(TAG,
                            mMessagePrefix + "Download remote config file is canceled(interrupted) during backoff for retry.");
                    throw e;
                }
            }
            final Future<Downloader.Result> downloaderResultFuture = downloaderCore.download();
            final Downloader.Result downloaderResult;
            try {
                // Blocks until the download finishes. Only ExecutionException is treated as a
                // retryable failure.
                downloaderResult = downloaderResultFuture.get();
            } catch (ExecutionException e) {
                ActionLogUtilLogger.getLogger().w(TAG,
                        mMessagePrefix + String.format(
                                "Download remote config file is failed. Try to retry if necessary(current retry count = %s, retry count max = %s)",
                                Integer.toString(currentRetryCount),
                                Integer.toString(errorRetryCountMax)
                        )
                );
                ActionLogUtilLogger.getLogger().w(TAG, mMessagePrefix + "Cause : " + e.getLocalizedMessage());
                // Logs each nested cause, so the failure wrapped inside the ExecutionException is
                // visible.
                loggingRecursiveErrorCause(e);
                continue;
            } catch (CancellationException e) {
                ActionLogUtilLogger.getLogger().i(TAG, mMessagePrefix + "Download remote config file is canceled during download.");
                // Cancellation and interruption end the whole task at once, with no further
                // retries and no fallback result.
                throw e;
            } catch (InterruptedException e) {
                ActionLogUtilLogger.getLogger().i(TAG, mMessagePrefix + "Download remote config file is canceled(interrupted) during download.");
                throw e;
            }

            // The first download that completes decides the outcome, even when that outcome is
            // ERROR. Retries cover failed downloads only, not unusable or invalid content.
            return performProcessingAccordingToDownloadResult(downloaderResult, currentConfigObject);
        }

        ActionLogUtilLogger.getLogger().w(TAG,
                mMessagePrefix + "Download remote config file is failed. Retry over.");
        return new RemoteConfigDownloadResult(
                RETRY_OVER,
                createConfigObjectBasedOnCurrent(currentConfigObject));

    }

    private RemoteConfigDownloadResult performProcessingAccordingToDownloadResult(
            Downloader.Result downloaderResult, RemoteConfigObject currentConfigObject) {
        final File fileDownloaded = downloaderResult.getDownloadedFile();
        final String configContentStringDownloaded = downloaderResult.getDataAsString();

        // Either missing piece makes the download unusable. This returns ERROR at once rather than
        // retrying.
        if (fileDownloaded == null || configContentStringDownloaded == null) {
            ActionLogUtilLogger.getLogger().e(TAG, mMessagePrefix + "Download remote config file is failed. Can not access downloaded remote config file.");
            return new RemoteConfigDownloadResult(ERROR, createConfigObjectBasedOnCurrent(currentConfigObject));
        }

        // Identity comes from the composed id of entity, resource and file name, not from content.
        // A file whose id matches the current one is accepted as unchanged without validation.
        if (createConfigUniqueId(fileDownloaded).equals(currentConfigObject.getConfigUniqueId())) {
            ActionLogUtilLogger.getLogger().i(TAG,
                    mMessagePrefix + "Download remote config file is succeed. Downloaded remote config file is same as previous remote config file.");
            final RemoteConfigObject sameAsPreviousConfigObject =
                    createConfigObjectBasedOnCurrent(currentConfigObject);
            // Re-applying the unchanged config restarts the manager's validity period, so calls
            // within that period reuse it without downloading.
            mTaskControlInfoProvider.getRemoteConfigObjectManager()
                                    .applyConfigObject(sameAsPreviousConfigObject);
            return new RemoteConfigDownloadResult(SUCCESS, sameAsPreviousConfigObject);
        } else {
            final RemoteConfigValidator remoteConfigValidator =
                    mTaskControlInfoProvider.getRemoteConfigValidator();
            final ParsedConfig parsedConfig =
                    remoteConfigValidator.validate(configContentStringDownloaded);
            // A null from the validator means the content was rejected. The manager keeps its old
            // object and timestamp.
            if (parsedConfig == null) {
                ActionLogUtilLogger.getLogger().e(TAG,
                        mMessagePrefix + "Download remote config file is succeed. But remote config validation is failed.");
                return new RemoteConfigDownloadResult(
                        ERROR,
                        createConfigObjectBasedOnCurrent(currentConfigObject)
                );
            } else {
                ActionLogUtilLogger.getLogger().i(TAG,
                        mMessagePrefix + "Download remote config file is succeed. Downloaded remote config file is new remote config file. File path = "
                        + fileDownloaded.getAbsolutePath());
                final RemoteConfigObject newConfigObject = new RemoteConfigObject(
                        NEW_CONFIG_FILE,
                        createConfigUniqueId(fileDownloaded),
                        parsedConfig
                );
                // The new object replaces the current one and starts a fresh validity period.
                mTaskControlInfoProvider.getRemoteConfigObjectManager()
                                        .applyConfigObject(newConfigObject);
                return new RemoteConfigDownloadResult(SUCCESS, newConfigObject);
            }
        }
    }

    /**
     * Builds the fallback returned whenever no newly downloaded config is adopted.
     */
    private RemoteConfigObject createConfigObjectBasedOnCurrent(RemoteConfigObject currentConfigObject) {
        if (hasPreviousConfig(currentConfigObject)) {
            // Keeps the existing id and parsed config but relabels the status, so callers can tell
            // nothing new was loaded.
            return new RemoteConfigObject(
                    SAME_AS_PREVIOUS_CONFIG_FILE,
                    currentConfigObject.getConfigUniqueId(),
                    currentConfigObject.getParsedConfig()
            );
        } else {
            // With no previous config, the validator's default config is supplied. Callers
            // therefore get usable settings instead of the null parsed config the manager starts
            // with.
            return new RemoteConfigObject(
                    ABSENT_CONFIG_FILE,
                    "",
                    mTaskControlInfoProvider.getRemoteConfigValidator().getDefaultConfig()
            );
        }
    }

    private String createConfigUniqueId(File file) {
        final RemoteConfigSettings remoteConfigSettings =
                mTaskControlInfoProvider.getRemoteConfigSettings();
        // Example: entity e1, resource r1 and file config.json give e1/r1/config.json.
        return remoteConfigSettings.getEntityId() +
                "/" +
                remoteConfigSettings.getResourceName() +
                "/" +
                file.getName();
    }

    // This function returns false If configuration object does not have any effective config.
    private boolean hasPreviousConfig(RemoteConfigObject configObject) {
        // Both NEW_CONFIG_FILE and SAME_AS_PREVIOUS_CONFIG_FILE count as a previous config.
        return (configObject.getStatus() != ABSENT_CONFIG_FILE);
    }

    /**
     * Walks the getCause chain recursively, logging one line per level, and stops at the first
     * level without a cause.
     */
    private void loggingRecursiveErrorCause(Throwable throwable) {
        // This function should be called in catch block. So we can assume throwable is not NULL.
        if (throwable.getCause() != null) {
            ActionLogUtilLogger.getLogger().w(TAG, mMessagePrefix + "Cause details : " + throwable.getCause().getLocalizedMessage());
            loggingRecursiveErrorCause(throwable.getCause());
        }
    }

    /*****************************************
     * Private Parameters
     *****************************************/

    private final String mMessagePrefix;
    /**
     * Queried on each use rather than cached, so every lookup goes through its Provider.
     */
    private final ConfigCollectorControlInfoProvider mTaskControlInfoProvider;

    /*****************************************
     * Private Constants
     *****************************************/

    private static final String TAG = "ConfigCollectTask";
}
