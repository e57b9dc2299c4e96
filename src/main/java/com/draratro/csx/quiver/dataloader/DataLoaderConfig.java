package com.draratro.csx.quiver.dataloader;

import com.draratro.csx.quiver.core.common.Groupable;
import com.draratro.csx.quiver.core.http.CrlCheckPolicy;
import com.draratro.csx.quiver.core.http.HttpCacheUpdateCheckPolicy;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderConfig;

import java.net.Proxy;

import okhttp3.Interceptor;

/**
 * The DataLoader configuration interface.
 */
public interface DataLoaderConfig extends Groupable {

    /**
     * Gets the application ID.
     *
     * @return The application ID.
     */
    String getAppId();

    /**
     * Gets the application name. This value is used to identify the application.
     *
     * @return The application name.
     */
    String getAppName();

    /**
     * Gets the application version. This value is used to identify the application version.
     *
     * @return The application version.
     */
    String getAppVersion();

    /**
     * Gets the download directory path.
     *
     * @return The download directory path.
     */
    String getDownloadDirPath();

    /**
     * Gets the HTTP cache update check policy.
     *
     * @return The HTTP cache update check policy.
     * @see HttpCacheUpdateCheckPolicy
     */
    HttpCacheUpdateCheckPolicy getHttpCacheUpdateCheckPolicy();

    /**
     * Gets the HTTP Certificate Revocation List (CRL) check policy.
     *
     * @return The HTTP CRL certificate check policy.
     * @see CrlCheckPolicy
     */
    CrlCheckPolicy getHttpCrlCheckPolicy();

    /**
     * Gets an HTTP interceptor.
     *
     * @return The HTTP Interceptor.
     */
    Interceptor getHttpInterceptor();

    /**
     * Gets the Proxy for Http communication.
     *
     * @return The Http Proxy.
     */
    Proxy getHttpProxy();

    /**
     * Gets the HTTP connection timeout in seconds.
     *
     * @return The HTTP connection timeout.
     */
    int getHttpTimeoutSec();

    /**
     * Gets the loader config
     *
     * @return {@link LoaderConfig}
     */
    LoaderConfig getLoaderConfig();

    /**
     * Sets the application ID.
     *
     * @param appId The application ID.
     * @return The DataLoaderConfig Interface.
     */
    DataLoaderConfig setAppId(final String appId);

    /**
     * Sets the application name.
     *
     * @param appName The application name.
     * @return The DataLoaderConfig Interface.
     */
    DataLoaderConfig setAppName(final String appName);

    /**
     * Sets the application version.
     *
     * @param appVersion The application version.
     * @return The DataLoaderConfig Interface.
     */
    DataLoaderConfig setAppVersion(final String appVersion);

    /**
     * Sets the download directory path.
     *
     * @param downloadDirPath The download directory path.
     * @return The DataLoaderConfig Interface.
     */
    DataLoaderConfig setDownloadDirPath(final String downloadDirPath);

    /**
     * Sets the HTTP cache update check policy.
     *
     * @param policy The HTTP cache update check policy.
     * @return The DataLoaderConfig Interface.
     */
    DataLoaderConfig setHttpCacheUpdateCheckPolicy(HttpCacheUpdateCheckPolicy policy);

    /**
     * Sets the HTTP CRL check policy.
     *
     * @param policy The HTTP CRL certificate check policy.
     * @return The DataLoaderConfig Interface.
     */
    DataLoaderConfig setHttpCrlCheckPolicy(CrlCheckPolicy policy);

    /**
     * Sets an HTTP interceptor.
     *
     * @param interceptor The HTTP Interceptor.
     * @return The DataLoaderConfig Interface.
     */
    DataLoaderConfig setHttpInterceptor(final Interceptor interceptor);

    /**
     * Sets the Proxy for Http communication.
     *
     * @param proxy The Http Proxy.
     * @return The DataLoaderConfig Interface.
     */
    DataLoaderConfig setHttpProxy(final Proxy proxy);

    /**
     * Sets the HTTP connection timeout in seconds.
     *
     * @param httpTimeoutSec The HTTP connection timeout.
     * @return The DataLoaderConfig Interface.
     */
    DataLoaderConfig setHttpTimeoutSec(final int httpTimeoutSec);
}
