/*
 * Declares a fluent settings object in which every setter returns a ConfigLoaderSettings, so calls
 * can be chained. It groups the app and framework identity, where downloads are written and the
 * cache limit, the connection timeout, and the base and certificate URLs of the remote config.
 */
package com.draratro.csx.bda.actionlog.config;

/**
 * Settings of the loader that downloads the action log's remote config.
 */
public interface ConfigLoaderSettings {

    String getAppId();

    ConfigLoaderSettings setAppId(String appId);

    String getAppName();

    ConfigLoaderSettings setAppName(String appName);

    String getAppVersion();

    ConfigLoaderSettings setAppVersion(String appVersion);

    String getFrameworkName();

    ConfigLoaderSettings setFrameworkName(String frameworkName);

    String getFrameworkVersion();

    ConfigLoaderSettings setFrameworkVersion(String frameworkVersion);

    String getDownloadDirPath();

    ConfigLoaderSettings setDownloadDirPath(String downloadDirPath);

    int getCacheSizeMax();

    ConfigLoaderSettings setCacheSizeMax(int cacheSizeMax);

    int getConnectionTimeout();

    ConfigLoaderSettings setConnectionTimeout(int connectionTimeout);

    String getBaseUrl();

    ConfigLoaderSettings setBaseUrl(String baseUrl);

    String getCertificateUrl();

    ConfigLoaderSettings setCertificateUrl(String certificateUrl);
}
