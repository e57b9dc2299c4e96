package com.draratro.csx.bda.remoteconfig;

import com.draratro.csx.bda.actionlog.internal.logger.ActionLogUtilLogger;

import java.net.URL;

/**
 * Settings for a remote config downloader.
 */
public class RemoteConfigSettings implements Cloneable {

    /**
     * These defaults replace invalid values in RemoteConfigDownloaderBase.initialize(). Setters
     * here store any value unchecked.
     */
    public static final int DEFAULT_TIMEOUT_SEC = 30;
    public static final int DEFAULT_ERROR_RETRY_COUNT_MAX = 0;
    public static final int DEFAULT_NEXT_DOWNLOAD_PERIOD_SEC = 600;

    private static final String TAG = RemoteConfigSettings.class.getSimpleName();

    /**
     * Mandatory fields start as null. getDownloader() rejects null or empty strings and null URLs.
     */
    private String mEntityId = null;
    private String mResourceName = null;
    /**
     * URL and String are immutable, so the clone sharing them with the original does not let
     * either change the other.
     */
    private URL mBaseUrl = null;
    private URL mCertificateUrl = null;
    private String mAppName = null;
    private String mAppVersion = null;

    private int mTimeoutSec = DEFAULT_TIMEOUT_SEC;
    private int mErrorRetryCountMax = DEFAULT_ERROR_RETRY_COUNT_MAX;
    private int mNextDownloadPeriodSec = DEFAULT_NEXT_DOWNLOAD_PERIOD_SEC;

    public RemoteConfigSettings() {
    }

    /**
     * @return EntityId.
     */
    public String getEntityId() {
        return mEntityId;
    }

    /**
     * @param entityId [Mandatory] Entity ID.
     */
    public RemoteConfigSettings setEntityId(String entityId) {
        // Setters return this for chaining and do no validation. Checks happen only when
        // getDownloader() is called.
        this.mEntityId = entityId;
        return this;
    }

    /**
     * @return Resource name.
     */
    public String getResourceName() {
        return mResourceName;
    }

    /**
     * @param resourceName [Mandatory] Resource name.
     */
    public RemoteConfigSettings setResourceName(String resourceName) {
        this.mResourceName = resourceName;
        return this;
    }

    /**
     * @return Base URL.
     */
    public URL getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * @param baseUrl [Mandatory] Base URL.
     */
    public RemoteConfigSettings setBaseUrl(URL baseUrl) {
        this.mBaseUrl = baseUrl;
        return this;
    }

    /**
     * @return Certificate URL.
     */
    public URL getCertificateUrl() {
        return mCertificateUrl;
    }

    /**
     * @param certificateUrl [Mandatory] Certificate URL.
     */
    public RemoteConfigSettings setCertificateUrl(URL certificateUrl) {
        this.mCertificateUrl = certificateUrl;
        return this;
    }

    /**
     * @return App name.
     */
    public String getAppName() {
        return mAppName;
    }

    /**
     * @param appName [Mandatory] App name.
     */
    public RemoteConfigSettings setAppName(String appName) {
        this.mAppName = appName;
        return this;
    }

    /**
     * @return App version.
     */
    public String getAppVersion() {
        return mAppVersion;
    }

    /**
     * @param appVersion [Mandatory] App version.
     */
    public RemoteConfigSettings setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
        return this;
    }

    /**
     * @return Timeout seconds for HTTP communication.
     */
    public int getTimeoutSec() {
        return mTimeoutSec;
    }

    /**
     * @param timeoutSec Timeout seconds for HTTP communication. Values less than or equal to 0 fall back to DEFAULT_TIMEOUT_SEC.
     */
    public RemoteConfigSettings setTimeoutSec(int timeoutSec) {
        this.mTimeoutSec = timeoutSec;
        return this;
    }

    /**
     * @return Max retry count for network access.
     */
    public int getErrorRetryCountMax() {
        return mErrorRetryCountMax;
    }

    /**
     * @param errorRetryCountMax Max retry count for network access. Negative values fall back to DEFAULT_ERROR_RETRY_COUNT_MAX.
     */
    public RemoteConfigSettings setErrorRetryCountMax(int errorRetryCountMax) {
        this.mErrorRetryCountMax = errorRetryCountMax;
        return this;
    }

    /**
     * @return Interval until the next download of the raw config file.
     */
    public int getNextDownloadPeriodSec() {
        return mNextDownloadPeriodSec;
    }

    /**
     * @param nextDownloadPeriodSec Interval until the next download of the raw config file. Values less than or equal to 0 fall back to DEFAULT_NEXT_DOWNLOAD_PERIOD_SEC.
     */
    public RemoteConfigSettings setNextDownloadPeriodSec(int nextDownloadPeriodSec) {
        this.mNextDownloadPeriodSec = nextDownloadPeriodSec;
        return this;
    }

    /**
     * Shallow copy, so that some values can be changed without affecting the original.
     *
     * @see java.lang.Object#clone()
     */
    @Override
    public RemoteConfigSettings clone() {
        // super.clone() copies every field, including the three ints. Because this class
        // implements Cloneable, the null branch is not reached.
        try {
            return (RemoteConfigSettings) super.clone();
        } catch (CloneNotSupportedException e) {
            // Normally, it never comes here.
            ActionLogUtilLogger.getLogger().e(TAG, e.getLocalizedMessage(), e);
            return null;
        }
    }
}
