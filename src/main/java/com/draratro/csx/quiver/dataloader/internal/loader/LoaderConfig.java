package com.draratro.csx.quiver.dataloader.internal.loader;

import com.draratro.csx.quiver.core.common.Groupable;
import com.draratro.csx.quiver.core.http.CrlCheckPolicy;
import com.draratro.csx.quiver.core.http.HttpCacheUpdateCheckPolicy;

import java.net.Proxy;

import okhttp3.Interceptor;

/**
 * Settings for one loader group. Each setter returns a LoaderConfig, so calls can be chained.
 */
public interface LoaderConfig extends Groupable {

    /**
     * Directory used for downloaded and cached files.
     *
     * @return Path of the root directory used by the DataLoader.
     */
    String getDownloadDirPath();

    /**
     * Root directory under which DownloadTask builds the per-group cache and download directories.
     */
    LoaderConfig setDownloadDirPath(String downloadDirPath);

    /**
     * Application identifier.
     *
     * @return Application identifier.
     */
    String getAppId();

    LoaderConfig setAppId(String appId);

    /**
     * Application display name.
     *
     * @return Application display name.
     */
    String getAppName();

    LoaderConfig setAppName(String appName);

    /**
     * Application version.
     *
     * @return Application version.
     */
    String getAppVersion();

    LoaderConfig setAppVersion(String appVersion);

    /**
     * Timeout in seconds for network connection.
     *
     * @return Timeout in seconds for network connection.
     */
    int getHttpTimeoutSec();

    /**
     * Value is in seconds, not milliseconds.
     */
    LoaderConfig setHttpTimeoutSec(int httpTimeoutSec);

    /**
     * Proxy for network connection.
     *
     * @return Proxy for network connection.
     */
    Proxy getHttpProxy();

    LoaderConfig setHttpProxy(Proxy httpProxy);

    /**
     * OkHttp Interceptor for modifying requests
     */
    Interceptor getHttpInterceptor();

    /**
     * Interceptor applied to outgoing HTTP requests.
     */
    LoaderConfig setHttpInterceptor(Interceptor interceptor);

    /**
     * LoaderDefaults supplies RETURN_CACHE_ON_ERROR as the default value.
     */
    HttpCacheUpdateCheckPolicy getHttpCacheUpdateCheckPolicy();

    LoaderConfig setHttpCacheUpdateCheckPolicy(HttpCacheUpdateCheckPolicy p);

    /**
     * LoaderDefaults supplies NO_CHECK as the default value.
     */
    CrlCheckPolicy getHttpCrlCheckPolicy();

    LoaderConfig setHttpCrlCheckPolicy(CrlCheckPolicy p);

}
