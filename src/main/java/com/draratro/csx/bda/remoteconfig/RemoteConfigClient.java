package com.draratro.csx.bda.remoteconfig;

import com.draratro.csx.bda.actionlog.internal.logger.ActionLogUtilLogger;
import com.draratro.csx.bda.actionlog.internal.util.CheckUtils;
import com.draratro.csx.bda.actionlog.internal.util.FileUtils;
import com.draratro.csx.bda.remoteconfig.exception.RemoteConfigException;
import com.draratro.csx.bda.remoteconfig.internal.downloadercore.Downloader;
import com.draratro.csx.bda.sdpcore.SdkCore;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Common configuration for the set of downloaders of one module.
 */
public class RemoteConfigClient {

    /**
     * Used both as the folder name under the app files directory and as the prefix of every
     * downloader's unique ID, so changing it moves stored files and changes those IDs.
     */
    static final String REMOTE_CONFIG_IDENTIFICATION_NAME = "com.draratro.csx.bda.remoteconfig";
    private static final String TAG = RemoteConfigClient.class.getSimpleName();
    /**
     * Keyed by module name, with one client per name. This class only ever adds entries, so a
     * client and its downloaders outlive terminate() and purge().
     */
    public static Map<String, RemoteConfigClient> mClientMap = new HashMap<>();
    private final String mModuleName;
    private final String mMessagePrefix;
    private String mBasePath = null;
    private RemoteConfigValidator mRemoteConfigValidator = null;
    private Map<String, RemoteConfigDownloaderBase> mDownloaderMap = new HashMap<>();

    private RemoteConfigClient(String moduleName) {
        mModuleName = moduleName;
        mMessagePrefix = String.format("%s[%s]: ", TAG, mModuleName);
    }

    /**
     * @param moduleName Name which identifies the module. One instance is kept per name.
     * @return Instance of RemoteConfigClient
     */
    public synchronized static RemoteConfigClient getInstance(String moduleName) {

        CheckUtils.checkNotEmptyArgument(moduleName, "moduleName");

        // Runs only while no client is registered yet, so Downloader.prepare() happens once,
        // before the first client is created.
        if (mClientMap.isEmpty()) {
            Downloader.prepare();
        }

        RemoteConfigClient client = mClientMap.get(moduleName);

        if (client == null) {
            client = new RemoteConfigClient(moduleName);
            mClientMap.put(moduleName, client);
        }

        return client;
    }

    /**
     * This function must be executed first before any other functionality.
     * It can only be called once until terminate() or purge() is called.
     * Note: SdkCore must be initialized beforehand.
     *
     * @param isDebug               Not used.
     * @param remoteConfigValidator Interface which checks and parses configuration contents.
     * @throws IOException If the storage directory can not be created.
     */
    public synchronized void initialize(final boolean isDebug,
                                        final RemoteConfigValidator remoteConfigValidator) throws IOException {

        CheckUtils.checkState(!isInitialized(),
                mMessagePrefix + "RemoteConfigClient instance already initialized");
        CheckUtils
                .checkState(SdkCore.getInstance().isInitialized(), mMessagePrefix + "SdkCore instance not initialized");
        CheckUtils.checkNotNullArgument(remoteConfigValidator, mMessagePrefix + "configValidator");

        // Example: "<filesDir>/com.draratro.csx.bda.remoteconfig/<moduleName>". purge() deletes this
        // folder, or its parent when the module is gone from SdkCore.
        mBasePath = SdkCore.getInstance().getApplicationContext().getFilesDir().getAbsolutePath()
                + File.separator + REMOTE_CONFIG_IDENTIFICATION_NAME + File.separator + mModuleName;
        final File baseDir = new File(mBasePath);
        // The exists() check comes first because mkdirs() also returns false when the folder is
        // already there.
        if (!baseDir.exists()) {
            if (!baseDir.mkdirs()) {
                throw new IOException("Failed to make directory(" + mBasePath + ").");
            }
        }

        // Set last, so a failed mkdirs leaves the client uninitialized, though mBasePath is
        // already assigned.
        mRemoteConfigValidator = remoteConfigValidator;

        ActionLogUtilLogger.getLogger().i(TAG, mMessagePrefix + "RemoteConfigClient initialize succeeded.");
    }

    /**
     * The validator is the only initialized flag. terminate() and purge() clear it, which allows
     * initialize() to be called again.
     */
    public synchronized boolean isInitialized() {
        return mRemoteConfigValidator != null;
    }

    /**
     * Get instance for periodic download. Not supported.
     *
     * @param remoteConfigSettings Settings for remote config.
     * @return Periodic Downloader for remote config.
     */
    @Deprecated
    public synchronized RemoteConfigPeriodicDownloader getPeriodicDownloader(
            final RemoteConfigSettings remoteConfigSettings) {

        throw new UnsupportedOperationException(mMessagePrefix + "This method is not implemented yet.");
    }

    /**
     * Get an instance for one-time download.
     *
     * @param remoteConfigSettings Settings for remote config.
     * @return A Downloader for remote config.
     */
    public synchronized RemoteConfigDownloader getDownloader(
            final RemoteConfigSettings remoteConfigSettings) {

        CheckUtils.checkState(isInitialized(), mMessagePrefix + "RemoteConfigClient instance not initialized");
        CheckUtils.checkNotNullArgument(remoteConfigSettings, mMessagePrefix + "remoteConfigSettings");
        validateRemoteConfigSettings(remoteConfigSettings);

        // Key such as "e1/conf". The same entity and resource pair returns the cached downloader,
        // and any other settings passed later for that pair are ignored.
        final String settigsId = remoteConfigSettings.getEntityId() + "/" + remoteConfigSettings.getResourceName();
        RemoteConfigDownloaderBase downloader = mDownloaderMap.get(settigsId);
        if (downloader == null) {
            final RemoteConfigDownloaderBase downloaderImpl = new RemoteConfigDownloaderImpl();
            downloaderImpl.initialize(remoteConfigSettings, mBasePath, mRemoteConfigValidator);
            mDownloaderMap.put(settigsId, downloaderImpl);
            // RemoteConfigDownloaderImpl implements RemoteConfigDownloader, so this cast holds.
            return (RemoteConfigDownloader)downloaderImpl;
        } else {
            // Only a cached downloader of another type, such as the periodic one, fails this
            // check.
            if (downloader instanceof RemoteConfigDownloader) {
                return (RemoteConfigDownloader)downloader;
            } else {
                throw new UnsupportedOperationException(
                        mMessagePrefix + "Can not use different types of downloader with the same request ID.");
            }
        }
    }

    /**
     * Terminate all of the downloaders created by this instance and then return this instance
     * to the uninitialized state. Downloaded files are kept, in contrast to purge().
     */
    public synchronized void terminate() throws InterruptedException {

        CheckUtils.checkState(isInitialized(), mMessagePrefix + "RemoteConfigClient instance not initialized");

        // Each downloader is terminated and then removed. If terminate() is interrupted, the rest
        // stay in the map and the client stays initialized.
        Iterator<Map.Entry<String, RemoteConfigDownloaderBase>> iter = mDownloaderMap.entrySet().iterator();
        while (iter.hasNext()) {
            final Map.Entry<String, RemoteConfigDownloaderBase> entry = iter.next();
            entry.getValue().terminate();
            iter.remove();
        }

        mRemoteConfigValidator = null;

        ActionLogUtilLogger.getLogger().i(TAG, mMessagePrefix + "RemoteConfigClient terminate succeeded.");
    }

    /**
     * Purge all downloaders created by this instance and delete all previously downloaded files.
     */
    public synchronized void purge() throws InterruptedException, RemoteConfigException {

        CheckUtils.checkState(isInitialized(), mMessagePrefix + "RemoteConfigClient instance not initialized");

        // Errors are collected so that every downloader is purged before failing.
        boolean noError = true;

        // A purge failure of one downloader is logged and the loop goes on. An
        // InterruptedException leaves the loop and leaves the client initialized.
        Iterator<Map.Entry<String, RemoteConfigDownloaderBase>> iter = mDownloaderMap.entrySet().iterator();
        while (iter.hasNext()) {
            final Map.Entry<String, RemoteConfigDownloaderBase> entry = iter.next();
            try {
                entry.getValue().purge();
            } catch (RemoteConfigException e) {
                noError = false;
                ActionLogUtilLogger.getLogger()
                        .e(TAG, mMessagePrefix + "Unexpected error occurred during purge.", e);
            }
            iter.remove();
        }

        String deleteRootPath = mBasePath;
        // Once SdkCore no longer knows this module, the whole shared root is deleted, including
        // folders of other modules.
        if (needsDeleteRootDirectory()) {
            deleteRootPath =
                    SdkCore.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                            + REMOTE_CONFIG_IDENTIFICATION_NAME;
        }

        // Only the directory failure becomes the exception cause. Downloader failures are only
        // logged.
        IOException error = null;
        if (!FileUtils.deleteDirectories(deleteRootPath)) {
            error = new IOException("Failed to delete directory(" + deleteRootPath + ").");
            noError = false;
        }

        // Cleared even when purge failed, so the client is uninitialized before the exception is
        // thrown.
        mRemoteConfigValidator = null;

        if (!noError) {
            throw new RemoteConfigException(mMessagePrefix + "Purge is failed. Unexpected error occurred.", error);
        } else {
            ActionLogUtilLogger.getLogger().i(TAG, mMessagePrefix + "RemoteConfigClient purge succeeded.");
        }
    }

    /**
     * String fields must be non-empty, while the two URLs only need to be non-null.
     */
    private void validateRemoteConfigSettings(RemoteConfigSettings remoteConfigSettings) {

        CheckUtils.checkNotEmptyArgument(remoteConfigSettings.getEntityId(),
                mMessagePrefix + "remoteConfigSettings.entityId");
        CheckUtils.checkNotNullArgument(remoteConfigSettings.getBaseUrl(),
                mMessagePrefix + "remoteConfigSettings.baseUrl");
        CheckUtils.checkNotNullArgument(remoteConfigSettings.getCertificateUrl(),
                mMessagePrefix + "remoteConfigSettings.certificateUrl");
        CheckUtils.checkNotEmptyArgument(remoteConfigSettings.getAppName(),
                mMessagePrefix + "remoteConfigSettings.appName");
        CheckUtils.checkNotEmptyArgument(remoteConfigSettings.getAppVersion(),
                mMessagePrefix + "remoteConfigSettings.appVersion");
        CheckUtils.checkNotEmptyArgument(remoteConfigSettings.getResourceName(),
                mMessagePrefix + "remoteConfigSettings.resourceName");
    }

    private boolean needsDeleteRootDirectory() {
        return !SdkCore.getInstance().existsModule(mModuleName);
    }
}
