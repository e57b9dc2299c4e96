package com.draratro.csx.bda.remoteconfig;

import com.draratro.csx.bda.remoteconfig.exception.RemoteConfigException;
import com.draratro.csx.bda.remoteconfig.internal.downloadercore.Downloader;

import java.io.File;

/**
 * Base implementation class for RemoteConfig Downloader. This class has functionality common to
 * one-time download and periodic download.
 */
abstract class RemoteConfigDownloaderBase {

    /**
     * Downloaded files go to "<configStoreRootPath>/dataloader", inside the module folder that
     * RemoteConfigClient.purge() deletes.
     */
    private static final String DOWNLOADED_CONFIG_STORE_ROOT_DIRECTORY_NAME = "dataloader";

    protected RemoteConfigSettings mRemoteConfigSettings = null;
    protected String mConfigStoreRootPath = null;
    protected String mDownloadedConfigStoreRootPath = null;
    protected RemoteConfigValidator mConfigValidator = null;
    protected Downloader mDownloaderCore = null;

    /**
     * Initialize this downloader. This method is called from RemoteConfigClient#getDownloader()
     * method.
     *
     * @param remoteConfigSettings Configuration which is used to download files.
     * @param configStoreRootPath Absolute path of root directory for storing remote config related files.
     * @param configValidator Validator for downloaded config files.
     */
    final synchronized void initialize(final RemoteConfigSettings remoteConfigSettings,
                                       final String configStoreRootPath, final RemoteConfigValidator configValidator) {

        // Works on a copy, so the defaults applied below never change the caller's object, and
        // later caller edits never reach this downloader.
        mRemoteConfigSettings = remoteConfigSettings.clone();
        // Example: a timeout of 0 or -5 becomes 30 seconds.
        if (mRemoteConfigSettings.getTimeoutSec() <= 0) {
            // Values less than or equal to 0 fall back to the default value.
            mRemoteConfigSettings.setTimeoutSec(RemoteConfigSettings.DEFAULT_TIMEOUT_SEC);
        }
        // Zero is kept as given. Only negatives, such as -1, are replaced by the default 0.
        if (mRemoteConfigSettings.getErrorRetryCountMax() < 0) {
            // Negative values fall back to the default value.
            mRemoteConfigSettings.setErrorRetryCountMax(RemoteConfigSettings.DEFAULT_ERROR_RETRY_COUNT_MAX);
        }
        if (mRemoteConfigSettings.getNextDownloadPeriodSec() <= 0) {
            // Values less than or equal to 0 fall back to the default value.
            mRemoteConfigSettings.setNextDownloadPeriodSec(RemoteConfigSettings.DEFAULT_NEXT_DOWNLOAD_PERIOD_SEC);
        }

        mConfigStoreRootPath = configStoreRootPath;
        mDownloadedConfigStoreRootPath =
                mConfigStoreRootPath + File.separator + DOWNLOADED_CONFIG_STORE_ROOT_DIRECTORY_NAME;
        mConfigValidator = configValidator;

        // Built after the settings are normalized and the paths set, since the core reads both.
        mDownloaderCore = createDownloaderCore();

        // The subclass hook runs last, so it sees normalized settings.
        executeSpecificInitialization();
    }

    private Downloader createDownloaderCore() {

        // ID example: "com.draratro.csx.bda.remoteconfig.e1.conf". The retry count and the download
        // period are not passed to the core.
        final Downloader.Settings downloaderSettings = new Downloader.Settings().setDownloaderUniqueId(
                RemoteConfigClient.REMOTE_CONFIG_IDENTIFICATION_NAME + "." + mRemoteConfigSettings.getEntityId() + "."
                        + mRemoteConfigSettings.getResourceName())
                .setEntityId(mRemoteConfigSettings.getEntityId())
                .setAppName(mRemoteConfigSettings.getAppName())
                .setAppVersion(mRemoteConfigSettings.getAppVersion())
                .setDownloadDirPath(mDownloadedConfigStoreRootPath)
                .setResourceName(mRemoteConfigSettings.getResourceName())
                .setBaseUrl(mRemoteConfigSettings.getBaseUrl())
                .setCertificateUrl(mRemoteConfigSettings.getCertificateUrl())
                .setTimeoutSec(mRemoteConfigSettings.getTimeoutSec());
        final Downloader downloader = new Downloader(downloaderSettings);

        return downloader;
    }

    protected abstract void executeSpecificInitialization();

    /**
     * Cancel all downloads served by this instance and return it to the uninitialized state.
     *
     * @throws InterruptedException
     */
    abstract void terminate() throws InterruptedException;

    /**
     * Cancel all downloads served by this downloader first and then clean up the downloaded
     * data. Then, this instance returns to the uninitialized state.
     *
     * @throws InterruptedException
     */
    abstract void purge() throws InterruptedException, RemoteConfigException;
}
