/*
 * Holds the settings a config loader reads as plain mutable fields behind the ConfigLoaderSettings
 * interface: application and framework identity, a download directory, cache and timeout limits,
 * and two URLs. An object is either built empty and filled through chained setters, each of which
 * returns this, or built as a snapshot of another ConfigLoaderSettings by reading each of its
 * getters once. No setter checks its argument, so nulls, empty strings and negative numbers are
 * stored exactly as given.
 */
package com.draratro.csx.bda.actionlog.config.internal;

import com.draratro.csx.bda.actionlog.config.ConfigLoaderSettings;

/**
 * Implementation class for {@link ConfigLoaderSettings}.
 *
 */
public class DefaultConfigLoaderSettings implements ConfigLoaderSettings {

    // ////////////////////////////////////////////////////////////////////////
    // Members
    // ////////////////////////////////////////////////////////////////////////
    private String mAppId;
    private String mAppName;
    private String mAppVersion;
    private String mFrameworkName;
    private String mDownloadDirPath;
    private String mFrameworkVersion;
    /**
     * Stays 0 until set; no range is enforced anywhere in this class.
     */
    private int mCacheSizeMax;
    private int mConnectionTimeout;
    private String mBaseUrl;
    private String mCertificateUrl;

    /**
     * Leaves every String field null and both int fields 0, so callers must set each value the
     * loader needs.
     */
    public DefaultConfigLoaderSettings() {
        // do nothing
    }

    /**
     * Consolidate members from another {@link ConfigLoaderSettings} object.
     *
     * @param settings Another {@link ConfigLoaderSettings} object.
     */
    public DefaultConfigLoaderSettings(final ConfigLoaderSettings settings) {
        // Reads each getter once and assigns the result, so later setter calls on the source
        // object do not change this one. A null argument fails here with a NullPointerException.
        mAppId = settings.getAppId();
        mAppName = settings.getAppName();
        mAppVersion = settings.getAppVersion();
        mFrameworkName = settings.getFrameworkName();
        mDownloadDirPath = settings.getDownloadDirPath();
        mFrameworkVersion = settings.getFrameworkVersion();
        mCacheSizeMax = settings.getCacheSizeMax();
        mConnectionTimeout = settings.getConnectionTimeout();
        mBaseUrl = settings.getBaseUrl();
        mCertificateUrl = settings.getCertificateUrl();
    }

    // ////////////////////////////////////////////////////////////////////////
    // Methods
    // ////////////////////////////////////////////////////////////////////////
    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public ConfigLoaderSettings setAppId(final String appId) {
        mAppId = appId;
        // Returning this lets calls chain: new
        // DefaultConfigLoaderSettings().setAppId("x").setCacheSizeMax(10) sets both values on one
        // object. The chain's static type is the interface, so only interface methods can continue
        // it.
        return this;
    }

    @Override
    public String getAppName() {
        return mAppName;
    }

    @Override
    public ConfigLoaderSettings setAppName(final String appName) {
        mAppName = appName;
        return this;
    }

    @Override
    public String getAppVersion() {
        return mAppVersion;
    }

    @Override
    public ConfigLoaderSettings setAppVersion(final String appVersion) {
        mAppVersion = appVersion;
        return this;
    }

    @Override
    public String getFrameworkName() {
        return mFrameworkName;
    }

    @Override
    public ConfigLoaderSettings setFrameworkName(final String frameworkName) {
        mFrameworkName = frameworkName;
        return this;
    }

    @Override
    public String getDownloadDirPath() {
        return mDownloadDirPath;
    }

    @Override
    public ConfigLoaderSettings setDownloadDirPath(final String downloadDirPath) {
        mDownloadDirPath = downloadDirPath;
        return this;
    }

    @Override
    public String getFrameworkVersion() {
        return mFrameworkVersion;
    }

    @Override
    public ConfigLoaderSettings setFrameworkVersion(final String frameworkVersion) {
        mFrameworkVersion = frameworkVersion;
        return this;
    }

    @Override
    public int getCacheSizeMax() {
        return mCacheSizeMax;
    }

    @Override
    public ConfigLoaderSettings setCacheSizeMax(final int cacheSizeMax) {
        // Stored without a bounds check, so a value of 0 or -1 reaches getCacheSizeMax unchanged.
        mCacheSizeMax = cacheSizeMax;
        return this;
    }

    @Override
    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    @Override
    public ConfigLoaderSettings setConnectionTimeout(final int connectionTimeout) {
        // Also unchecked; any int, including 0 or a negative number, is kept as passed.
        mConnectionTimeout = connectionTimeout;
        return this;
    }

    @Override
    public String getBaseUrl() {
        return mBaseUrl;
    }

    @Override
    public ConfigLoaderSettings setBaseUrl(final String baseUrl) {
        // The URL string is stored as given and is not parsed or validated here.
        mBaseUrl = baseUrl;
        return this;
    }

    @Override
    public String getCertificateUrl() {
        return mCertificateUrl;
    }

    @Override
    public ConfigLoaderSettings setCertificateUrl(final String certificateUrl) {
        // Like every setter here, overwrites any earlier value, including with null.
        mCertificateUrl = certificateUrl;
        return this;
    }

}
