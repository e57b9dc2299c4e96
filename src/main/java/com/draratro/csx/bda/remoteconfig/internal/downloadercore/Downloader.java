/*
 * Wraps a download engine taken from a shared pool so that remote config can be fetched with the
 * values held in a Settings object. The static prepare copies the action-log logging level onto
 * the engine's two loggers. initialize looks up the engine by the settings' unique id, starts it
 * if it is terminated, and pushes the settings into its config. download, purge and terminate all
 * act on that engine, so initialize must run first; before that mDataLoader is null and they throw
 * NullPointerException. Each download returns a DownloaderFuture that turns the engine's raw
 * result into a Result.
 */
package com.draratro.csx.bda.remoteconfig.internal.downloadercore;

import android.content.Context;

import com.draratro.csx.bda.actionlog.internal.logger.ActionLogUtilLogger;
import com.draratro.csx.quiver.core.common.logging.CoreLogger;
import com.draratro.csx.quiver.core.common.logging.LogLevel;
import com.draratro.csx.quiver.dataloader.DataLoader;
import com.draratro.csx.quiver.dataloader.DataLoaderConfig;
import com.draratro.csx.quiver.dataloader.DataLoaderLogger;
import com.draratro.csx.quiver.dataloader.DataLoaderPool;
import com.draratro.csx.quiver.dataloader.DataLoaderRequest;
import com.draratro.csx.quiver.dataloader.DataLoaderResult;
import com.draratro.csx.quiver.dataloader.exception.DataLoaderExecutionException;

import java.io.File;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Downloader {

    private static final String TAG = Downloader.class.getSimpleName();

    /**
     * Null until initialize assigns it. After that it is only read, by methods that all
     * synchronize on this Downloader.
     */
    private DataLoader mDataLoader = null;

    private final Settings mSettings;

    public Downloader(final Settings settings) {
        mSettings = settings;
    }

    /**
     * Static and tied to no instance: it reads the action-log logger's level at call time and
     * applies the converted level to both the core and data-loader loggers. A later change to the
     * action-log level is not passed on until prepare is called again.
     */
    public static void prepare() {
        final LogLevel convertedLogLevel = convertLogLevelToQuiverLogLevel(ActionLogUtilLogger.getLogger().getLoggingLevel());

        CoreLogger.getInstance().setLoggingLevel(convertedLogLevel);
        DataLoaderLogger.getInstance().setLoggingLevel(convertedLogLevel);
    }

    /**
     * The engine is looked up in the pool by the unique id from Settings. Only a terminated engine
     * is given the context, so calling again while it is running just reapplies the config.
     */
    public synchronized void initialize(final Context context) {
        mDataLoader = DataLoaderPool.getInstance().dataLoader(mSettings.getDownloaderUniqueId());

        if (mDataLoader.isTerminated()) {
            mDataLoader.initialize(context);
        }

        // This runs on every initialize, even when the engine was already running, so edits made
        // to the same Settings object take effect here.
        updateDataLoaderConfig(mSettings);
    }

    /**
     * The request reads the base URL, entity id, resource name and certificate URL at call time,
     * so it always reflects the current Settings.
     */
    public synchronized Future<Result> download() {
        final DataLoaderRequest dataLoaderRequest = new DataLoaderRequest(
                mSettings.getBaseUrl(),
                mSettings.getEntityId(),
                mSettings.getResourceName(),
                mSettings.getCertificateUrl());

        return new DownloaderFuture(mDataLoader.download(dataLoaderRequest));
    }

    public synchronized boolean purge() {
        // Passes true to cancelAll. A failed cancel is only logged as a warning, and the return
        // value of purge comes from purgeAll alone.
        final boolean cancelDownloadResult = mDataLoader.cancelAll(true);
        if (!cancelDownloadResult) {
            ActionLogUtilLogger.getLogger().w(TAG, "Unexpected error occurred during cancel processing in purge(), but purge continues.");
        }

        return mDataLoader.purgeAll();
    }

    public synchronized boolean terminate() {
        return mDataLoader.terminate();
    }

    /**
     * Starts from the engine's current config and overwrites five values; the entity id becomes
     * the app id. Other config values stay as they were.
     */
    private void updateDataLoaderConfig(final Settings settings) {
        final DataLoaderConfig dataLoaderNextConfig = mDataLoader.currentConfig()
                .setAppId(settings.getEntityId())
                .setAppName(settings.getAppName())
                .setAppVersion(settings.getAppVersion())
                .setDownloadDirPath(settings.getDownloadDirPath())
                .setHttpTimeoutSec(settings.getTimeoutSec());

        mDataLoader.setConfig(dataLoaderNextConfig);
    }

    /**
     * Maps each level by name. Any constant other than the five listed, SILENT included, falls to
     * SILENT. A null level throws NullPointerException at the switch.
     */
    private static LogLevel convertLogLevelToQuiverLogLevel(final com.draratro.csx.bda.actionlog.tool.consolelogger.LogLevel logLevel) {
        switch (logLevel) {
            case VERBOSE:
                return LogLevel.VERBOSE;
            case DEBUG:
                return LogLevel.DEBUG;
            case INFO:
                return LogLevel.INFO;
            case WARN:
                return LogLevel.WARN;
            case ERROR:
                return LogLevel.ERROR;
            default:
                return LogLevel.SILENT;
        }
    }

    /**
     * A mutable holder whose setters each return this for chaining. Downloader keeps the reference
     * it was given, not a copy, so later changes made through it reach both download requests and
     * the next initialize.
     */
    public static class Settings {

        private String mDownloaderUniqueId = null;

        private String mEntityId = null;

        private String mAppName = null;

        private String mAppVersion = null;

        private String mDownloadDirPath = null;

        private String mResourceName = null;

        private URL mBaseUrl = null;

        private URL mCertificateUrl = null;

        /**
         * Defaults to 0 and is passed to setHttpTimeoutSec unchanged.
         */
        private int mTimeoutSec = 0;

        public Settings() {
            // Nothing to do
        }

        public String getDownloaderUniqueId() {
            return mDownloaderUniqueId;
        }

        public Settings setDownloaderUniqueId(String mDownloaderUniqueId) {
            this.mDownloaderUniqueId = mDownloaderUniqueId;
            return this;
        }

        public String getEntityId() {
            return mEntityId;
        }

        public Settings setEntityId(String entityId) {
            this.mEntityId = entityId;
            return this;
        }

        public String getAppName() {
            return mAppName;
        }

        public Settings setAppName(String appName) {
            this.mAppName = appName;
            return this;
        }

        public String getAppVersion() {
            return mAppVersion;
        }

        public Settings setAppVersion(String appVersion) {
            this.mAppVersion = appVersion;
            return this;
        }

        public String getDownloadDirPath() {
            return mDownloadDirPath;
        }

        public Settings setDownloadDirPath(String downloadDirPath) {
            this.mDownloadDirPath = downloadDirPath;
            return this;
        }

        public int getTimeoutSec() {
            return mTimeoutSec;
        }

        public Settings setTimeoutSec(int timeoutSec) {
            this.mTimeoutSec = timeoutSec;
            return this;
        }

        public String getResourceName() {
            return mResourceName;
        }

        public Settings setResourceName(String resourceName) {
            this.mResourceName = resourceName;
            return this;
        }

        public URL getBaseUrl() {
            return mBaseUrl;
        }

        public Settings setBaseUrl(URL baseUrl) {
            this.mBaseUrl = baseUrl;
            return this;
        }

        public URL getCertificateUrl() {
            return mCertificateUrl;
        }

        public Settings setCertificateUrl(URL certificateUrl) {
            this.mCertificateUrl = certificateUrl;
            return this;
        }
    }

    /**
     * Can only be built by DownloaderFuture.get. It may wrap a null engine result; both accessors
     * guard against that.
     */
    public static class Result {

        private static final String TAG = Downloader.Result.class.getSimpleName();

        private final DataLoaderResult mResult;

        private Result(DataLoaderResult result) {
            mResult = result;
        }

        /**
         * Returns null and logs an error when there is no engine result; otherwise it returns the
         * engine's file.
         */
        public File getDownloadedFile() {
            if (mResult == null) {
                ActionLogUtilLogger.getLogger().e(TAG, "Failed to access remote config file. Could not get download results from DataLoader(Quiver)");
                return null;
            }

            return mResult.getDownloadedFile();
        }

        /**
         * Returns null in two cases, no engine result or a DataLoaderExecutionException while
         * reading. Only the logged message tells them apart.
         */
        public String getDataAsString() {
            if (mResult == null) {
                ActionLogUtilLogger.getLogger().e(TAG, "Failed to access remote config file. Could not get download results from DataLoader(Quiver)");
                return null;
            }

            try {
                return mResult.getDataAsString();
            } catch (DataLoaderExecutionException e) {
                ActionLogUtilLogger.getLogger().e(TAG, "Failed to access remote config file.", e);
                return null;
            }
        }

    }

    /**
     * Adapts the engine's future: cancel, isCancelled and isDone pass straight through. Each get
     * call builds a new Result, so two calls give separate Result objects around the same engine
     * result.
     */
    public static class DownloaderFuture implements Future<Result> {

        private final Future<DataLoaderResult> mResult;

        private DownloaderFuture(Future<DataLoaderResult> result) {
            mResult = result;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return mResult.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            return mResult.isCancelled();
        }

        @Override
        public boolean isDone() {
            return mResult.isDone();
        }

        @Override
        public Result get() throws InterruptedException, ExecutionException {
            final DataLoaderResult downloadResult = mResult.get();

            return new Result(downloadResult);
        }

        @Override
        public Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            final DataLoaderResult downloadResult = mResult.get(timeout, unit);

            return new Result(downloadResult);
        }

    }
}
